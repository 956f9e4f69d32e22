package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class Import {
	private Environment currEnv = Dashboard.getEnvironment();
	
	Properties m_ImportProps = new Properties();
	
	/**
	 * Writes each compressed table space's dictionary datasets into DB2MVSCompDict, split into
	 * rows of up to 2000 bytes. Returns 0 when everything is written or there is nothing to write,
	 * and -1 on an invalid header or a failed insert. Only a failed insert sets IRS.m_nRc to 305.
	 */
	private int writeRepositoryDB2MVSCompDict(ImportResultStruct	IRS, RepoInputTable InputTable) {
		traceLine("Writing DB2 MVS compression dictionary ...");
		ReturnStruct RS = null;

		@SuppressWarnings("unchecked")
		ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList = null;
		if (m_ImportProps.containsKey("DB2Import_CompDictInfo")) {
			CompressedTablespaceInfoList = (ArrayList<ImportDb2CompressedTablespaceInfoStructure>) m_ImportProps.get("DB2Import_CompDictInfo");
		}
		if ((CompressedTablespaceInfoList == null) || (CompressedTablespaceInfoList.size() == 0)) {
			traceLine("Compressed table space structure NOT available.");
			return 0;
		}
		
		for (ImportDb2CompressedTablespaceInfoStructure ctis : CompressedTablespaceInfoList) {
			traceLine("Compressed table space structure available.");
			traceLine(String.format("DBID = %d, PSID = %d.", ctis.m_nDBID, ctis.m_nPSID));
			
			String szQuery = null;
			ArrayList<RepoParameterStruct> Parameter = null;
			ArrayList<ImportDb2DictionaryDatasetStructure> DictionaryDatasets = ctis.m_DictionaryDatasets;
			int nUpdateResult = 0;
			boolean bPartition000Needed = false;
			int nDataset = 0;
			String szMinValidFrom = "";
			while (nDataset < DictionaryDatasets.size()) {
				final ImportDb2DictionaryDatasetStructure finalDictionaryDataset;
				ImportDb2DictionaryDatasetStructure dds = DictionaryDatasets.get(nDataset++);
				traceLine(String.format("Dictionary partition = %d.", dds.m_nPartition));
				if (dds.m_nPartition != 0) {
					bPartition000Needed = true;
				}
				if (dds.m_szValidFrom.length() > 0) {
					traceLine(String.format("Dictionary reorg timestamp = '%s'.", dds.m_szValidFrom));
				}
				else {
					traceLine("No dictionary reorg timestamp available.");
				}
				traceLine("Updating existing Compressed Dictionary if necessary...");
				int nResult = UpdateExistingDB2MVSCompDictIfNecessary(IRS, InputTable, ctis, dds);
				traceLine(String.format("Updating existing Compressed Dictionary returned %d.", nResult));
				// A result of 8 or more aborts the whole method. A result of 0 means the partition
				// already exists and is skipped. Any other result is written and kept in
				// nUpdateResult.
				if (nResult >= 8) {
					return -1;
				}
				if (nResult == 0) {
					traceLine(String.format("Dictionary partition %d already available. Nothing to do.", dds.m_nPartition));
					continue;
				}
				// This keeps the result of the last dataset actually written for this table space.
				// A value of 2 later forces partition 0 to be rewritten.
				nUpdateResult = nResult;
				byte[] byData = dds.m_byData;
				int nLength = dds.m_nDataLen;
				int nDataPos = 0;
				int nDataSequence = 0;
				traceLine(String.format("Dictionary data length = %d.", nLength));
				if (nLength > 0) {
					while (nLength > 0) {
						nDataSequence++;
						traceLine(String.format("Writing new Compressed Dictionary data (sequence = %d)...", nDataSequence));
						// Only the first chunk is checked, so the data must hold at least 32 bytes
						// whenever nLength is positive.
						if (nDataSequence == 1) {
							// the 32 byte header must not be all zero
							boolean bOK = false;
							for (int i = 0; i < 32; i++) {
								if (byData[i] != 0) {
									bOK = true;
									break;
								}
							}
							if (!bOK) {
								traceLine("Invalid header found!!!");
								finalDictionaryDataset = dds;
								final RepoInputTable finalInputTable = InputTable;
								// syncExec runs the warning on the UI thread and blocks until the
								// user closes it. The values it uses are copied to finals because
								// the anonymous Runnable needs them.
								currEnv.mainDisplay.syncExec(new Runnable() {
									@Override
									public void run() {
										String szMsg = String.format("%s\n'%s.%s'\n%s",
																	getLanguage().GetText("The DB2 compression dictionary (partition %d) for input table", new Object[] {finalDictionaryDataset.m_nPartition}),
																	finalInputTable.m_szSourceName, getLanguage().GetText("contains an invalid header!", new Object[0]));
										
										MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
										messageBox.setText(Dashboard.ProductName);
										messageBox.setMessage(szMsg);
										messageBox.open();
									}
								});
								return -1;
							}
						}
						szQuery = "insert into <SCHEMA><CREATOR>DB2MVSCompDict (DatabaseName, TableSpaceDBID, TableSpacePSID, PartitionNumber, DataSequence, ValidFrom, ValidUntil, SourceName, BinData) ";
						szQuery += "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
						// Data is written in chunks of at most 2000 bytes, with DataSequence
						// counting from 1. For example, 4500 bytes become sequences 1, 2 and 3
						// holding 2000, 2000 and 500 bytes.
						int nBytesToWrite = Math.min(2000,nLength);
						byte[] pDataToWrite = new byte[nBytesToWrite];
						System.arraycopy(byData, nDataPos, pDataToWrite, 0, nBytesToWrite);
						Parameter = new ArrayList<RepoParameterStruct>();
						String szDB2Name = m_ImportProps.getProperty("RdbmsSource_DB2Name");
						RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
						RepoAccess.addPara(Parameter, "TableSpaceDBID", ctis.m_nDBID);
						RepoAccess.addPara(Parameter, "TableSpacePSID", ctis.m_nPSID);
						RepoAccess.addPara(Parameter, "PartitionNumber", dds.m_nPartition);
						RepoAccess.addPara(Parameter, "DataSequence", nDataSequence);
						RepoAccess.addPara(Parameter, "ValidFrom", dds.m_szValidFrom);
						RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
						RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
						if (pDataToWrite != null && pDataToWrite.length > 0) {
							RepoAccess.addPara(Parameter, "BinData", pDataToWrite, true);
						}
						// Despite its name, this keeps the lexically greatest ValidFrom among the
						// datasets written. Skipped datasets do not change it.
						if ( szMinValidFrom.compareTo(dds.m_szValidFrom) <= 0 ) {
							szMinValidFrom = dds.m_szValidFrom;
						}
						szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
						RS = RepoAccess.repositorySql(szQuery);
						RepoChangeReturnStruct RCRSTmp = RepoAccess.evaluateReturnStruct(RS,"DB2MVSCompDict","Insert",szQuery);
						if (RCRSTmp.m_nRc != 0) {
							traceLine(String.format("Writing new Compressed Dictionary data (sequence = %d) failed.", nDataSequence));
							IRS.m_nRc = 305;
							IRS.m_szErrMsg = String.format("Error writing new Compressed Dictionary data: %d (0x%08X).", RCRSTmp.m_nRc, RCRSTmp.m_nRc);
							if (RCRSTmp.m_lSqlError != 0 || RCRSTmp.m_szSqlMsg.length() > 0) {
								IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRSTmp.m_lSqlError, RCRSTmp.m_szSqlMsg);
							}
							traceLine(IRS.m_szErrMsg);
							return -1;
						}
						traceLine(String.format("New Compressed Dictionary data (sequence = %d) written.", nDataSequence));
						nLength -= nBytesToWrite;
						nDataPos += nBytesToWrite;
					}
				}
			}
			// Partition 0 is only considered when at least one dataset has a non-zero partition
			// number.
			if (bPartition000Needed) {
				traceLine("Checking for need of new partition 000...");
				szQuery = "select COUNT(*) from <SCHEMA><CREATOR>DB2MVSCompDict where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER>";
				int nCount = 0;
				Parameter = new ArrayList<RepoParameterStruct>();
				String szDB2Name = m_ImportProps.getProperty("RdbmsSource_DB2Name");
				RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
				RepoAccess.addPara(Parameter, "TableSpaceDBID", ctis.m_nDBID);
				RepoAccess.addPara(Parameter, "TableSpacePSID", ctis.m_nPSID);
				RepoAccess.addPara(Parameter, "PartitionNumber", 0);
				szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
				RS = RepoAccess.repositorySql(szQuery);
				RepoResultStruct ResultStruct = null;
				if ((RS != null) && (RS.bResult) && (RS.lErrCode == 0)) {
					ResultStruct = RepoAccess.createResultStruct(RS.szResult);
					if ((ResultStruct.m_nRecords != 0) && (ResultStruct.m_nColumns == 1)) {
						nCount = ResultStruct.getInt(0, 0);
					}
				}
				traceLine(String.format("Found %d existing partition 0 entries.", nCount));
				// Existing partition 0 rows are kept unless an update returned 2. A failed count
				// query leaves nCount at 0, so partition 0 is then rebuilt.
				if ((nCount != 0) && (nUpdateResult != 2)) {
					traceLine("No need for writing new Compressed Dictionary data (partition 000).");
					continue;
				}
				traceLine("Writing new Compressed Dictionary data (partition 000)...");
				// This reads the first chunk of every non-zero partition that matches
				// szMinValidFrom and the table's ValidUntil.
				szQuery = "select BinData from <SCHEMA><CREATOR>DB2MVSCompDict where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND TableSpacePSID = <PMARKER> AND PartitionNumber <> <PMARKER> AND DataSequence = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
				traceLine("Reading Compressed Dictionary data...");
				Parameter = new ArrayList<RepoParameterStruct>();
				RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
				RepoAccess.addPara(Parameter, "TableSpaceDBID", ctis.m_nDBID);
				RepoAccess.addPara(Parameter, "TableSpacePSID", ctis.m_nPSID);
				RepoAccess.addPara(Parameter, "PartitionNumber", 0);
				RepoAccess.addPara(Parameter, "DataSequence", 1);
				RepoAccess.addPara(Parameter, "ValidFrom", szMinValidFrom);
				RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
				
				szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
				RS = RepoAccess.repositorySql(szQuery);
				traceLine("Compressed Dictionary data read.");
				if ((RS == null) || (!RS.bResult) || (RS.lErrCode != 0)) {
					// A failed read, no rows, or an unexpected column count silently moves on to
					// the next table space, and the method can still return 0.
					continue;
				}
				ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				traceLine(String.format("Records = %d, Columns = %d\n", ResultStruct.m_nRecords, ResultStruct.m_nColumns));
				if (ResultStruct.m_nRecords == 0) {
					traceLine("No entries found to build partition 0.");
					continue;
				}
				if (ResultStruct.m_nColumns != 1) {
					continue;
				}
				// partition 0 is built from the 32 byte headers of the other partitions
				traceLine(String.format("Collecting data of %d rows...", ResultStruct.m_nRecords));
				// The buffer reserves 32 bytes per row. Rows that are null or shorter than 32
				// bytes add nothing, so zero bytes remain at the end. For example, 3 rows give 96
				// bytes, written as one insert.
				byte[] bBinDataCollection = new byte[32*ResultStruct.m_nRecords];
				int nPosDataCollection = 0;
				for (int nRow = 0; nRow < ResultStruct.m_nRecords; nRow++) {
					traceLine(String.format("Collecting data of row %d ...", nRow));
					byte[] bBinData = ResultStruct.getBinary(nRow, 0);
					if (bBinData != null) {
						traceLine("bBinData != null");
						if (bBinData.length >= 32) {
							for (int nPos = 0; nPos < 32; nPos++) {
								bBinDataCollection[nPosDataCollection++] = bBinData[nPos];
							}
						}
					}
					else {
						traceLine("bBinData = null");
					}
				}
				int nDataSequence = 0;
				int nLength = bBinDataCollection.length;
				nPosDataCollection = 0;
				int nBytesToWrite;
				// The collected headers are chunked like the dictionary data. For example, 70 rows
				// give 2240 bytes, written as sequences of 2000 and 240 bytes.
				while (nLength > 0) {
					nDataSequence++;
					traceLine(String.format("Writing new Compressed Dictionary data (sequence = %d)...", nDataSequence));
					szQuery = "insert into <SCHEMA><CREATOR>DB2MVSCompDict (DatabaseName, TableSpaceDBID, TableSpacePSID, PartitionNumber, DataSequence, ValidFrom, ValidUntil, SourceName, BinData) ";
					szQuery += "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
					nBytesToWrite = Math.min(2000, nLength);
					Parameter = new ArrayList<RepoParameterStruct>();
					RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
					RepoAccess.addPara(Parameter, "TableSpaceDBID", ctis.m_nDBID);
					RepoAccess.addPara(Parameter, "TableSpacePSID", ctis.m_nPSID);
					RepoAccess.addPara(Parameter, "PartitionNumber", 0);
					RepoAccess.addPara(Parameter, "DataSequence", nDataSequence);
					RepoAccess.addPara(Parameter, "ValidFrom", szMinValidFrom);
					RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
					RepoAccess.addPara(Parameter, "SourceName", InputTable.m_szSourceName);
					if (bBinDataCollection != null && bBinDataCollection.length > 0) {
						byte[] bData = new byte[nBytesToWrite];
						for (int nPos = 0; nPos < nBytesToWrite; nPos++) {
							bData[nPos] = bBinDataCollection[nPosDataCollection++];
						}
						RepoAccess.addPara(Parameter, "BinData", bData, true);
					}
					szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
					RS = RepoAccess.repositorySql(szQuery);
					RepoChangeReturnStruct RCRSTmp = RepoAccess.evaluateReturnStruct(RS, "DB2MVSCompDict", "Insert", szQuery);
					if (RCRSTmp.m_nRc != 0) {
						traceLine(String.format("Writing new Compressed Dictionary data (sequence = %d) failed.", nDataSequence));
						IRS.m_nRc = 305;
						IRS.m_szErrMsg = String.format("Error writing new Compressed Dictionary data: %d (0x%08X).", RCRSTmp.m_nRc, RCRSTmp.m_nRc);
						if (RCRSTmp.m_lSqlError != 0 || RCRSTmp.m_szSqlMsg.length() > 0) {
							IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRSTmp.m_lSqlError, RCRSTmp.m_szSqlMsg);
						}
						traceLine(IRS.m_szErrMsg);
						return -1;
					}
					traceLine(String.format("New Compressed Dictionary data (sequence = %d) written.", nDataSequence));
					nLength -= nBytesToWrite;
				}
				traceLine(String.format("Data of %d rows collected.", ResultStruct.m_nRecords));
			}
		}
		traceLine("DB2 MVS compression dictionary written.");
		
		return 0;
	}
	
	/**
	 * Writes only the fields that have a positive DB2LobPsId or a non-empty DB2LobPsIdA. It stops
	 * at the first failing change and returns that code; changes made before the failure are not
	 * undone. Returns 0 when all writes succeed or no field qualifies.
	 */
	private int writeRepositoryDB2LobPsIds(ImportResultStruct	IRS, RepoInputTable InputTable, ArrayList<RepoInputField> InputFields) {
		int nRc = 0;
		
		traceLine("Writing DB2 LOB PS Ids ...");
		for (RepoInputField InputField : InputFields) {
			if (!(InputField.m_nDB2LobPsId > 0 || InputField.m_szDB2LobPsIdA.length() > 0)) {
				continue;
			}
			// The same field is passed as both arguments.
			RepoChangeReturnStruct RCRSTmp = RepoInputField.change(InputField, InputField, false, false, false);
			if (RCRSTmp.m_nRc != 0) {
				nRc = RCRSTmp.m_nRc;
				break;
			}
		}
		if (nRc == 0) {
			traceLine("DB2 LOB PS Ids written.");
		}
		else {
			traceLine("Error while writing DB2 LOB PS Ids.");
		}
		return nRc;
	}
	
}
