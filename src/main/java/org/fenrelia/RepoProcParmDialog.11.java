package org.fenrelia;

import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.widgets.Composite;

public class RepoProcParmDialog {

	final Object ThisRepoObject;
	final int nEditingType;
	final int nSetting;

	/**
	 * Holds "SettingType" and "SettingParm" as text. A missing or non-numeric type makes
	 * Integer.parseInt throw.
	 */
	Properties Props = new Properties();

	/**
	 * Four slots, index 0 to 3; type 1 marks an empty slot.
	 */
	int[] nSettingType = new int[4];
	String[] szSettingParm = new String[4];

	void mergeSettings(boolean bRespectActualSetting, boolean bCloseGaps) {

		RepoReplicationLinkage ThisLinkage = (RepoReplicationLinkage)ThisRepoObject;

		String szParm;
		int nType = 0;

		szParm = ""; // Initialize the string with the new parameters

		if (bRespectActualSetting) {
			String szActSettingType = Props.getProperty("SettingType");
			String szActSettingParm = Props.getProperty("SettingParm");
			int nActSettingType = Integer.parseInt(szActSettingType);
			// An empty "Set a value" parameter is stored as a quoted empty string, so it is still
			// written out.
			if (nActSettingType == 2 && szActSettingParm.isEmpty()) {
				szActSettingParm = "\"\"";
			}
			// nSetting is 1-based; slot index is nSetting - 1.
			nSettingType[nSetting - 1] = nActSettingType;
			szSettingParm[nSetting - 1] = szActSettingParm;
		}
		int nCheckUntil = 0;
		if (!bCloseGaps) {
			nCheckUntil = 1;
		}
		boolean bSomethingMoved = false;
		do {
			bSomethingMoved = false;
			// Gaps are closed by moving a setting down into an empty slot (type 1) just before it,
			// repeated until nothing moves. With bCloseGaps false the loop stops above index 1, so
			// slot 0 never receives a setting. Example: types {1,1,1,5} end as {5,1,1,1}; without
			// gap closing they end as {1,5,1,1}.
			for (int i = 3; i > nCheckUntil; i -= 1) {
				if (nSettingType[i] > 1 && nSettingType[i - 1] == 1) {
					nSettingType[i - 1] = nSettingType[i];
					szSettingParm[i - 1] = szSettingParm[i];
					nSettingType[i] = 1;
					szSettingParm[i] = "";
					bSomethingMoved = true;
				}
			}
		} while (bSomethingMoved);

		// Each slot's type fills one byte, slot 0 lowest, and slots 1 to 3 count only when above
		// 1. Example: types {20,3,1,1} give 3<<8 + 20 = 788.
		nType = 0;
		if (nSettingType[3] > 1) {
			nType += nSettingType[3] << 24;
		}
		if (nSettingType[2] > 1) {
			nType += nSettingType[2] << 16;
		}
		if (nSettingType[1] > 1) {
			nType += nSettingType[1] << 8;
		}
		nType += nSettingType[0];
		if (nType == 0 || nType == 0x01010101) {
			nType = 1;
		}

		// A type below 256 means only slot 0 is used, so its parameter is stored bare. Otherwise
		// every slot up to the last used one is wrapped in parentheses, with "()" for an empty
		// slot in between. Example: types {5,1,20,1} with parameters a and c give "(a)()(c)".
		if (nType > 1) {
			if (nType < 256) {
				szParm = szSettingParm[0];
			}
			else {
				if (nSettingType[0] > 1) {
					szParm += "(" + szSettingParm[0] + ")";
				} else if (nSettingType[1] > 1 || nSettingType[2] > 1 || nSettingType[3] > 1) {
					szParm += "()";
				}
				if (nSettingType[1] > 1) {
					szParm += "(" + szSettingParm[1] + ")";
				}
				else if (nSettingType[2] > 1 || nSettingType[3] > 1) {
					szParm += "()";
				}
				if (nSettingType[2] > 1) {
					szParm += "(" + szSettingParm[2] + ")";
				}
				else if (nSettingType[3] > 1) {
					szParm += "()";
				}
				if (nSettingType[3] > 1) {
					szParm += "(" + szSettingParm[3] + ")";
				}
			}
		}

		// Editing type 0 stores a display text such as "788 -> (a)(b)". Other editing types store
		// type and parameters separately.
		if (nEditingType == 0) {
			ThisLinkage.m_szConvertCondParm3 = String.format("%d -> %s", nType, szParm);
		}
		else {
			ThisLinkage.m_nConvertProcType = nType;
			ThisLinkage.m_szConvertProcParms = szParm;
		}

		return;
	}

