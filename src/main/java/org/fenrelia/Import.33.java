package org.fenrelia;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class Import {
	private	Environment			currEnv					= Dashboard.getEnvironment();
	Properties					m_ImportProps			= new Properties();
	boolean						m_bBatchImport			= false;
	
	private int checkOutputValidityRange(RepoOutputTable OutputTable, ArrayList<RepoOutputField> OutputFields) {
		int nResult = 0;
		
		String szInputSourceType = getImportPropertyString("InputSourceType");
		String szFileType = getImportPropertyString("Agent_File_Filetype");
		
		ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "");
		if ((OutputTables == null) || (OutputTables.size() == 0)) return(nResult);
		
		RepoOutputTable Table = null;
		
		if (szInputSourceType.startsWith("DB2/")
				|| szInputSourceType.equals("ORACLE")
				|| szInputSourceType.equals("MSSQL")
				|| szInputSourceType.equals("INFORMIX")
				|| szInputSourceType.equals("MYSQL")
				|| szInputSourceType.equals("MARIADB")
				|| szInputSourceType.equals("IDMSSQL")
				|| (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))
		){
			// reject if an existing version of OutputTable starts after the specified ValidFrom
			for (int nTable = 0; nTable < OutputTables.size(); ++nTable) {
				Table = OutputTables.get(nTable);
				// ValidFrom and ValidUntil are compared as strings, which matches time order only
				// while every value keeps the fixed-width form yyyy-MM-dd-HH.mm.ss.ffffff.
				if ((Table.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) > 0)
							&& (Table.m_szValidUntil.compareTo(OutputTable.m_szValidFrom) > 0)) {
					nResult = 8;
					OutputTables.clear();
					return(nResult);
				}
			}
		}
		
		// find the existing version of OutputTable whose validity range contains the specified ValidFrom
		for (int nTable = 0; nTable < OutputTables.size(); ++nTable) {
			Table = OutputTables.get(nTable);
			if ((Table.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) <= 0)
					&& (Table.m_szValidUntil.compareTo(OutputTable.m_szValidFrom) >= 0)) break;
			// Reset to null so that after the loop Table is non-null only if a version containing
			// ValidFrom was found.
			Table = null;
		}
		
		if (Table != null) {
			String szTestSubTables = "select OutputTable, UniqueKeyFields from <SCHEMA><CREATOR>OutputTables where GroupId = <PMARKER> AND OutputTargetName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER> AND KeyConstraintTo = <PMARKER> ";
			ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
			RepoAccess.addPara(Parameter, "GroupId", OutputTable.m_szGroupId);
			RepoAccess.addPara(Parameter, "OutputTargetName", OutputTable.m_szOutputTargetName);
			RepoAccess.addPara(Parameter, "ValidFrom", Table.m_szValidFrom);
			RepoAccess.addPara(Parameter, "ValidUntil", Table.m_szValidUntil);
			RepoAccess.addPara(Parameter, "KeyConstraintTo", OutputTable.m_szOutputTable);

			szTestSubTables = RepoAccess.createInternalSqlFormat(szTestSubTables, Parameter);

			ReturnStruct RS = RepoAccess.repositorySql(szTestSubTables);
			// If the query fails, only the sub table prefix check is skipped. The validity checks
			// below still run.
			if ((RS != null) && RS.bResult && RS.lErrCode == 0) {
				RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct.m_nRecords != 0) {
					// if sub tables exist for this version, check whether the sub table name
					// derived from the key fields fits the specified prefix
					// and if not, show a warning
					boolean bPrefixFits = false;
					boolean bPrefixKeysFound = false;
					
					String szVirtTablePrefix = getImportPropertyString("OutputObject_SubtablePrefix");
					int nPrefixLen = szVirtTablePrefix.length();
					for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; ++nRecord) {
						String szOutputSubTable = ResultStruct.getString(nRecord, 0);
						String szKeyFields      = ResultStruct.getString(nRecord, 1);

						int nDot = szOutputSubTable.lastIndexOf(".");
						if (nDot != -1) {
							szOutputSubTable = szOutputSubTable.substring(nDot + 1);
						}

						// find a key field ending with _TAB_IND
						String szKeyField = "";
						while (szKeyFields.length() > 0) {
							int nComma = szKeyFields.indexOf(",");
							if (nComma != -1) {
								szKeyField = szKeyFields.substring(0, nComma);
								szKeyFields = szKeyFields.substring(nComma + 1);
							} else {
								szKeyField = szKeyFields;
								szKeyFields = "";
							}
							if ((szKeyField.indexOf("_TAB_IND") != -1)
									&& (szKeyField.indexOf("_TAB_IND") == (szKeyField.length() - 8))) break;
							szKeyField = "";
						}

						if (szKeyField.length() != 0) {
							bPrefixKeysFound = true;
							szKeyField = szKeyField.substring(0, szKeyField.length() - 8);

							String szPossibleName = szKeyField;

							if (nPrefixLen != 0) {
								szPossibleName = szVirtTablePrefix + szPossibleName;
							}
							// Builds the expected sub table name, adding "_" unless one is already
							// there. For example, table "S.T", key "ADDR_TAB_IND" and prefix "X_"
							// give "S.T_X_ADDR", and the step below trims that to "T_X_ADDR".
							szPossibleName = OutputTable.m_szOutputTable + (szPossibleName.startsWith("_") ? "" : "_") + szPossibleName;

							// Drops the qualifier so the result can be compared with the
							// unqualified name taken from the query result.
							nDot = szPossibleName.lastIndexOf(".");
							if (nDot != -1) {
								szPossibleName = szPossibleName.substring(nDot + 1);
							}

							if (szOutputSubTable.equals(szPossibleName)) {
								bPrefixFits = true;
								break;
							}
						}
						if (bPrefixFits) break;
					}

					// Records with no _TAB_IND key never cause the warning. It appears only when
					// at least one such key exists and none of them matches.
					if (bPrefixKeysFound && !bPrefixFits) {
						// The warning is shown on the display thread, and the import waits until
						// it is closed.
						currEnv.mainDisplay.syncExec(new Runnable() { 
							public void run() {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(getLanguage().GetText("During this Re-Import a name prefix for the creation of sub tables was specified which differs from the prefix of the original import.", new Object[]{}) );
								messageBox.open();
							} 
						});
					}
				}
			}
			
			// The result is new ValidFrom minus existing ValidFrom. It is never negative, because
			// the loop above required the existing start to be at or before the new one.
			// Long.MIN_VALUE means a timestamp could not be converted, and the method then returns
			// 0 with no dialog.
			long lDifferenceInMillies = getDifferenceInMillies(Table.m_szValidFrom, OutputTable.m_szValidFrom);
			if (lDifferenceInMillies == Long.MIN_VALUE) return(nResult);
			// for MSSQL differences below 100ms are treated as equal
			if ((lDifferenceInMillies < 100) && szInputSourceType.equals("MSSQL")) lDifferenceInMillies = 0;

			if (lDifferenceInMillies == 0) {
				if (szInputSourceType.startsWith("DB2/")
						|| szInputSourceType.equals("ORACLE")
						|| szInputSourceType.equals("MSSQL")
						|| szInputSourceType.equals("INFORMIX")
						|| szInputSourceType.equals("MYSQL")
						|| szInputSourceType.equals("MARIADB")
						|| szInputSourceType.equals("IDMSSQL")
						|| (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))
				){
					// For these database sources, a ValidFrom equal to the start of the matching
					// version returns 1 directly, with no dialog and no batch property changes.
					// Other sources keep 0.
					return(1);
				}
			} else {
				// 30 means the new ValidFrom falls strictly inside an existing version.
				nResult = 30;
			}
		}
		
		// nResult is 0 or 30 here, because 8 and 1 return earlier. 30 is set only when Table is
		// non-null, so the branches below may use Table.
		if (nResult != 0) { 
			if (!m_bBatchImport) {
				// in interactive mode ask user what to do
				final ImportResultStruct IRS = new ImportResultStruct();
				final RepoOutputTable finalOutputTable = OutputTable;
				final RepoOutputTable finalTable = Table;
				// syncExec runs the dialog on the display thread and blocks until it returns, so
				// IRS is filled in before it is read below.
				currEnv.mainDisplay.syncExec(new Runnable() { 
					public void run() {
						ReImportDialogs dlgReImport = ReImportDialogs.prepareDialog(IRS, finalOutputTable, m_ImportProps, finalTable);
						dlgReImport.showDialog();
					} 
				});
				
				OutputTable = finalOutputTable;
				
				// any modifications from 'dlgReImport' dialog are passed back in 'OutputTable' which is a reference
				
				if (IRS.m_nRc == 10) nResult = 100;
				else nResult = 0;
			} else {
				// in batch import mode
				String szReplaceOrTerminate = m_ImportProps.getProperty("ReImport_ReplaceOrTerminateOutputTable");
				// In batch mode the result stays 30. "R" moves the new ValidFrom back to the start
				// of the existing version. "T" records the range of the version to end. Any other
				// value changes nothing.
				if (szReplaceOrTerminate.equals("R")) {
					OutputTable.m_szValidFrom                   = Table.m_szValidFrom;
					// The table object is stored with put, so it must be read back with get;
					// getProperty returns null for values that are not Strings.
					m_ImportProps.put("ReImport_OutputTableToReplace", Table);
				} else if (szReplaceOrTerminate.equals("T")) {
					m_ImportProps.setProperty("ReImport_TerminateOutputValidFrom",    Table.m_szValidFrom);
					m_ImportProps.setProperty("ReImport_TerminateOutputValidUntil",   Table.m_szValidUntil);
					m_ImportProps.put("ReImport_OutputTableToTerminate", Table);
				}
			}
		}
		
		return(nResult);
	}
	
	/**
	 * check if szField is part of comma separated szKeyList
	 * 
	 * @param szField	-- field which might be part of key list
	 * @param szKeyList	-- comma separated key list
	 * @return true if szField is one of the entries of szKeyList
	 */
	boolean isFieldPartOfKey(String szField, String szKeyList) {
		boolean bIsPartOfKey = false;
		if ((szKeyList == null) || (szField == null) || (szKeyList.length() == 0) || (szField.length() == 0)) return(bIsPartOfKey);
		
		// The surrounding commas force a whole-entry match. For example, "ID" is not found in
		// "ID2,NAME", because ",ID," does not occur in ",ID2,NAME,". Entries are not trimmed, so
		// "ID, NAME" does not match "NAME".
		szKeyList = "," + szKeyList + ",";
		szField   = "," + szField   + ",";
		
		bIsPartOfKey = (szKeyList.indexOf(szField) != -1);
		
		return(bIsPartOfKey);
	}
	
	/**
	 * 
	 * @param szTS1
	 * @param szTS2
	 * 
	 * @return Milliseconds (long) representing (szTS2 - szTS1), or Long.MIN_VALUE if a timestamp is invalid
	 */
	private long getDifferenceInMillies(String szTS1, String szTS2) {
		long lDifferenceInMillies = Long.MIN_VALUE;
		long lTS1 = convertTimestampToLong(szTS1);
		long lTS2 = convertTimestampToLong(szTS2);
		
		// 0 marks an invalid timestamp, which is why the all-zero value is mapped to 1 in
		// convertTimestampToLong.
		if ((lTS1 == 0) || (lTS2 == 0)) return(lDifferenceInMillies);
		
		lDifferenceInMillies = lTS2 - lTS1;
		
		return(lDifferenceInMillies);
	}
	
	private long convertTimestampToLong(String szTS) {
		// szTS must have the form yyyy-MM-dd-HH.mm.ss.ffffff (6 fraction digits)
		// and it is converted into milliseconds
		long lTS = 0;
		
		if ((szTS == null) || (szTS.length() != 26)) return(lTS);
		
		if (szTS.equals("0000-00-00-00.00.00.000000")) {
			// all-zero timestamp is mapped to 1
			lTS = 1;
		} else {
			String szYear = szTS.substring( 0, 4);
			String szMonth= szTS.substring( 5, 7);
			String szDay  = szTS.substring( 8,10);
			String szHour = szTS.substring(11,13);
			String szMinute=szTS.substring(14,16);
			String szSecond=szTS.substring(17,19);
			String szMicro= szTS.substring(20);
			
			// Adding "000" turns the 6 microsecond digits into the 9 nanosecond digits that
			// Timestamp.valueOf accepts. getTime then truncates to milliseconds, so gaps under 1
			// ms compare as equal.
			szTS = String.format("%s-%s-%s %s:%s:%s.%s000",
					szYear, szMonth, szDay,
					szHour, szMinute, szSecond,
					szMicro);
		
			Timestamp ts = Timestamp.valueOf(szTS);
			lTS = ts.getTime();
		}
		
		return(lTS);
	}
	
	public static String IncreaseByMicro(String szTS) {
		// szTS as 2021-01-01-00.00.00.000000
		if ((szTS == null) || (szTS.length() != 26)) return(szTS);
		
		String szYear = szTS.substring( 0, 4);
		String szMonth= szTS.substring( 5, 7);
		String szDay  = szTS.substring( 8,10);
		String szHour = szTS.substring(11,13);
		String szMinute=szTS.substring(14,16);
		String szSecond=szTS.substring(17,19);
		String szFraction=szTS.substring(20);
		
		int nYear = Integer.parseInt(szYear);
		int nMonth= Integer.parseInt(szMonth);
		int nDay  = Integer.parseInt(szDay);
		int nHour = Integer.parseInt(szHour);
		int nMinute=Integer.parseInt(szMinute);
		int nSecond=Integer.parseInt(szSecond);
		int nFraction=Integer.parseInt(szFraction);
		
		// Carries upward through second, minute, hour, day, month and year. For example,
		// 2020-02-28-23.59.59.999999 becomes 2020-02-29-00.00.00.000000. A value that is not
		// digits in its fields throws NumberFormatException.
		if (nFraction < 999999) {
			++nFraction;
		} else {
			nFraction = 0;
			if (nSecond < 59) {
				++nSecond;
			} else {
				nSecond = 0;
				if (nMinute < 59) {
					++nMinute;
				} else {
					nMinute = 0;
					if (nHour < 23) {
						++nHour;
					} else {
						nHour = 0;
						// day overflow
						switch(nMonth) {
						case 1:
						case 3:
						case 5:
						case 7:
						case 8:
						case 10:
							if (nDay < 31) {
								++nDay;
							} else {
								nDay = 1; ++nMonth;
							}
							break;
						case 2:
							int nMaxDay = 28;
							boolean bLeap = false;
							// Gregorian rule: 2000 is a leap year, 2100 is not.
							if ((nYear % 4) == 0) bLeap = true;
							if ((nYear % 100) == 0) bLeap = false;
							if ((nYear % 400) == 0) bLeap = true;
							if (bLeap) nMaxDay = 29;
							
							if (nDay < nMaxDay) {
								++nDay;
							} else {
								nDay = 1; ++nMonth;
							}
							break;
						case 4:
						case 6:
						case 9:
						case 11:
							if (nDay < 30) {
								++nDay;
							} else {
								nDay = 1; ++nMonth;
							}
							break;						
						case 12:
							if (nDay < 31) {
								++nDay;
							} else {
								nDay = 1; nMonth = 1; ++nYear;
							}
							break;						
						}
					}
				}
			}
		}
		
		szTS = String.format("%04d-%02d-%02d-%02d.%02d.%02d.%06d",
				nYear, nMonth, nDay,
				nHour, nMinute, nSecond,
				nFraction);
		return(szTS);
	}

	public static String DecreaseByMicro(String szTS) {
		// szTS as 2021-01-01-00.00.00.000000
		if ((szTS == null) || (szTS.length() != 26)) return(szTS);
		
		String szYear = szTS.substring( 0, 4);
		String szMonth= szTS.substring( 5, 7);
		String szDay  = szTS.substring( 8,10);
		String szHour = szTS.substring(11,13);
		String szMinute=szTS.substring(14,16);
		String szSecond=szTS.substring(17,19);
		String szFraction=szTS.substring(20);
		
		int nYear = Integer.parseInt(szYear);
		int nMonth= Integer.parseInt(szMonth);
		int nDay  = Integer.parseInt(szDay);
		int nHour = Integer.parseInt(szHour);
		int nMinute=Integer.parseInt(szMinute);
		int nSecond=Integer.parseInt(szSecond);
		int nFraction=Integer.parseInt(szFraction);
		
		// Borrows downward. For example, 2021-03-01-00.00.00.000000 becomes
		// 2021-02-28-23.59.59.999999.
		if (nFraction > 0) {
			--nFraction;
		} else {
			nFraction = 999999;
			if (nSecond > 0) {
				--nSecond;
			} else {
				nSecond = 59;
				if (nMinute > 0) {
					--nMinute;
				} else {
					nMinute = 59;
					if (nHour > 0) {
						--nHour;
					} else {
						nHour = 23;
						// day underflow
						if (nDay > 1) {
							--nDay;
						} else {
							switch(nMonth) {
							case 1:
								nDay = 31; nMonth = 12; --nYear;
								break;
							// Each case is keyed by the current month, but the day set is the last
							// day of the previous month. Here the previous month has 31 days.
							case 2:
							case 4:
							case 6:
							case 8:
							case 9:
							case 11:
								nDay = 31;
								--nMonth;
								break;
							case 3:
								nDay = 28;
								boolean bLeap = false;
								if ((nYear % 4) == 0) bLeap = true;
								if ((nYear % 100) == 0) bLeap = false;
								if ((nYear % 400) == 0) bLeap = true;
								if (bLeap) nDay = 29;
								--nMonth;
								break;
							case 5:
							case 7:
							case 10:
							case 12:
								nDay = 30;
								--nMonth;
								break;						
							}
						}
					}
				}
			}
		}
		
		szTS = String.format("%04d-%02d-%02d-%02d.%02d.%02d.%06d",
				nYear, nMonth, nDay,
				nHour, nMinute, nSecond,
				nFraction);
		return(szTS);
	}

	/**
	 * Translate original field name into corrected field name
	 * by removing some parts of the name and/or adding some prefix to the name,
	 * using the import properties of this instance
	 * 
	 * @param szOriginal -- original field name
	 * @return Corrected field name
	 */
	private String correctOutputFieldname(String szOriginal) {
		return(correctOutputFieldname(
				m_ImportProps,
				szOriginal));
	}

	/**
	 * The entries are not trimmed. "A,B" gives "cA,cB", where c is the correction. A trailing
	 * comma is kept, and "" gives "".
	 */
	private String correctOutputFieldnameList(String szOriginalList) {
		String szCorrectedList = "";
		while (szOriginalList.length() > 0) {
			String szField = "";
			int nIndex = szOriginalList.indexOf(",");
			if (nIndex != -1) {
				szField = szOriginalList.substring(0, nIndex); 
				szOriginalList = szOriginalList.substring(nIndex + 1); 
				szCorrectedList += correctOutputFieldname(szField) + ",";
			} else {
				szCorrectedList += correctOutputFieldname(szOriginalList);  
				szOriginalList = "";
			}
		}
		return(szCorrectedList);
	}

	/**
	 * Translate original field name into corrected field name
	 * by removing some parts of the name and/or adding some prefix to the name  
	 *
	 * If 'FieldnameCorrection_Prefix' is specified, a prefix must be 
	 * added to the beginning of all corrected field names if that prefix 
	 * is not already there.
	 * 
	 * If 'FieldnameCorrection_Remove' is specified, some parts should be 
	 * deleted from each OUTPUT table column name. Multiple parts can be specified using a ",".
	 * 
	 * @param importProps
	 * @param szOriginal -- original field name
	 * @return Corrected field name
	 */
	static String correctOutputFieldname(Properties importProps, String szOriginal) {
		String szCorrected = szOriginal;

		String szRemove = importProps.getProperty("FieldnameCorrection_Remove");
		String szAddPrefix = importProps.getProperty("FieldnameCorrection_Prefix");
		if ((szRemove != null) && (szRemove.length() != 0)) {
			// Apostrophes become underscores before use, the same as for the prefix below.
			szRemove = szRemove.replace("'", "_");
			while (szRemove.length() > 0) {
				String szRemovePart = "";  
				int nIndex = szRemove.indexOf(",");
				if (nIndex != -1) {
					szRemovePart = szRemove.substring(0, nIndex).trim(); 
					szRemove = szRemove.substring(nIndex + 1); 
				} else {
					szRemovePart = szRemove.trim(); 
					szRemove = ""; 
				}
				if (szRemovePart.length() > 0) {
					// Parts are applied in list order, and each one removes every occurrence.
					szCorrected = szCorrected.replace(szRemovePart, "");
				}
			}
		}

		if ((szAddPrefix != null) && (szAddPrefix.length() != 0)) {
			szAddPrefix = szAddPrefix.replace("'", "_");
			// The prefix is applied after the removals. If a removal strips the prefix, it is
			// added again: with Remove "X_" and Prefix "P_", "X_NAME" gives "P_NAME".
			if (szCorrected.indexOf(szAddPrefix) != 0) {
				// prefix has to be added
				szCorrected = szAddPrefix + szCorrected;   
			}
		}

		return(szCorrected);
	}

	static int getOutputTypeFromInputType(int nInputType) {
		int nOutputType = 0;
		// the lowest bit is ignored; unlisted types just lose the 2000 offset
		switch(nInputType - (nInputType % 2)) {
			case 2000:
				nOutputType = 484;
				break;
			case 2010:
				nOutputType = 456;
				break;
			case 2384:
				nOutputType = 384;
				break;
			case 2388:
				nOutputType = 388;
				break;
			case 2392:
				nOutputType = 392;
				break;
			case 2452:
				nOutputType = 452;
				break;
			case 2456:
				nOutputType = 456;
				break;
			case 2468:
				nOutputType = 468;
				break;
			case 2472:
				nOutputType = 472;
				break;
			case 2480:
				nOutputType = 480;
				break;
			case 2484:
				nOutputType = 484;
				break;
			case 2492:
				nOutputType = 492;
				break;
			case 2496:
				nOutputType = 496;
				break;
			case 2500:
				nOutputType = 500;
				break;
			default:
				nOutputType = nInputType - 2000;				
				break;
		}
		return(nOutputType);
	}

	/**
	 *
	 * @return Import property as String value
	 */
	private String getImportPropertyString(String szKey) {
		// A missing key gives "", so callers can call equals and startsWith without a null check.
		String szValue = "";
		if (m_ImportProps.containsKey(szKey)) {
			szValue = m_ImportProps.getProperty(szKey);
		}
		return(szValue);
	}
	
	/**
	 * 
	 * @param importProps -- properties to use
	 * @param szKey -- key for integer value to be returned
	 * @return Import property as Integer value
	 */
	private static int getImportPropertyInt(Properties importProps, String szKey) {
		int nValue = 0;
		
		String szValue = "";
		if (importProps.containsKey(szKey)) {
			szValue = importProps.getProperty(szKey);
		}
		// A missing, empty or non-numeric value gives 0. Surrounding spaces are not trimmed, so "
		// 5" also gives 0.
		if (szValue.length() > 0) {
			try {
				nValue = Integer.parseInt(szValue);
			} catch(NumberFormatException e) {}
		}
		
		return(nValue);
	}
}
