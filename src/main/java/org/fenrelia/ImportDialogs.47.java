package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs {

	/**
	 * Indexes 0 to 70, one flag per page, where true means the page is shown.
	 */
	boolean[] m_bNeedPage          = new boolean[71];

	int m_nActualPage = 0;

	/**
	 * Resolved when the object is created, so the dashboard environment must exist first.
	 */
	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	private Composite m_compItemBar;
	
	Properties m_DialogProps;
	Properties m_ImportProps;
	
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();

	public void InitializeNeededPagesForRequestManagement() {
		// Every page starts hidden. With bShow false, only pages 21, 62 and 70 can end up needed.
		Arrays.fill(m_bNeedPage, false);
		
		// m_ImportProps must already hold this entry, otherwise the containsKey calls below throw
		// a NullPointerException.
		Properties propRequest = (Properties) m_ImportProps.get("RequestManagement_Properties");
		
		boolean bShow = false;
		
		boolean bShowOutputObjectSetting = false;
		
		m_bNeedPage[0] = bShow;
		
		String szObjectsToCreate = "I";
		
		// Output object settings are only shown when the request names no target
		if (!propRequest.containsKey("target.metadata.type") && !propRequest.containsKey("target.location")) {
			szObjectsToCreate += "OR";
			bShowOutputObjectSetting = true;
		} else {
			szObjectsToCreate += "OR";
		}
		
		m_ImportProps.setProperty("ObjectsToCreate", szObjectsToCreate);
		m_bNeedPage[1] = bShow;
		
		String szFileAgent = currEnv.Settings.getProperty("Import_Agent_File_Agent", "");
		String szFileName = currEnv.Settings.getProperty("Import_Agent_File_Filename", "");
		m_ImportProps.setProperty("Agent_File_Agent", szFileAgent);
		m_ImportProps.setProperty("Agent_File_Filename", szFileName);
		m_bNeedPage[21] = bShow;
		String szFiletype = m_ImportProps.getProperty("Agent_File_Filetype", "");

		if (szFiletype.equalsIgnoreCase("Cobol")) {
			boolean bRedefAvailable = false;
			boolean bOccursAvailable = false;
			String[] szSegments = (String[]) m_ImportProps.get("Agent_File_Cobol_Segments");
			boolean[] bRedefAvailForSegment = (boolean[]) m_ImportProps.get("Agent_File_Cobol_RedefAvailForSegment");
			boolean[] bOccursAvailForSegment = (boolean[]) m_ImportProps.get("Agent_File_Cobol_OccursAvailForSegment");
			String szSegment = m_ImportProps.getProperty("Agent_File_Cobol_Segment", "");
			
			// Page 21 is needed when no segment is chosen yet and a second segment name exists, so
			// there is a choice to make.
			if (szSegment.isEmpty() || szSegment.equalsIgnoreCase("<SEGMENT>")) {
				if (szSegments != null && szSegments.length > 1 && szSegments[1].length() > 0) {
					m_bNeedPage[21] = true;
				}
			}
			
			if (!szSegment.isEmpty() && szSegments != null && szSegments.length != 0) {
				for (int nSegment = 0; nSegment < szSegments.length; nSegment++) {
					String szActSegment = szSegments[nSegment];
					// Matching is case-insensitive and the first match wins. Its index selects
					// from the parallel availability arrays, and a missing or shorter array leaves
					// the flag false.
					if (szActSegment != null && szActSegment.length() > 0 && szActSegment.equalsIgnoreCase(szSegment)) {
						if (bRedefAvailForSegment != null && bRedefAvailForSegment.length > nSegment) {
							bRedefAvailable = bRedefAvailForSegment[nSegment];
						}
						if (bOccursAvailForSegment != null && bOccursAvailForSegment.length > nSegment) {
							bOccursAvailable = bOccursAvailForSegment[nSegment];
						}
						break;			
					}
				}
			}
            // && binds tighter than ||, so an available redefine alone makes page 21 needed, while
            // occurs also needs the searched character in szObjectsToCreate.
            if (bRedefAvailable || bOccursAvailable && szObjectsToCreate.indexOf(79) != -1) {
								m_bNeedPage[21] = true;
			}
		} else {
			// Any other file type only shows an error, and the remaining pages are still
			// configured.
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
			String szMsg = String.format("The imported file has a not supported type.");
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(szMsg);
			messageBox.open();
		}
		
		m_bNeedPage[42] = bShow;
		
		m_bNeedPage[44] = bShow;
		m_ImportProps.setProperty("Bindto_Zos", "VSAM");
		
		m_bNeedPage[47] = bShow;
		
		m_bNeedPage[48] = bShow;
		// Bypassing catalog access hides page 48. Otherwise any earlier BCA info is cleared.
		if (currEnv.Settings.getProperty("Import_Bindto_Zos_Vsam_BypassCatalogAccess", "").equalsIgnoreCase("Y")) {
			m_bNeedPage[48] = false;
		} else {
			m_ImportProps.setProperty("Bindto_Zos_Vsam_BCAInfo", "");			
		}
		
		m_bNeedPage[20] = bShow;
		
		m_bNeedPage[60] = bShow;
		
		m_bNeedPage[61] = bShow;
		
		m_bNeedPage[62] = bShowOutputObjectSetting;
		m_ImportProps.setProperty("OutputObject_Increasefactor", "1.0");
		m_ImportProps.setProperty("OutputObject_SubtablePrefix", "");
		// Stored as translated text, so readers must compare against the same translation.
		m_ImportProps.setProperty("OutputObject_LetterCase", currEnv.Lang.GetText("as is", new Object[0]));
		m_ImportProps.setProperty("OutputObject_PostgresArrayTypes", "");
		m_ImportProps.setProperty("OutputObject_OraNestedTables", "");
		m_ImportProps.setProperty("OutputTarget", currEnv.Settings.getProperty("Import_OutputObject_OutputTarget", ""));
		// Only these four target types set OutputTargetType, and any other value leaves an earlier
		// entry unchanged.
		if (propRequest.getProperty("target.metadata.type", "").equalsIgnoreCase("postgresql")) {
			m_ImportProps.setProperty("OutputTargetType", "POSTGRESQL");
		} else if (propRequest.getProperty("target.metadata.type", "").equalsIgnoreCase("oracle")) {
			m_ImportProps.setProperty("OutputTargetType", "ORACLE");
		} else if (propRequest.getProperty("target.metadata.type", "").equalsIgnoreCase("sql server")) {
			m_ImportProps.setProperty("OutputTargetType", "MSSQL");
		} else if (propRequest.getProperty("target.metadata.type", "").equalsIgnoreCase("kafka")) {
			m_ImportProps.setProperty("OutputTargetType", "BIGDATA");
		}
		
		m_bNeedPage[64] = bShow;
		
		// Page 70 is always needed, so getNextNeededPage stops there from any earlier page.
		m_bNeedPage[70] = true;
	}	
	
	/**
	 * Returns the next page whose flag is set, or -1 when none follows. m_nActualPage is not
	 * changed.
	 */
	public int getNextNeededPage() {
		int nNextPage = m_nActualPage + 1;
		while (nNextPage < m_bNeedPage.length && !m_bNeedPage[nNextPage]) {
			nNextPage++;
		}
		if (nNextPage == m_bNeedPage.length) {
			nNextPage = -1;
		}
		return nNextPage;
	}

	/**
	 * Returns -1 when no earlier page is needed.
	 */
	public int getPreviousNeededPage() {
		int nPrevPage = m_nActualPage - 1;
		while (nPrevPage >= 0 && !m_bNeedPage[nPrevPage]) {
			nPrevPage--;
		}
		return nPrevPage;
	}
	
	/**
	 * Walks the expand items from newest to oldest, and each live item passed before
	 * stepBackToItem moves back one needed page. If stepBackToItem is not found, the result is the
	 * page reached after all items. Index 0 is never examined.
	 */
	public int getStepBackNeededPage(BOSExpandItem stepBackToItem) {
		int nStepBackPage = m_nActualPage;
		
		int i = m_ExpItemList.size() - 1;
		while (i > 0) {
			BOSExpandItem expItem = m_ExpItemList.get(i);
			// Null or disposed items do not count as steps.
			if (expItem != null && !expItem.isDisposed()) {
				if (expItem != stepBackToItem) {
					nStepBackPage--;
					while (nStepBackPage >= 0 && !m_bNeedPage[nStepBackPage]) {
						nStepBackPage--;
					}					
				} else {
					return nStepBackPage;
				}
			}
			i--;
		}
		return nStepBackPage;
	}

	/**
	 * The dialog copy is always written, and the import copy only when a key for it is given.
	 */
	private void savePropertyValue(String szKey, String szValue, String szKeyForImportProps) {
		m_DialogProps.remove(szKey);
		m_DialogProps.setProperty(szKey, szValue);
		
		if (szKeyForImportProps != null) {
			m_ImportProps.remove(szKeyForImportProps);
			m_ImportProps.setProperty(szKeyForImportProps, szValue);
		}
	}
	
	private void savePropertyValue_TextEdit(String szKey, String szTextId) {
		savePropertyValue_TextEdit(szKey, szTextId, null);
	}

	/**
	 * Returns the saved text, or null when no Text control has this id.
	 */
	private String savePropertyValue_TextEdit(String szKey, String szTextId, String szKeyForImportProps) {
		Text text = (Text)(rightSide.getControl(m_compItemBar, szTextId));
		if (text != null) {
		    String szValue = text.getText();
			savePropertyValue(szKey, szValue, szKeyForImportProps);
			return szValue;
		}
		return null;
	}
	
	private void savePropertyValue_CheckButton(String szKey, String szButtonId) {
		savePropertyValue_CheckButton(szKey, szButtonId, null);
	}
	
	private void savePropertyValue_CheckButton(String szKey, String szButtonId, String szKeyForImportProps) {
		Button button = (Button) rightSide.getControl(m_compItemBar, szButtonId);
		if (button != null) {
			savePropertyValue(szKey, button.getSelection() ? "Y":"N", szKeyForImportProps);
		}
	}
	
	private void savePropertyValue_ComboBox(String szKey, String szComboId) {
		savePropertyValue_ComboBox(szKey, szComboId, null);
	}
	
	private void savePropertyValue_ComboBox(String szKey, String szComboId, String szKeyForImportProps) {
		CCombo combo = (CCombo) rightSide.getControl(m_compItemBar, szComboId);
		if (combo != null) {
			savePropertyValue(szKey, combo.getText(), szKeyForImportProps);
		}
	}
	
	// Dialog values take precedence over the environment settings; missing keys yield ""
	private String getPropertyValue(String szKey) {
		String szValue = "_NOVAL_";
		if (m_DialogProps != null && !m_DialogProps.isEmpty() && m_DialogProps.containsKey(szKey)) {
			szValue = m_DialogProps.getProperty(szKey);
		}
		// A stored value equal to the sentinel "_NOVAL_" counts as absent and falls through to the
		// settings, then to "".
		if (szValue.equals("_NOVAL_") && currEnv.Settings != null && !currEnv.Settings.isEmpty() && currEnv.Settings.containsKey(szKey)) {
			szValue = currEnv.Settings.getProperty(szKey);
		}
		if (szValue.equals("_NOVAL_")) {
			szValue = "";
		}
		return szValue;
	}

	private void getPropertyValue_TextEdit(String szKey, String szTextId) {
		Text text = (Text)(rightSide.getControl(m_compItemBar, szTextId));
		if (text != null) {
			text.setText(getPropertyValue(szKey));
		}
	}
	
	private void getPropertyValue_CheckButton(String szKey, String szButtonId) {
		Button button = (Button) rightSide.getControl(m_compItemBar, szButtonId);
		if (button != null) {
			// Only an exact "Y" selects the box, and any other value, including "y", clears it.
			button.setSelection(getPropertyValue(szKey).equals("Y") ? true:false);
		}
	}
	
	private void getPropertyValue_CheckButton(String szKey, String szButtonId, boolean bDefaultValue) {
		Button button = (Button) rightSide.getControl(m_compItemBar, szButtonId);
		if (button != null) {
			String szValue = getPropertyValue(szKey);
			// An empty value means nothing is stored, so the default applies.
			if (szValue.length() > 0) {
				button.setSelection(getPropertyValue(szKey).equals("Y") ? true:false);
			} else {
				button.setSelection(bDefaultValue);
			}
		}
	}
	
	private void getPropertyValue_ComboBox(String szKey, String szComboId) {
		CCombo combo = (CCombo) rightSide.getControl(m_compItemBar, szComboId);
		if (combo != null) {
			String szText = getPropertyValue(szKey);
			// Item 0 stays selected when the value is empty or matches no item, and matching is
			// case-sensitive.
			combo.select(0);			
			if (szText.length() != 0) {
				String[] szItems = combo.getItems();
				for (int nItem = 0; nItem < szItems.length; nItem++) {
					if (szText.equals(szItems[nItem])) {
						combo.select(nItem);
						combo.setText(szText);
						break;
					}
				}
			}
		}
	}
	
	private String getInputSourceTypeInternal(String szInputSourceType) {
		String szInputSourceTypeInternal = szInputSourceType;

		// Names not listed here are returned unchanged.
		if (szInputSourceType.equals("DB2 Server")) {
			szInputSourceTypeInternal = "DB2";
		} else if (szInputSourceType.equals("ORACLE")) {
			szInputSourceTypeInternal = "ORACLE";
		} else if (szInputSourceType.equals("MS SQL Server")) {
			szInputSourceTypeInternal = "MSSQL";
		} else if (szInputSourceType.equals("Informix")) {
			szInputSourceTypeInternal = "INFORMIX";
		} else if (szInputSourceType.equals("EXASOL")) {
			szInputSourceTypeInternal = "EXASOL";
		} else if (szInputSourceType.equals("PostgreSQL")) {
			szInputSourceTypeInternal = "POSTGRESQL";
		} else if (szInputSourceType.equals("ODBC")) {
			szInputSourceTypeInternal = "ODBC";
		} else if (szInputSourceType.equals("Teradata")) {
			szInputSourceTypeInternal = "TERADATA";
		} else if (szInputSourceType.equals(currEnv.Lang.GetText("File on Agent", new Object[0]))) {
			szInputSourceTypeInternal = "FILE";
		} else if (szInputSourceType.equals(currEnv.Lang.GetText("Datacom Host DB", new Object[0]))) {
			szInputSourceTypeInternal = "DATACOM";
		} else if (szInputSourceType.equals(currEnv.Lang.GetText("Adabas Host DB", new Object[0]))) {
			szInputSourceTypeInternal = "ADABAS";
		} else if (szInputSourceType.equals(currEnv.Lang.GetText("Adabas LUW", new Object[0]))) {
			szInputSourceTypeInternal = "ADABASLUW";
		}
		
		return szInputSourceTypeInternal;
	}
	
	private String[] getAllSources(boolean bLicensedSourcesOnly) {
		ArrayList<RepoDataSource> DataSources = null;
		DataSources = RepoDataSource.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
		
		String[] szDataSources = new String[0];
		
		// A null repository result yields an empty array, never null.
		if (DataSources != null) {
			String szConnectionString;
			int nEntries = DataSources.size();
			szDataSources = new String[nEntries];
			int nEntry = 0;
			for (RepoDataSource DataSource : DataSources) {
				// With filtering, a source is kept only if the agent reports the feature for its
				// type, and types not listed here are dropped.
				if (bLicensedSourcesOnly) {
					boolean bAdd = false;
					// The DB2 feature is picked from SERVERCLASS in the upper-cased connection
					// string: L or U, I, or anything else.
					if (DataSource.m_szSourceType.startsWith("DB2")) {
						szConnectionString = DataSource.m_szConnectionString.toUpperCase();
						if (szConnectionString.indexOf("SERVERCLASS=L") != -1 || szConnectionString.indexOf("SERVERCLASS=U") != -1) {
							if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2LUW_INPUT)) bAdd = true;
						} else if (szConnectionString.indexOf("SERVERCLASS=I") != -1) {
							if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ISERIES_INPUT)) bAdd = true;
						} else {
							if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_INPUT)) bAdd = true;
						}
					} else if (DataSource.m_szSourceType.startsWith("ADABAS")) {
						szConnectionString = DataSource.m_szConnectionString.toUpperCase();
						// A connection string containing SVC= counts as host Adabas, and any other
						// as Adabas LUW.
						if (szConnectionString.indexOf("SVC=") != -1) {
							if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ADABAS_INPUT)) bAdd = true;
						} else {
							if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ADALUW_INPUT)) bAdd = true;
						}
					} else if (DataSource.m_szSourceType.equals("DATACOM")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DATACOM_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("ORACLE")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ORACLE_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("ODBC")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ODBC_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("IDMSSQL")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_IDMS_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("MSSQL")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("INFORMIX")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_INFORMIX_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("EXASOL")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_EXASOL_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("POSTGRESQL")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("TERADATA")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_TERADATA_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("MYSQL")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL_INPUT)) bAdd = true;
					} else if (DataSource.m_szSourceType.equals("MARIADB")) {
						if (AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB_INPUT)) bAdd = true;
					} 
					if (bAdd) {
						szDataSources[nEntry++] = DataSource.m_szSourceName;
					}
				} else {
					szDataSources[nEntry++] = DataSource.m_szSourceName;
				}
			}
			DataSources.clear();
			// Trims unused slots, so 5 sources with 3 licensed give an array of 3.
			if (nEntry < nEntries) {
				String[] szTemp = new String[nEntry];
				for (int nTemp = 0; nTemp < nEntry; nTemp++) {
					szTemp[nTemp] = szDataSources[nTemp];
				}
				szDataSources = szTemp;
			}						
		}
		return szDataSources;
	}

	private String[] getAllTargets(ArrayList<RepoOutputTarget> TargetsResult) {
		ArrayList<RepoOutputTarget> Targets =
			RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC()); 
		
		String[] szOutputTargets = new String[0];
		
		if (Targets != null) {
			int nEntries = Targets.size();
			szOutputTargets = new String[nEntries];
			int nEntry = 0;
			for (RepoOutputTarget Target : Targets) {
				if (bIsTargetAnImportCandidate(Target)) {
					szOutputTargets[nEntry++] = Target.m_szOutputTargetName;
				}
			}
			if (nEntry < nEntries) {
				String[] szTemp = new String[nEntry];
				for (int nTemp = 0; nTemp < nEntry; nTemp++) {
					szTemp[nTemp] = szOutputTargets[nTemp];
				}
				szOutputTargets = szTemp;
			}
			// TargetsResult receives every target, including those left out of the returned names,
			// so its positions do not line up with the returned array.
			if (TargetsResult != null) {
				for (RepoOutputTarget Target : Targets) {
					TargetsResult.add(Target);
				}
			}
			Targets.clear();
		}	
		return szOutputTargets;
	}
}