	boolean checkForOutOfBlueProblems() {
		boolean bOutOfBlueProblem = false;

		// Only slot 1 of a linkage without a source field is checked. Its current type 1 leaves
		// slot 0 empty, and the setting in slot index 1 must then not read the input field.
		boolean bOutOfTheBlueLinkage = (nSetting == 1)
				&& (ThisRepoObject instanceof RepoReplicationLinkage)
				&& ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");

		if (bOutOfTheBlueLinkage) {
			String szActSettingType = Props.getProperty("SettingType");
			int nActSettingType = Integer.parseInt(szActSettingType);
			if (nActSettingType == 1) {
				bOutOfBlueProblem = parameterReferencesInputField(nSettingType[1], szSettingParm[1]);
			}
		}

		return bOutOfBlueProblem;
	}

	boolean parameterReferencesInputField(int nSettingType, String szParameterToCheck) {
		boolean bParameterReferencesInputField = false;

		if (szParameterToCheck == null || szParameterToCheck.isEmpty()) {
			return bParameterReferencesInputField;
		}

		if (szParameterToCheck.equals("=")) {
			bParameterReferencesInputField = true;
		}
		else {
			if (szParameterToCheck.startsWith("=;")) {
				bParameterReferencesInputField = true;
			}
			else {
				// The first ';' ends the parameter unless the whole value is quoted.
				// szParameterUpper below is still built from the untruncated text.
				String szParameter = szParameterToCheck;
				if ((!szParameter.startsWith("\"") || !szParameter.endsWith("\""))
					&& szParameter.indexOf(";") != -1) {
					szParameter = szParameter.substring(0, szParameter.indexOf(";"));
				}
				String szParameterUpper = szParameterToCheck.toUpperCase();
				// These type codes take several ';'-separated arguments, so each upper-cased part
				// is checked on its own. The recursion passes type 0, which is not in this list,
				// so it goes only one level deep.
				if (
					( nSettingType>=15 && nSettingType<=16 )
					||
					( nSettingType>=20 && nSettingType<=24 )
					||
					( nSettingType==27 )
					||
					( nSettingType>=38 && nSettingType<=48 )
					||
					( nSettingType>=52 && nSettingType<=53 )
					) {
					String[] szParts = szParameterUpper.split(Pattern.quote(";"));
					for (int i = 0; i < szParts.length; i += 1) {
						String szPart = szParts[i];
						if (parameterReferencesInputField(0, szPart)) {
							bParameterReferencesInputField = true;
							break;
						}
					}
				}
				else {
					// Anything that is not one of the literal forms from szSetValueTypes (a =...=
					// keyword, =X hex, REXX(...), *TABIND, %variable%, a quoted string), not a
					// type 5 or 7 parameter, not a connection or SQL setting and not an integer
					// counts as a field reference.
					if (
						(!szParameter.startsWith("=")
							||
							!szParameter.endsWith("="))
							&& !szParameter.startsWith("=X")
							&& !szParameter.startsWith("REXX(")
							&& !szParameter.startsWith("*TABIND")
							&& (!szParameter.startsWith("%")
								||
								!szParameter.endsWith("%"))
							&& (!szParameter.startsWith("\"")
								||
								!szParameter.endsWith("\""))
							&& nSettingType != 5
							&& nSettingType != 7
							&& !szParameterUpper.contains("HOST=")
							&& !szParameterUpper.contains("PORT=")
							&& !szParameterUpper.contains("USER=")
							&& !szParameterUpper.contains("PASSWORD=")
							&& !szParameterUpper.contains("SQL=")
						) {
						try {
							Integer.parseInt(szParameter);
						}
						catch (Exception e) {
							bParameterReferencesInputField = true;
						}
					}
				}
			}
		}

		return bParameterReferencesInputField;
	}

	/**
	 * Setting numbers are 1-based. After the swap the slots are merged again without reading
	 * Props.
	 */
	void switchContent(int nSetting1, int nSetting2) {
		int nSettingTypeTemp = nSettingType[nSetting1-1];
		nSettingType[nSetting1-1] = nSettingType[nSetting2-1];
		nSettingType[nSetting2-1] = nSettingTypeTemp;
		String szSettingParmTemp = szSettingParm[nSetting1-1];
		szSettingParm[nSetting1-1] = szSettingParm[nSetting2-1];
		szSettingParm[nSetting2-1] = szSettingParmTemp;

		// Without a source field, a field reference must not be moved into the first slot
		boolean bOutOfBlueProblem = false;

		boolean bOutOfTheBlueLinkage = (ThisRepoObject instanceof RepoReplicationLinkage)
				&& ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");

		if (bOutOfTheBlueLinkage
			&& nSettingType[0] == 1
			&& parameterReferencesInputField(nSettingType[1], szSettingParm[1])) {
			bOutOfBlueProblem = true;
		}

		// Closing gaps here would move the field reference from slot 1 into slot 0, so gaps are
		// left open when that case is found.
		mergeSettings(false,!bOutOfBlueProblem);
	}

