package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

public class Import
{
	Properties					m_ImportProps = new Properties();
	boolean						m_bVerbose = false;

	void doImportOdbc(ImportResultStruct IRS)
	{
		traceLine("Handling ODBC import.");
		String szGroupId = m_ImportProps.getProperty("GroupId");
		String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
		String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
		String szOdbcDsn = m_ImportProps.getProperty("RdbmsSource_OdbcDsn");
		String szOdbcUsername = m_ImportProps.getProperty("RdbmsSource_OdbcUsername");
		String szOdbcPassword = m_ImportProps.getProperty("RdbmsSource_OdbcPassword");
		String szConnectionString = m_ImportProps.getProperty("RdbmsSource_OdbcConnectionString");
		traceLine(new StringBuilder("Platform: ").append(szPlatform).toString());
		traceLine(new StringBuilder("ODBC DSN: ").append(szOdbcDsn).toString());

		// The property must hold a list of ImportTableStructure.
		ArrayList<ImportTableStructure> Tables = (ArrayList)m_ImportProps.get("RdbmsSource_TableTreeData");
		for (int nTable = 0; nTable < Tables.size(); nTable++) {
			ImportTableStructure Table = Tables.get(nTable);
			traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
			Table.m_szDbName = szOdbcDsn;
			if (m_bVerbose) Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));

			//////////////////////////////////////////////////////////////////////////////////////
			// Read table structure
			//////////////////////////////////////////////////////////////////////////////////////
			traceLine("Reading table structure ...");
			int nRc = 0;
			// A non-empty connection string wins over the DSN, username and password.
			if (szConnectionString != null && szConnectionString.length() > 0) {
				// DSN-less connect
				ImportAgentAccess.Odbc_GetList_TableStructure_DsnLess(szAgentName, szConnectionString, Table);
			} else {
				// DSN connect
				ImportAgentAccess.Odbc_GetList_TableStructure(szAgentName, szOdbcDsn, szOdbcUsername, szOdbcPassword, Table);
			}
			if (nRc != 0) {
				IRS.m_nRc = 230;
				IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
				traceLine(IRS.m_szErrMsg);
			}

			if (nRc == 0) {
				// One timestamp per table, shared by the output validFrom and the input fallback.
				String szTimestampNow = TimeStamp.getNowUTC();

				// Create input table
				String szTimestamp = Table.m_szCreateTimestamp;
				RepoInputTable InputTable =
					new RepoInputTable(
						szGroupId,
						m_ImportProps.getProperty("InputSourceType"),
						new StringBuilder(String.valueOf(szOdbcDsn)).append(".").append(Table.m_szCreator).append(".").append(Table.m_szName).toString(),
						szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
						"9999-99-99-99.99.99.999999"
					);
				InputTable.m_szAgentName = szAgentName;
				InputTable.m_szImporterVersion = "0101002";
				InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

				// Create output table
				// NOTE: name of output table may be using placeholders defined properties file
				String szOutputTableName = getImportPropertyString("OutputObject_Name");
				// Placeholders are replaced only in all-upper or all-lower case, so "<Table>"
				// stays as written. For example, "STAGE_<TABLE>" with table ORDERS gives
				// "STAGE_ORDERS".
				szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
				szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
				szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);
				RepoOutputTable OutputTable =
					new RepoOutputTable(
						szGroupId,
						m_ImportProps.getProperty("OutputTarget"),
						szOutputTableName,
						szTimestampNow,
						"9999-99-99-99.99.99.999999"
					);
				// Key names go through the same correction as field names, so they match the
				// output field names.
				OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

				// Check if exceptions are set for the current table
				checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
				// Set the table's ccsid
				setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

				// Fields
				traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));
				ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
				ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
				ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
				// Each input field yields exactly one output field and one linkage, added in the
				// same order.
				for (int nField = 0; nField < InputFields.size(); nField++) {
					RepoInputField InputField = InputFields.get(nField);

					// Complete input table info
					InputField.m_szGroupId = InputTable.m_szGroupId;
					InputField.m_szSourceType = InputTable.m_szSourceType;
					InputField.m_szSourceName = InputTable.m_szSourceName;
					InputField.m_szValidFrom = InputTable.m_szValidFrom;
					InputField.m_szValidUntil = InputTable.m_szValidUntil;

					// Create output field
					RepoOutputField OutputField = new RepoOutputField();
					OutputFields.add(OutputField);
					OutputField.m_szGroupId = OutputTable.m_szGroupId;
					OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
					OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
					OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
					OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
					OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
					OutputField.m_szFieldActive = InputField.m_szFieldActive;
					OutputField.m_nFieldType = InputField.m_nFieldType;
					OutputField.m_nFieldLen = InputField.m_nFieldLen;
					OutputField.m_nFieldScale = InputField.m_nFieldScale;

					// Determine the output field's type
					RepoConvert.MapOdbcType(InputField, OutputField, (InputField.m_nExitFlag == 1));
					// The flag is read only by the type mapping above and cleared after it. The
					// mapped type is copied back so the input field and its output field carry the
					// same type.
					InputField.m_nExitFlag = 0; // Remove exit flag
					InputField.m_nFieldType = OutputField.m_nFieldType;

					// Create linkage
					RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
					Linkages.add(Linkage);
					Linkage.m_szGroupId = InputTable.m_szGroupId;
					Linkage.m_szInputSourceType = InputTable.m_szSourceType;
					Linkage.m_szInputSourceName = InputTable.m_szSourceName;
					Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
					Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
					Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
					Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
					Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
					Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
					Linkage.m_szInputFieldName = InputField.m_szFieldName;
					Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;
				}

				traceLine("Writing repository object(s).");
				nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
				if (nRc != 0) {
					traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					if (m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
					// A write failure clears every table gathered in IRS so far, including tables
					// from earlier passes that were written, and the loop then goes on to the next
					// table.
					IRS.m_InputTables.clear();
					IRS.m_OutputTables.clear();
				}
			}
		}
	}
}
