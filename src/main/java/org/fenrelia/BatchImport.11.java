package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Drives batch imports from m_ImportProps and collects error texts in m_szErrorMessages for
 * reportErrorMessages.
 */
public class BatchImport {
	Properties			m_ImportProps 		= new Properties();
	ArrayList<String>	m_szErrorMessages	= new ArrayList<>();
	ImportTrace			m_ImportTrace		= new ImportTrace(true);
	Environment			m_Environment 		= new Environment();
	Globalization		m_Lang;
	
    
	/**
	 * Prepares a host Adabas import. It parses Adabas_Object and Adabas_Predict into colData and
	 * rewrites both properties. It also copies the counter and subtable options, derives a default
	 * output name, and fetches the table structure when an agent is set. Then it runs the import.
	 */
	private ImportResultStruct doImportAdabas() throws Exception {
		getAdabasInfoFromDataSource();
		
	    // The instance is not kept. The collected data is read from m_ImportProps afterwards, and
	    // all Adabas parsing below is skipped when that entry is absent.
	    new ImportPcFile(m_ImportProps);
	    AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
	    if (colData != null) {
	    	String szAdabasObject = m_ImportProps.getProperty("Adabas_Object");
			if (szAdabasObject!=null && szAdabasObject.length()>0) {
				// String.split drops trailing empty tokens, so "12," yields one token and is
				// treated as a file number without a password. ",pw" yields two tokens with an
				// empty file number.
				String[] szToken = szAdabasObject.split(",");
				if (szToken.length==1) {
					colData.m_szAdabasObjectFileNr 		= szToken[0];
					szAdabasObject 						= String.format("%s", colData.m_szAdabasObjectFileNr);
				} else if (szToken.length==2) {
					colData.m_szAdabasObjectFileNr 		= szToken[0];
					colData.m_szAdabasObjectPassword 	= szToken[1];
					colData.m_szAdabasObjectPassword	= AgentCommunication.decPwd(colData.m_szAdabasObjectPassword);
					if (AgentCommunication.checkPwd(colData.m_szAdabasObjectPassword, m_ImportProps.getProperty("DataSource_Agent"))!=null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					// The stored property holds the file number plus the encPwd result, not the
					// token as typed. The password kept in colData is the decPwd result that went
					// through checkPwd.
					szAdabasObject = String.format("%s,%s", colData.m_szAdabasObjectFileNr, AgentCommunication.encPwd(colData.m_szAdabasObjectPassword, szToken[1], m_ImportProps.getProperty("DataSource_Agent")));
				} else {
					m_szErrorMessages.add(m_Lang.GetText("The specified ADABAS information '%s' has invalid syntax.", new Object[]{szAdabasObject}));
					reportErrorMessages(true);
				}
				// Writes the rebuilt value back so later readers of Adabas_Object see the same
				// form that was parsed into colData.
				m_ImportProps.setProperty("Adabas_Object", szAdabasObject);
			}
			String szAdabasPredict = m_ImportProps.getProperty("Adabas_Predict");
			if (szAdabasPredict!=null && szAdabasPredict.length()>0) {
				// The PREDICT flag is set as soon as the property is non-empty, even when the
				// syntax turns out to be invalid.
				colData.m_bUsePredict = true;
				String[] szToken = szAdabasPredict.split(",");
				if (szToken.length==3) {
					colData.m_szPredictDbNr 		= szToken[0];
					colData.m_szPredictFileNr 		= szToken[1];
					colData.m_szAdabasObjectName 	= szToken[2];
					szAdabasPredict 				= String.format("%s,%s,%s", colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szAdabasObjectName);
				} else if (szToken.length==4) {
					colData.m_szPredictDbNr 		= szToken[0];
					colData.m_szPredictFileNr 		= szToken[1];
					colData.m_szAdabasObjectName 	= szToken[2];
					colData.m_szPredictPassword		= szToken[3];
					colData.m_szPredictPassword		= AgentCommunication.decPwd(colData.m_szPredictPassword);
					if (AgentCommunication.checkPwd(colData.m_szPredictPassword, m_ImportProps.getProperty("DataSource_Agent"))!=null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					// The fourth token goes through decPwd and checkPwd in the same way, and only
					// the encPwd form is written back to Adabas_Predict.
					szAdabasPredict					= String.format("%s,%s,%s,%s", colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szAdabasObjectName, AgentCommunication.encPwd(colData.m_szPredictPassword, szToken[3], m_ImportProps.getProperty("DataSource_Agent")));
				} else {
					m_szErrorMessages.add(m_Lang.GetText("The specified PREDICT information '%s' has invalid syntax.", new Object[]{szAdabasPredict}));
					reportErrorMessages(true);
				}
				m_ImportProps.setProperty("Adabas_Predict", szAdabasPredict);
			}
				
			String szDefaultPGC			= m_ImportProps.getProperty("Adabas_PG_Default");
			String szDefaultMFC			= m_ImportProps.getProperty("Adabas_MF_Default");
			String szCreateSubTabPG		= m_ImportProps.getProperty("Adabas_PG_Create_Subtables");
			String szCreateSubTabMF		= m_ImportProps.getProperty("Adabas_MF_Create_Subtables");
			String szCreateIndexPG		= m_ImportProps.getProperty("Adabas_PG_Create_IndexField");
			String szCreateIndexMF		= m_ImportProps.getProperty("Adabas_MF_Create_IndexField");
			String szIgnoreNonPredict	= m_ImportProps.getProperty("Adabas_IgnoreFieldsWithoutPredict");
			String szCipherCode			= m_ImportProps.getProperty("Adabas_Ciphercode");
					
			colData.m_nMinimumCounterLength			= 3;
			colData.m_nPeriodicGroupCounter			= AgentCommunication.parseInt(szDefaultPGC);
			colData.m_nMultipleFieldCounter			= AgentCommunication.parseInt(szDefaultMFC);
			// Only the exact value "Y" turns a flag on. Null, empty, "y" or any other text leaves
			// it false.
			colData.m_bCreatePgcSubtables			= (szCreateSubTabPG!=null && szCreateSubTabPG.length()>0) ? szCreateSubTabPG.equals("Y") : false;
			colData.m_bCreateMvcSubtables			= (szCreateSubTabMF!=null && szCreateSubTabMF.length()>0) ? szCreateSubTabMF.equals("Y") : false;
			colData.m_bGeneratePgcIndexField		= (szCreateIndexPG!=null && szCreateIndexPG.length()>0) ? szCreateIndexPG.equals("Y") : false;
			colData.m_bGenerateMvcIndexField		= (szCreateIndexMF!=null && szCreateIndexMF.length()>0) ? szCreateIndexMF.equals("Y") : false;
			colData.m_bIgnoreFieldsWithoutPredict	= (szIgnoreNonPredict!=null && szIgnoreNonPredict.length()>0) ? szIgnoreNonPredict.equals("Y") : false;
			colData.m_szAdabasCipherCode			= szCipherCode;
			
			// An explicit OutputObject_Name is kept. Only a missing or empty one is derived from
			// the object database and file numbers and stored back.
			String szOutputObjectName 	= m_ImportProps.getProperty("OutputObject_Name");
			if (szOutputObjectName==null || szOutputObjectName.length()==0) {
				String szAdabasObjectDbNr	= colData.m_szAdabasObjectDbNr;
				String szAdabasObjectFileNr	= colData.m_szAdabasObjectFileNr;
				// Pads the database and file numbers with leading zeros to at least five
				// characters, e.g. "12" and "345" give "T00012_00345". Longer values are kept
				// unchanged.
				while (szAdabasObjectDbNr.length()<5) {
					szAdabasObjectDbNr	= "0" + szAdabasObjectDbNr;
				}
				while (szAdabasObjectFileNr.length()<5) {
					szAdabasObjectFileNr	= "0" + szAdabasObjectFileNr;
				}
				szOutputObjectName  = "T" + szAdabasObjectDbNr + "_" + szAdabasObjectFileNr;
				m_ImportProps.setProperty("OutputObject_Name", szOutputObjectName);
			}
			
			// Retrieve the table structure from the data source agent
			String szAdabasAgent = m_ImportProps.getProperty("DataSource_Agent");
			ArrayList<AdabasField>	listAdabasFields = null;
			// The field list is only fetched when a data source agent is set. It is attached to
			// colData and descriptors are resolved only when the agent call returns 0.
			if (szAdabasAgent!=null && szAdabasAgent.length()>0) {
				listAdabasFields	= new ArrayList<AdabasField>();
				int nRc = ImportAgentAccess.Adabas_GetList_TableStructure(szAdabasAgent, colData.m_szSvc, colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szPredictPassword, colData.m_szAdabasObjectDbNr, colData.m_szAdabasObjectFileNr, colData.m_szAdabasObjectName, colData.m_szAdabasObjectPassword, listAdabasFields);
				if (nRc==0) {
					colData.m_AdabasFields	= listAdabasFields;
					resolveAdabasDescriptor();
				}
			}
			
			colData.m_bHostAdabasImport = true;
	    }
	    
		// Call the import
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		// The import shares this object's trace and environment, so its last message can be
		// reported below.
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportAdabas(IRS);
		// The import's own message is reported first, followed by the environment's last message
		// when it is non-empty.
		if (IRS.m_nRc != 0) {
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length()>0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return IRS;
	}
	
	
	/**
	 * Same preparation as doImportAdabas, with two additions: a DDM file may replace PREDICT, and
	 * PREDICT information may come from a separate AdabasPredict_Agent and be merged into the
	 * fields from the Adabas agent.
	 */
	private ImportResultStruct doImportAdabasLuw() throws Exception {
		getAdabasInfoFromDataSource();
		
	    new ImportPcFile(m_ImportProps);
	    AdabasCollectedData colData = (AdabasCollectedData) m_ImportProps.get("HostAdabas_CollectedData");
	    if (colData != null) {
	    	String szAdabasObject = m_ImportProps.getProperty("Adabas_Object");
			if (szAdabasObject!=null && szAdabasObject.length()>0) {
				String[] szToken = szAdabasObject.split(",");
				if (szToken.length==1) {
					colData.m_szAdabasObjectFileNr 		= szToken[0];
					szAdabasObject 						= String.format("%s", colData.m_szAdabasObjectFileNr);
				} else if (szToken.length==2) {
					colData.m_szAdabasObjectFileNr 		= szToken[0];
					colData.m_szAdabasObjectPassword 	= szToken[1];
					colData.m_szAdabasObjectPassword	= AgentCommunication.decPwd(colData.m_szAdabasObjectPassword);
					if (AgentCommunication.checkPwd(colData.m_szAdabasObjectPassword, m_ImportProps.getProperty("DataSource_Agent"))!=null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					szAdabasObject = String.format("%s,%s", colData.m_szAdabasObjectFileNr, AgentCommunication.encPwd(colData.m_szAdabasObjectPassword, szToken[1], m_ImportProps.getProperty("DataSource_Agent")));
				} else {
					m_szErrorMessages.add(m_Lang.GetText("The specified Adabas information '%s' has invalid syntax.", new Object[]{szAdabasObject}));
					reportErrorMessages(true);
				}
				m_ImportProps.setProperty("Adabas_Object", szAdabasObject);
			}
			String szAdabasDdm		= m_ImportProps.getProperty("Adabas_Luw_Ddm");
			String szAdabasPredict	= m_ImportProps.getProperty("Adabas_Predict");
			String szAdabasAgent	= m_ImportProps.getProperty("DataSource_Agent");
			String szPredictAgent	= m_ImportProps.getProperty("AdabasPredict_Agent");
			
			// specifying both DDM and PREDICT is not allowed
			if ((szAdabasDdm!=null && szAdabasDdm.length()>0) && (szAdabasPredict!=null && szAdabasPredict.length()>0)) {
				m_szErrorMessages.add(m_Lang.GetText("DDM and PREDICT are specified. This is an invalid combination.", new Object[0]));
				reportErrorMessages(true);
			}
			
			// if DDM specified, get information
			if (szAdabasDdm!=null && szAdabasDdm.length()>0) {
				colData.m_bUseDdm	= true;
				colData.m_bUsePredict = false;
				colData.m_szDdmFile = szAdabasDdm;
				boolean bSuccess = ImportHostAdabas.getInfoFromDdmFile(colData, szAdabasAgent);
				if (!bSuccess) {
					m_szErrorMessages.add(m_Lang.GetText("Unable to evaluate DDM file.", new Object[0]));
					reportErrorMessages(true);
				}
			}
			
			// if PREDICT specified, get information
			if (szAdabasPredict!=null && szAdabasPredict.length()>0) {
				colData.m_bUsePredict = true;
				colData.m_bUseDdm	= false;
				String[] szToken = szAdabasPredict.split(",");
				if (szToken.length==3) {
					colData.m_szPredictDbNr 		= szToken[0];
					colData.m_szPredictFileNr 		= szToken[1];
					colData.m_szAdabasObjectName 	= szToken[2];
					szAdabasPredict 				= String.format("%s,%s,%s", colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szAdabasObjectName);
				} else if (szToken.length==4) {
					colData.m_szPredictDbNr 		= szToken[0];
					colData.m_szPredictFileNr 		= szToken[1];
					colData.m_szAdabasObjectName 	= szToken[2];
					colData.m_szPredictPassword		= szToken[3];
					colData.m_szPredictPassword		= AgentCommunication.decPwd(colData.m_szPredictPassword);
					if (AgentCommunication.checkPwd(colData.m_szPredictPassword, m_ImportProps.getProperty("DataSource_Agent"))!=null) {
						m_szErrorMessages.add(AgentCommunication.getPwdError());
						reportErrorMessages(true);
					}
					szAdabasPredict					= String.format("%s,%s,%s,%s", colData.m_szPredictDbNr, colData.m_szPredictFileNr, colData.m_szAdabasObjectName, AgentCommunication.encPwd(colData.m_szPredictPassword, szToken[3], m_ImportProps.getProperty("DataSource_Agent")));
				} else {
					m_szErrorMessages.add(m_Lang.GetText("The specified PREDICT information '%s' has invalid syntax.", new Object[]{szAdabasPredict}));
					reportErrorMessages(true);
				}
				m_ImportProps.setProperty("Adabas_Predict", szAdabasPredict);
			}
				
			String szDefaultPGC			= m_ImportProps.getProperty("Adabas_PG_Default");
			String szDefaultMFC			= m_ImportProps.getProperty("Adabas_MF_Default");
			String szCreateSubTabPG		= m_ImportProps.getProperty("Adabas_PG_Create_Subtables");
			String szCreateSubTabMF		= m_ImportProps.getProperty("Adabas_MF_Create_Subtables");
			String szCreateIndexPG		= m_ImportProps.getProperty("Adabas_PG_Create_IndexField");
			String szCreateIndexMF		= m_ImportProps.getProperty("Adabas_MF_Create_IndexField");
			String szIgnoreNonPredict	= m_ImportProps.getProperty("Adabas_IgnoreFieldsWithoutPredict");
			String szCipherCode			= m_ImportProps.getProperty("Adabas_Ciphercode");
					
			colData.m_nMinimumCounterLength			= 3;
			colData.m_nPeriodicGroupCounter			= AgentCommunication.parseInt(szDefaultPGC);
			colData.m_nMultipleFieldCounter			= AgentCommunication.parseInt(szDefaultMFC);
			colData.m_bCreatePgcSubtables			= (szCreateSubTabPG!=null && szCreateSubTabPG.length()>0) ? szCreateSubTabPG.equals("Y") : false;
			colData.m_bCreateMvcSubtables			= (szCreateSubTabMF!=null && szCreateSubTabMF.length()>0) ? szCreateSubTabMF.equals("Y") : false;
			colData.m_bGeneratePgcIndexField		= (szCreateIndexPG!=null && szCreateIndexPG.length()>0) ? szCreateIndexPG.equals("Y") : false;
			colData.m_bGenerateMvcIndexField		= (szCreateIndexMF!=null && szCreateIndexMF.length()>0) ? szCreateIndexMF.equals("Y") : false;
			colData.m_bIgnoreFieldsWithoutPredict	= (szIgnoreNonPredict!=null && szIgnoreNonPredict.length()>0) ? szIgnoreNonPredict.equals("Y") : false;
			colData.m_szAdabasCipherCode			= szCipherCode;
			
			String szOutputObjectName 	= m_ImportProps.getProperty("OutputObject_Name");
			if (szOutputObjectName==null || szOutputObjectName.length()==0) {
				String szAdabasObjectDbNr	= colData.m_szAdabasObjectDbNr;
				String szAdabasObjectFileNr	= colData.m_szAdabasObjectFileNr;
				while (szAdabasObjectDbNr.length()<5) {
					szAdabasObjectDbNr	= "0" + szAdabasObjectDbNr;
				}
				while (szAdabasObjectFileNr.length()<5) {
					szAdabasObjectFileNr	= "0" + szAdabasObjectFileNr;
				}
				szOutputObjectName  = "T" + szAdabasObjectDbNr + "_" + szAdabasObjectFileNr;
				m_ImportProps.setProperty("OutputObject_Name", szOutputObjectName);
			}
			
			// Retrieve the table structure and, if a PREDICT agent is set, the PREDICT information
			ArrayList<AdabasField>	listAdabasFields 			= null;
			ArrayList<AdabasField>	listPredictFields			= null;
			if (szAdabasAgent!=null && szAdabasAgent.length()>0) {
				listAdabasFields	= new ArrayList<AdabasField>();
				int nRc				= 0;
				
				// An empty PREDICT agent, or one equal to the Adabas agent, means a single call to
				// the Adabas agent with the PREDICT coordinates. Otherwise the Adabas agent gets
				// "0", "0" and an empty password instead of the PREDICT values, and the PREDICT
				// data is fetched from szPredictAgent and merged in.
				if (szPredictAgent==null || szPredictAgent.length()==0 || szPredictAgent.equals(szAdabasAgent)) {
					nRc	=	ImportAgentAccess.Adabas_GetList_TableStructure(szAdabasAgent,
																				colData.m_szSvc,
																				colData.m_szPredictDbNr,
																				colData.m_szPredictFileNr,
																				colData.m_szPredictPassword,
																				colData.m_szAdabasObjectDbNr,
																				colData.m_szAdabasObjectFileNr,
																				colData.m_szAdabasObjectName,
																				colData.m_szAdabasObjectPassword,
																				listAdabasFields);
				} else {
					nRc = ImportAgentAccess.Adabas_GetList_TableStructure(szAdabasAgent,
																			colData.m_szSvc,
																			"0",
																			"0",
																			"",
																			colData.m_szAdabasObjectDbNr,
																			colData.m_szAdabasObjectFileNr,
																			colData.m_szAdabasObjectName,
																			colData.m_szAdabasObjectPassword,
																			listAdabasFields);
					// PREDICT data is requested from the separate agent only after the structure
					// call succeeded and both PREDICT numbers are non-empty.
					if (nRc==0 && colData.m_szPredictDbNr.length()!=0 && colData.m_szPredictFileNr.length()!=0) {
						listPredictFields = new ArrayList<AdabasField>();
						ImportAgentAccess.Adabas_Predict_GetList(szPredictAgent, 
																	colData.m_szSvc,
																	colData.m_szPredictDbNr,
																	colData.m_szPredictFileNr,
																	colData.m_szPredictPassword,
																	colData.m_szAdabasObjectDbNr,
																	colData.m_szAdabasObjectFileNr,
																	colData.m_szAdabasObjectName,
																	colData.m_szAdabasObjectPassword,
																	listPredictFields);
						if (listPredictFields!=null) {
							if (!listPredictFields.isEmpty()) {
								// Update information from listPredictFields
								for (AdabasField field : listAdabasFields) {
									for (AdabasField predictField : listPredictFields) {
										// Fields are matched only by m_szAdabasName, and the first
										// PREDICT entry with that name wins. Adabas fields with no
										// match keep their own PREDICT name, type, length, scale
										// and occurs.
										if (field.m_szAdabasName.equals(predictField.m_szAdabasName)) {
											field.m_szPredictName	= predictField.m_szPredictName;
											field.m_szPredictType	= predictField.m_szPredictType;
											field.m_nPredictLength	= predictField.m_nPredictLength;
											field.m_nPredictScale	= predictField.m_nPredictScale;
											field.m_nOccurs			= predictField.m_nOccurs;
											break;
										}
									}
								}
								listPredictFields.clear();	// don't need this anymore
							}
						}
					}
				}
				
				// This block runs for any non-empty PREDICT agent once the structure call returned
				// 0 and both PREDICT numbers are non-empty. The merge follows the same
				// name-matching rule as above.
				if (nRc==0 && 
					colData.m_szPredictDbNr.length()!=0 && colData.m_szPredictFileNr.length()!=0 && 
					szPredictAgent!=null && szPredictAgent.length()>0) {
					// we have *ADABAS*, but may also use *PREDICT*
					listPredictFields = new ArrayList<AdabasField>();
					ImportAgentAccess.Adabas_Predict_GetList(szPredictAgent, 
																colData.m_szSvc,
																colData.m_szPredictDbNr,
																colData.m_szPredictFileNr,
																colData.m_szPredictPassword,
																colData.m_szAdabasObjectDbNr,
																colData.m_szAdabasObjectFileNr,
																colData.m_szAdabasObjectName,
																colData.m_szAdabasObjectPassword,
																listPredictFields);
					if (listPredictFields!=null) {
						if (!listPredictFields.isEmpty()) {
							// Update information from listPredictFields
							for (AdabasField field : listAdabasFields) {
								for (AdabasField predictField : listPredictFields) {
									if (field.m_szAdabasName.equals(predictField.m_szAdabasName)) {
										field.m_szPredictName	= predictField.m_szPredictName;
										field.m_szPredictType	= predictField.m_szPredictType;
										field.m_nPredictLength	= predictField.m_nPredictLength;
										field.m_nPredictScale	= predictField.m_nPredictScale;
										field.m_nOccurs			= predictField.m_nOccurs;
										break;
									}
								}
							}
							listPredictFields.clear();	// don't need this anymore
						}
					}
				}
				
				// When the structure call fails, nothing from listAdabasFields reaches colData,
				// and neither the DDM evaluation nor descriptor resolution runs.
				if (nRc==0 ) {
					colData.m_AdabasFields	= listAdabasFields;
					
					// The DDM file is evaluated after the field list is stored in colData and
					// before descriptors are resolved.
					if (colData.m_bUseDdm) {
						if (colData.m_szDdmFile!=null && colData.m_szDdmFile.length()>0) {
							// get information from the DDM file
							ImportHostAdabas.EvaluateDdmFile(colData, szAdabasAgent);
						}
					}
					
					resolveAdabasDescriptor();
				}
			}
	    }
	    
		// Call the import
		Import classImport = new Import(m_ImportProps, true, m_Environment);
		classImport.m_ImportTrace = m_ImportTrace;
		ImportResultStruct IRS = new ImportResultStruct();
		classImport.doImportAdabas(IRS);
		if (IRS.m_nRc != 0) {
			m_szErrorMessages.add(IRS.m_szErrMsg);
			if (m_Environment.szLastMessage.length()>0)
				m_szErrorMessages.add(m_Environment.szLastMessage);
			reportErrorMessages(true);
		}
		return IRS;
	}
	

}