	/**
	 * Returns the first index of needle outside double quotes, or -1. Example: in a";"b;c the
	 * needle ; is found at 5. haystack must not be empty, because its first character is read
	 * before the length is checked.
	 */
	int findWithQuotes(final String haystack, final String needle) {
		int i = 0;
		boolean bInDoubleQuotes = false;
		do {
			// anyway, this doesn't care for escaped " yet
			if (haystack.charAt(i) == '"')
				bInDoubleQuotes = !bInDoubleQuotes;
			// check case only outside "
			if (bInDoubleQuotes == false
					&&
					haystack.indexOf(needle, i) == i)
				return i;
			i++;
		} while (i < haystack.length());
		return -1;
	}

	/**
	 * Removes every leading copy of szTrim: ("xxab","x") gives "ab". szTrim must not be empty, or
	 * the loop never ends.
	 */
	static String trimLeft(String szString, String szTrim) {
		String szReturn = szString;

		while (szReturn.startsWith(szTrim)) {
			szReturn = szReturn.substring(szTrim.length());
		}

		return szReturn;
	}

	/**
	 * Removes every trailing copy of szTrim. szTrim must not be empty, or the loop never ends.
	 */
	static String trimRight(String szString, String szTrim) {
		String szReturn = szString;

		while (szReturn.endsWith(szTrim)) {
			szReturn = szReturn.substring(0,szReturn.length() - szTrim.length());
		}

		return szReturn;
	}

	/**
	 * Columns: label, type code, group, position in group, then a further number. Group headers
	 * carry "-1" as type code and position. The type codes are the ones tested elsewhere here (2,
	 * 5, 7, and the multi-argument ranges). The labels are read through Dashboard when the class
	 * is loaded, so the environment must exist by then.
	 */
	static final String[][] szProcessingTypeArray = {

		{ Dashboard.getEnvironment().Lang.GetText("Normal Conversion", new Object[0]), "1",  "0", "-1", "0" },

		{ Dashboard.getEnvironment().Lang.GetText("Set a value", new Object[0]), "2",  "1", "-1", "1" },

		{ Dashboard.getEnvironment().Lang.GetText("Program code", new Object[0]), "-1",  "2", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Call REXX-Code", new Object[0]), "3",  "2", "0", "2" },
		{ Dashboard.getEnvironment().Lang.GetText("Use subsequent fields from REXX code generated result set", new Object[0]), "4",  "2", "1", "3" },
		{ Dashboard.getEnvironment().Lang.GetText("Exit Library", new Object[0]), "28",  "2", "2", "4" },

		{ Dashboard.getEnvironment().Lang.GetText("Databases", new Object[0]), "-1",  "3", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Run Lookup-SQL", new Object[0]), "5",  "3", "0", "5" },
		{ Dashboard.getEnvironment().Lang.GetText("Use subsequent fields from Lookup-SQL", new Object[0]), "6",  "3", "1", "6" },

		{ Dashboard.getEnvironment().Lang.GetText("Numeric functions", new Object[0]), "-1",  "4", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Insert automatic value", new Object[0]), "7",  "4", "0", "-1" },
		{ Dashboard.getEnvironment().Lang.GetText("Addition", new Object[0]), "20",  "4", "1", "7" },
		{ Dashboard.getEnvironment().Lang.GetText("Subtraction", new Object[0]), "21",  "4", "2", "8" },
		{ Dashboard.getEnvironment().Lang.GetText("Multiplication", new Object[0]), "22",  "4", "3", "9" },
		{ Dashboard.getEnvironment().Lang.GetText("Division", new Object[0]), "23",  "4", "4", "10" },
		{ Dashboard.getEnvironment().Lang.GetText("Complex calculation", new Object[0]), "24",  "4", "5", "11" },

		{ Dashboard.getEnvironment().Lang.GetText("Logic functions", new Object[0]), "-1",  "5", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("HEX", new Object[0]), "8",  "5", "0", "12" },
		{ Dashboard.getEnvironment().Lang.GetText("IsBitSet", new Object[0]), "9",  "5", "1", "13" },
		{ Dashboard.getEnvironment().Lang.GetText("Use OVERLAY function", new Object[0]), "19",  "5", "2", "14" },
		{ Dashboard.getEnvironment().Lang.GetText("Is In List", new Object[0]), "27",  "5", "3", "15" },
		{ Dashboard.getEnvironment().Lang.GetText("bit by bit AND", new Object[0]), "30",  "5", "4", "16" },
		{ Dashboard.getEnvironment().Lang.GetText("Coalesce", new Object[0]), "38",  "5", "5", "20" },

		{ Dashboard.getEnvironment().Lang.GetText("Character strings", new Object[0]), "-1",  "6", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Left part of string", new Object[0]), "10",  "6", "0", "17" },
		{ Dashboard.getEnvironment().Lang.GetText("Right part of string", new Object[0]), "11",  "6", "1", "18" },
		{ Dashboard.getEnvironment().Lang.GetText("Substr", new Object[0]), "12",  "6", "2", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("Concatenation of strings", new Object[0]), "13",  "6", "3", "20" },
		{ Dashboard.getEnvironment().Lang.GetText("Remove blanks", new Object[0]), "14",  "6", "4", "21" },
		{ Dashboard.getEnvironment().Lang.GetText("Use DECODE function", new Object[0]), "15",  "6", "5", "22" },
		{ Dashboard.getEnvironment().Lang.GetText("Use REPLACE function", new Object[0]), "16",  "6", "6", "23" },
		{ Dashboard.getEnvironment().Lang.GetText("Replacement using regular expressions", new Object[0]), "29",  "6", "7", "24" },
		{ Dashboard.getEnvironment().Lang.GetText("bit string", new Object[0]), "31",  "6", "8", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("hex string", new Object[0]), "32",  "6", "9", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("Regular Expressions in SQL Comments", new Object[0]), "33",  "6", "10", "25" },
		{ Dashboard.getEnvironment().Lang.GetText("reverse bit string", new Object[0]), "34",  "6", "11", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("reverse hex string", new Object[0]), "35",  "6", "12", "19" },
		{ Dashboard.getEnvironment().Lang.GetText("to upper case", new Object[0]), "36",  "6", "13", "34" },
		{ Dashboard.getEnvironment().Lang.GetText("to lower case", new Object[0]), "37",  "6", "14", "34" },
		{ Dashboard.getEnvironment().Lang.GetText("Translate", new Object[0]), "39",  "6", "15", "35" },
		{ Dashboard.getEnvironment().Lang.GetText("Split", new Object[0]), "52",  "6", "16", "36" },

		{ Dashboard.getEnvironment().Lang.GetText("Date/Time", new Object[0]), "-1",  "7", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("UTC to local time", new Object[0]), "50",  "7", "0", "28" },
		{ Dashboard.getEnvironment().Lang.GetText("Local time to UTC", new Object[0]), "51",  "7", "1", "28" },
		{ Dashboard.getEnvironment().Lang.GetText("Create date/time format", new Object[0]), "17",  "7", "2", "26" },
		{ Dashboard.getEnvironment().Lang.GetText("Create date/time format with offset", new Object[0]), "18",  "7", "3", "27" },

		{ Dashboard.getEnvironment().Lang.GetText("Storage functions", new Object[0]), "-1",  "8", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Save Named Value", new Object[0]), "25",  "8", "0", "29" },
		{ Dashboard.getEnvironment().Lang.GetText("Retrieve Named Value", new Object[0]), "26",  "8", "1", "29" },

		{ Dashboard.getEnvironment().Lang.GetText("Key-ID management", new Object[0]), "-1",  "9", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Create an ID (facts)", new Object[0]), "40",  "9", "0", "30" },
		{ Dashboard.getEnvironment().Lang.GetText("Use of an ID (dimensions)", new Object[0]), "41",  "9", "1", "31" },
		{ Dashboard.getEnvironment().Lang.GetText("Query functional key", new Object[0]), "42",  "9", "2", "32" },
		{ Dashboard.getEnvironment().Lang.GetText("Determine hash value", new Object[0]), "53",  "9", "3", "37" },

		{ Dashboard.getEnvironment().Lang.GetText("Comparative functions", new Object[0]), "-1",  "10", "-1", "0" },
		{ Dashboard.getEnvironment().Lang.GetText("Equal", new Object[0]), "43",  "10", "0", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Not equal", new Object[0]), "44",  "10", "1", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Greater than", new Object[0]), "45",  "10", "2", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Less or equal", new Object[0]), "46",  "10", "3", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Less than", new Object[0]), "47",  "10", "4", "33" },
		{ Dashboard.getEnvironment().Lang.GetText("Greater or equal", new Object[0]), "48",  "10", "5", "33" }

	};

	/**
	 * Rows with "0" in the second column carry a fixed value in the fourth column. Rows with "1"
	 * leave it empty, and some supply a prefix and suffix in the last two columns.
	 * parameterReferencesInputField recognises these same forms.
	 */
	final String[][] szSetValueTypes = {
		{ Dashboard.getEnvironment().Lang.GetText("Character string", new Object[0]),                "1",  "0",  "",                                    "\"", "\"" },
		{ Dashboard.getEnvironment().Lang.GetText("Numerical value", new Object[0]),                 "1",  "4",  "",                                    "", "" },

		{ Dashboard.getEnvironment().Lang.GetText("Content of current input field", new Object[0]),  "0",  "0",  "=",                                    "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Reference to input field", new Object[0]),        "1",  "3",  "",                                    "", "" },

		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of processing (Local Time)", new Object[0]),           "0",  "0",  "=PROCESS_TST_LOCAL=",                "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of processing (UTC)", new Object[0]),         "0",  "0",  "=PROCESS_TST_UTC=",                "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of source-change (Local Time)", new Object[0]), "0",  "0",  "=SOURCE_TST_LOCAL=",  "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of source-change (UTC)", new Object[0]), "0",  "0",  "=SOURCE_TST_UTC=",  "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Value of NULL", new Object[0]),                   "0",  "0",  "=NULL=",                              "", "" },

		{ Dashboard.getEnvironment().Lang.GetText("Type of operation", new Object[0]),               "0",  "0",  "=OPERATION=",                         "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Hexadecimal value", new Object[0]),               "1",  "2",  "",                                    "=X", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Concatenation of source type and -name", new Object[0]), "0",  "0",  "=ORIGIN=",  "", "" },

		{ Dashboard.getEnvironment().Lang.GetText("Content of REXX variable", new Object[0]),       "1",  "0",  "",                                    "REXX(", ")" },
		{ Dashboard.getEnvironment().Lang.GetText("Tables index", new Object[0]),                    "1",  "1",  "",                                    "*TABIND", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Tables index (starting at 0)", new Object[0]),    "1",  "1",  "",                                    "*TABINDREL", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Environment variable", new Object[0]),            "1",  "0",  "",                                    "%", "%" },
		{ Dashboard.getEnvironment().Lang.GetText("Adabas Communication Token", new Object[0]),      "0",  "0",  "=ADABAS_CID=",                         "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of transaction-COMMIT (UTC)", new Object[0]),      "0",  "0",  "=LUWTIME_UTC=",                       "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Timestamp of transaction-COMMIT (Local Time)", new Object[0]),      "0",  "0",  "=LUWTIME_LOCAL=",                       "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("DB2 LRSN Logrecord", new Object[0]),              "0",  "0",  "=RBA_LRSN_LR=",                       "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("DB2 LRSN Unit of Recovery", new Object[0]),       "0",  "0",  "=RBA_LRSN_UOR=",                       "", "" }

	};

	/**
	 * Same layout, limited to the two input-field rows.
	 */
	final String[][] szSetValueTypesSimple = {
		{ Dashboard.getEnvironment().Lang.GetText("Content of current input field", new Object[0]),  "0",  "0",  "=",                                    "", "" },
		{ Dashboard.getEnvironment().Lang.GetText("Reference to input field", new Object[0]),        "1",  "3",  "",                                    "", "" }
	};

	static String[] getContentTexts(RepoReplicationLinkage Link, int nType) {
		String[] szContentTexts = new String[4];

		// ActiveDialog is saved and restored around building the temporary dialog, so the caller's
		// value holds afterward.
		Composite ActiveDialogSave = Dashboard.getEnvironment().ActiveDialog;

		RepoProcParmDialog dlgTemp = new RepoProcParmDialog(Link, nType, 1);
		if (dlgTemp!=null) {
			szContentTexts[0] = getContentText(dlgTemp,0);
			szContentTexts[1] = getContentText(dlgTemp,1);
			szContentTexts[2] = getContentText(dlgTemp,2);
			szContentTexts[3] = getContentText(dlgTemp,3);
		}

		Dashboard.getEnvironment().ActiveDialog = ActiveDialogSave;

		return szContentTexts;
	}

}
