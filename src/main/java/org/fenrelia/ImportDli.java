package org.fenrelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Properties;

public class ImportDli {

	Properties m_ImportProps;
	ImportTrace m_ImportTrace;

	boolean m_bVse;
	boolean m_bPathCall;

	String m_szAgentName;
	String m_szDsnName;
	String m_szPsbName;
	String m_szMember;
	String m_szSegment;
	short  m_sSegmentLen;

	String m_szRawData;
	String m_szKfaOutputData;

	public ImportDli(Properties importProps) {
		m_ImportProps = importProps;
		m_ImportTrace = new ImportTrace(true);

		m_bVse = false;
		m_bPathCall = false;

		m_szAgentName = "";
		m_szDsnName = "";
		m_szPsbName = "";
		m_szMember = "";
		m_szSegment = "";
		m_sSegmentLen = 0;

		m_szRawData = "";
		m_szKfaOutputData = "";
	}

	int startImport(ArrayList<RepoInputField> InputFields, ImportTableStructure Table) {
		int nFieldIndex = 0;
		int nHeaderLength, nKeyLength, nBaseKeyLength, nInputFieldIndex;
		int nStartOffset;
		boolean bBaseSegmentReached;
		String szKfaMapping;
		String szSegmentKeys;
		String szSegmentInfo;
		String szSegment;
		String szMember;
		String szPsbLib;
		String szDbdLib;
		String szAgentName;
		String szRawData;
		String szTemp;

		// check for segment
		szSegmentInfo = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
		if (szSegmentInfo == null || szSegmentInfo.length() == 0) {
			szSegmentInfo = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
		}
		if (szSegmentInfo == null || szSegmentInfo.length() == 0) {
			return 0;
		}

		// get data from properties
		szAgentName = m_ImportProps.getProperty("Bindto_Agent");
		String[] szSplit = szSegmentInfo.split(",");
		szSegment  = szSplit[0];
		szMember   = szSplit[1];
		szPsbLib   = szSplit[2];
		szDbdLib   = szSplit[3];
		
		m_szAgentName = szAgentName;
		m_szDsnName   = szDbdLib;
		m_szPsbName   = szPsbLib;
		m_szSegment   = szSegment;
		m_szMember    = szMember;
		
		// create PCB
		Pcb pcb = createPcb(szPsbLib, szDbdLib, szMember, szAgentName);
		if (pcb == null) {
			traceLine("ERROR: Could not detect PCB");
			return -1;
		}

		// find segment
		DbdSegment baseSegment = null;
		for (DbdSegment segment : pcb.m_Dbd.m_SegmentList) {
			if (szSegment.equals(segment.m_szSEGMENTNAME)) {
				baseSegment = segment;
				break;
			}
		}
		
		// check segment
		if (baseSegment == null) {
			traceLine("ERROR: Could not detect segment");
			return -1;
		}

		// get name mapping for key contatenation
		szKfaMapping = getKfaMapping(baseSegment);

		// get max. key length
		nBaseKeyLength = baseSegment.getMaxKeyLength(this);

		DbdSegment segment = baseSegment;
		nHeaderLength = 8;
		nKeyLength = 0;
		szTemp = "";
		ArrayList<DbdSegment> AncestorSegmentList =new ArrayList<DbdSegment>();
		ArrayList<RepoInputField> KfaFieldList = new ArrayList<RepoInputField>();
		DbdSegmentField field2 = null;
		nInputFieldIndex = 0;
		do {
			AncestorSegmentList.add(0, segment);
			if (segment.m_FieldList.isEmpty()) {
				traceLine(String.format("(Ancestor) segment '%s' has no fields.", segment.m_szSEGMENTNAME));
			}
			else {
				nKeyLength = segment.getMaxKeyLength(this);
				if (nKeyLength == 0) {
					traceLine(String.format("(Ancestor) segment '%s' has no keys.", segment.m_szSEGMENTNAME));
				}
				else {
					nHeaderLength += nKeyLength;
					if (segment == baseSegment) {
						for (DbdSegmentField field : baseSegment.m_FieldList) {
							if (!field.m_bKeyField) {
								continue;
							}
							if (field.m_bXdFld) {
								for (int nInternalCounter=0; nInternalCounter<5; nInternalCounter++) {
									if (field.m_sKeyLength[nInternalCounter] != 0) {
										RepoInputField inputField = new RepoInputField();
										inputField.m_szFieldName = String.format("KFA_%s_%d", field.m_szFIELDXDFLDNAME.trim(), nInternalCounter);
										inputField.m_szDescription = String.format("Key feedback area of segment '%s'", segment.m_szSEGMENTNAME);
										inputField.m_nFieldType = 2452; // 0 PIC X
										inputField.m_nFieldLen = field.m_sKeyLength[nInternalCounter];
										inputField.m_szFieldActive = ImportAgentAccess.getLanguage().GetText("Yes");
										KfaFieldList.add(0, inputField);
										traceLine(String.format("Creating field '%s' for key feedback area.", inputField.m_szFieldName));
										// mark field with created name
										field.m_szKeyFieldName[nInternalCounter] = inputField.m_szFieldName;
									}
								}
							}
							else if (field.m_bSeq) {
								RepoInputField inputField = new RepoInputField();
								inputField.m_szFieldName = String.format("KFA_%s", field.m_szFIELDXDFLDNAME.trim());
								inputField.m_szDescription = String.format("Key feedback area of segment '%s'", segment.m_szSEGMENTNAME);
								inputField.m_nFieldType = 2452; // 0 PIC X
								inputField.m_nFieldLen = field.m_sKeyLength[0];
								inputField.m_szFieldActive = ImportAgentAccess.getLanguage().GetText("Yes");
								KfaFieldList.add(0, inputField);
								traceLine(String.format("Creating field '%s' for key feedback area.", inputField.m_szFieldName));
								// mark field with created name
								field.m_szKeyFieldName[0] = inputField.m_szFieldName;

								// Field function exits: add EXCLUDE marker
								String szExcludeKfa = String.format("KFA_EXCLUDE=%s;", inputField.m_szFieldName);
								String m_szKfaOutputData = this.m_szKfaOutputData;
								this.m_szKfaOutputData = m_szKfaOutputData + szExcludeKfa;

								nStartOffset = 0;
								nStartOffset = segment.getOffset(this);
								nStartOffset--;
								inputField.m_nUserFieldExitNo = nStartOffset;

								// Field function exits: add INCLUDE marker
								szSegmentKeys = "";
								int nPos = 0;
								for (RepoInputField inField : InputFields) {
									if (inField.m_szRedefineOfField.length() > 0) {
										continue;
									}
									nPos += inField.m_nFieldLen;
									if (nPos > nKeyLength) {
										break;
									}
									if (szSegmentKeys.length() > 0) {
										szSegmentKeys += ",";
									}
									szSegmentKeys += inField.m_szFieldName;
									// make an odd field type even
									if (inField.m_nFieldType != 0) {
										if (inField.m_nFieldType %2 == 1) {
											inField.m_nFieldType--;
										}
									}
								}
								if (szSegmentKeys.length() > 0) {
									szSegmentKeys = "KFA_INCLUDE=" + szSegmentKeys + ";";
									m_szKfaOutputData = this.m_szKfaOutputData;
									this.m_szKfaOutputData = m_szKfaOutputData + szSegmentKeys;
								}
							}
						}
					}
					else {
						String szKfaSuffix = segment.m_szSEGMENTNAME.trim();
						if (szKfaMapping.length() > 0) {
							String szNeedle = szKfaSuffix + "=";
							int nPos = szKfaMapping.indexOf(szNeedle);
							if (nPos != -1) {
								String szSubstName = szKfaMapping.substring(nPos + szNeedle.length());
								nPos = szSubstName.indexOf(";");
								if (nPos != -1) {
									szSubstName = szSubstName.substring(0, nPos);
								}
								if (szSubstName.length() > 0) {
									szKfaSuffix = szSubstName;
								}
							}
						}
						RepoInputField inputField = new RepoInputField();
						inputField.m_szFieldName = String.format("KFA_%s", szKfaSuffix);
						inputField.m_szDescription = String.format("Key feedback area of segment '%s'", segment.m_szSEGMENTNAME);
						inputField.m_nFieldType = 2452; // 0 PIC X
						inputField.m_nFieldLen = nKeyLength;
						inputField.m_szFieldActive = ImportAgentAccess.getLanguage().GetText("Yes");
						KfaFieldList.add(0, inputField);
						traceLine(String.format("Creating field '%s' for key feedback area.", inputField.m_szFieldName));
					}
				}
			}
		}
		while ((segment = segment.m_Parent) != null);

		bBaseSegmentReached = false;
		szRawData = "";
		int nPos = 0;

		for (RepoInputField inField : InputFields) {
			inField.m_nFieldSequence += KfaFieldList.size();
		}

		// Add to Input Fields
		for (RepoInputField inField : KfaFieldList) {
			inField.m_nFieldSequence = nPos + 1;
			InputFields.add(nPos++, inField);
		}

		// Add to Output
		// calculate offset for output fields
		nPos = 0;
		boolean bIsDli = false;
		String szTargetType = m_ImportProps.getProperty("OutputTargetType");
		if (szTargetType != null && szTargetType.equals("DLI")) {
			bIsDli = true;
		}
		for (RepoInputField inField : KfaFieldList) {
			RepoOutputField newOut = new RepoOutputField();
			newOut.m_szOutputFieldName = inField.m_szFieldName;
			newOut.m_szFieldActive = inField.m_szFieldActive;
			// if target table is same as source table DLI, then take over type; otherwise convert
			newOut.m_nFieldType    = inField.m_nFieldType - (bIsDli ? 0 : 2000);
			newOut.m_nFieldLen     = inField.m_nFieldLen;
			newOut.m_nFieldScale   = inField.m_nFieldScale;
			Table.m_ObjectStructure.m_OutputFields.add(nPos++, newOut);
			// Add linkage
			RepoReplicationLinkage linkage = new RepoReplicationLinkage();
			linkage.m_szInputFieldName = inField.m_szFieldName;
			linkage.m_szOutputFieldName = newOut.m_szOutputFieldName;
			Table.m_ObjectStructure.m_Linkages.add(linkage);
		}

		// Add to SubTables
		for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables) {

			RepoOutputTable    subOut     = sub.m_OutputTable;
			ArrayList<RepoOutputField> subFields  = sub.m_OutputFields;
			ArrayList<RepoReplicationLinkage> subLinks = sub.m_Linkages;
			String szKfaKeys = "";
			nPos = 0;
			for (RepoInputField inField : KfaFieldList) {

				// Key list for subtable key
				if (szKfaKeys.length() > 0) {
					szKfaKeys += ",";
				}
				szKfaKeys += inField.m_szFieldName;

				// Output field
				RepoOutputField newOut = new RepoOutputField();
				newOut.m_szOutputFieldName = inField.m_szFieldName;
				newOut.m_szFieldActive = inField.m_szFieldActive;
				newOut.m_nFieldLen = inField.m_nFieldLen;
				newOut.m_nFieldScale = inField.m_nFieldScale;

				switch (inField.m_nFieldType - inField.m_nFieldType % 2) {
				case 2384: // REPO_INPUT_TYPE_NUM_DISPLAY: // ZONED
					newOut.m_nFieldType = 384; // REPO_OUTPUT_TYPE_NUM_DISPLAY:
					break;
				case 2000: // REPO_INPUT_TYPE_NUM_DISPLAY_UNSIGNED: // ZONED UNSIGNED
					newOut.m_nFieldType = 484; // REPO_OUTPUT_TYPE_NUM_DISPLAY_UNSIGNED:
					break;
				case 2388: // REPO_INPUT_TYPE_NUM_DISPLAY_LEADING: // ZONED Leading Sign
					newOut.m_nFieldType = 388; // REPO_OUTPUT_TYPE_NUM_DISPLAY_LEADING:
					break;
				case 2010: // REPO_INPUT_TYPE_NUM_DISPLAY_LEADING_UNSIGNED: // ZONED Leading Sign Unsigned
					newOut.m_nFieldType = 456; // REPO_OUTPUT_TYPE_NUM_DISPLAY_LEADING_UNSIGNED:
					break;
				case 2392: // REPO_INPUT_TYPE_NUM_DISPLAY_SEPARATE: // ZONED Separate Sign
					newOut.m_nFieldType = 392; // REPO_OUTPUT_TYPE_NUM_DISPLAY_SEPARATE:
					break;
				case 2484: // REPO_INPUT_TYPE_NUM_DISPLAY_SEPARATE_UNSIGNED: // ZONED Separate Sign Unsigned
					newOut.m_nFieldType = 484; // REPO_OUTPUT_TYPE_NUM_DISPLAY_SEPARATE_UNSIGNED:
					break;
				case 2480: // REPO_INPUT_TYPE_NUM_BINARY: // BINARY
					newOut.m_nFieldType = 480; // REPO_OUTPUT_TYPE_NUM_BINARY
					break;
				case 2496: // REPO_INPUT_TYPE_NUM_BINARY_UNSIGNED: // BINARY UNSIGNED
					newOut.m_nFieldType = 496; // REPO_OUTPUT_TYPE_NUM_BINARY_UNSIGNED:
					break;
				case 2452: // REPO_INPUT_TYPE_ALPHA: // PIC X
					newOut.m_nFieldType = 452; // REPO_OUTPUT_TYPE_ALPHA
					break;
				case 2468: // REPO_INPUT_TYPE_BINARY: // Binary
					newOut.m_nFieldType = 468; // REPO_OUTPUT_TYPE_BINARY
					break;
				case 2500: // REPO_INPUT_TYPE_NUM_PACKED_UNSIGNED: // PACKED UNSIGNED
					newOut.m_nFieldType = 500; // REPO_OUTPUT_TYPE_NUM_PACKED_UNSIGNED:
					break;
				default:
					newOut.m_nFieldType = inField.m_nFieldType - 2000;
					break;
				}
				subFields.add(nPos++, newOut);

				// Add linkage
				RepoReplicationLinkage linkage = new RepoReplicationLinkage();
				linkage.m_szInputFieldName = inField.m_szFieldName;
				linkage.m_szOutputFieldName = newOut.m_szOutputFieldName;
				subLinks.add(linkage);
			}
			if (subOut.m_szUniqueKeyFields.length() > 0) {
				subOut.m_szUniqueKeyFields = szKfaKeys + "," + subOut.m_szUniqueKeyFields;
			}
			else {
				subOut.m_szUniqueKeyFields = szKfaKeys;
			}
		}

		DbdSegmentField field = null;
		while (nFieldIndex < baseSegment.m_FieldList.size()){
			field = baseSegment.m_FieldList.get(nFieldIndex++);

			if ((field == null) && bBaseSegmentReached ) {
				break; // next key level
			}

			if (field == null || field.m_bKeyField) {
				if ((field != null) && field.m_bGeneratedAltField) {
					szRawData += String.format("STARTKEY=PCB=%d,", field.m_nAltPcbNumber);
				}
				else {
					szRawData += String.format("STARTKEY=PCB=%d,", pcb.m_nPcb);
				}

				for (DbdSegment ancSegment : AncestorSegmentList) {
					if (ancSegment != AncestorSegmentList.get(0)) {
						szRawData += ",\r\n               ";
					}

					szRawData += String.format("SSA=%-8s", ancSegment.m_szSEGMENTNAME);

					if (m_bPathCall && pcb.m_bHasPathCall) {
						szRawData += "*D";
					}

					if (ancSegment.m_FieldList.isEmpty()) {
						szRawData += "  ";
						continue;
					}

					if (ancSegment != baseSegment) {
						field2 = ancSegment.m_FieldList.get(0);
					}
					else {
						bBaseSegmentReached = true;
						if (ancSegment.m_FieldList.size() == 1) {
							field2 = ancSegment.m_FieldList.get(0);
						}
						else {
							field2 = field;
						}
					}

					traceLine(String.format("Keys of segment '%s':  ", ancSegment.m_szSEGMENTNAME));

					if (field2 != null) {
						for (int n=0; n<5; n++) {
							if (field2.m_sKeyLength[n] == 0) {
								continue;
							}
							traceLine(String.format("[Offset:%d, Length:%d] ", (field2.m_sFIELDOFFSET[n] - 1), field2.m_sKeyLength[n]));
						}
					}

					szTemp = "";

					if (ancSegment == baseSegment) {

						if (nBaseKeyLength != 0) {
							// add all key fields
							traceLine("Segment has a key");

							nInputFieldIndex = 0;
				            for (int n=0; n<5; n++) {
			            		if (field2.m_sKeyLength[n] != 0) {
				            		if (szTemp.length() != 0) {
				            			szTemp += ",";
				            		}
				            		String szKeyFieldName = field2.m_szKeyFieldName[n];
				            		szTemp += szKeyFieldName;
			            		}
						    }
						}
					}
					else {
						if (nInputFieldIndex < InputFields.size()) {
							RepoInputField inField = InputFields.get(nInputFieldIndex++);
							String szName = inField.m_szFieldName;
							szTemp = szName;
						}
					}

					if (field2 != null && szTemp.length() != 0) {
						String szTemp2 = "";
						if (m_bVse) {
							szTemp2 = String.format("(%-8s%sFIELDS(%s))", field2.m_szFIELDXDFLDNAME, pcb.m_Dbd.m_cDATABASEORGANIZATION == '\u0006' ? "==" : ">=", szTemp);
							szRawData += szTemp2;
						}
						else {
							szTemp2 = String.format("(%-8s%sFIELDS(%s))", field2.m_szFIELDXDFLDNAME, pcb.m_Dbd.m_cDATABASEORGANIZATION == '\r' ? "==" : ">=", szTemp);
							szRawData += szTemp2;
						}
					}

				}

				szRawData += ".\r\n";

				if (baseSegment.m_FieldList.size() > nFieldIndex) {
					field = baseSegment.m_FieldList.get(nFieldIndex++);
				}
				else {
					field = null;
				}
			}

			if (field == null) {
				break;
			}
		}

		szTemp = String.format("SEGMENT_DATA=%d\r\n", nHeaderLength);
		szRawData += szTemp;
		traceLine("Resulting raw data:");
		traceLine(String.format("HOSTFILE=%s(DLI)", pcb.m_szPsb));
		traceLine(szRawData);

		m_szRawData = szRawData;
		return 0;
	}

	String getKfaMapping(DbdSegment baseSegment) {

		String szKfaMapping = "";
		boolean bBaseSegmentReached = false;
		DbdSegmentField field = null;
		int nFieldIndex = 0;
		ArrayList<DbdSegment> AncestorSegmentList = new ArrayList<DbdSegment>();
		DbdSegment segment = baseSegment;
		DbdSegmentField field2 = null;

		// create list of ancestors
		do {
			AncestorSegmentList.add(0, segment);
		}
		while ((segment = segment.m_Parent) != null);

		while (nFieldIndex < baseSegment.m_FieldList.size()){
			field = baseSegment.m_FieldList.get(nFieldIndex++);

			if ((field == null) && bBaseSegmentReached ) {
				break; // next key level
			}

			if (field == null || field.m_bKeyField) {

				for (DbdSegment ancSegment : AncestorSegmentList) {
					szKfaMapping += String.format("%s",ancSegment.m_szSEGMENTNAME.trim());

					if (ancSegment.m_FieldList.isEmpty()) {
						szKfaMapping += "";
						continue;
					}

					if (ancSegment != baseSegment) {
						field2 = ancSegment.m_FieldList.get(0);
					}
					else {
						bBaseSegmentReached = true;
						if (ancSegment.m_FieldList.size() == 1) {
							field2 = ancSegment.m_FieldList.get(0);
						}
						else {
							field2 = field;
						}
					}

					if (field2 != null) {
						for (int n=0; n<5; n++) {
							if (field2.m_sKeyLength[n] == 0) {
								continue;
							}
						}
					}

					if (field2 != null) {
						szKfaMapping += String.format("=%s;",field2.m_szFIELDXDFLDNAME.trim());
					}

				}

				if (baseSegment.m_FieldList.size() > nFieldIndex) {
					field = baseSegment.m_FieldList.get(nFieldIndex++);
				}
				else {
					field = null;
				}
			}

			if (field == null) {
				break;
			}
		}
		return szKfaMapping;
	}

	int startOfflineImport(ArrayList<RepoInputField> InputFields, ImportTableStructure Table) {
		int nFieldIndex = 0;
		int nHeaderLength, nKeyLength, nBaseKeyLength, nInputFieldIndex;
		int nStartOffset;
		boolean bBaseSegmentReached;
		String szKfaMapping;
		String szSegmentKeys;
		String szSegmentInfo;
		String szSegment;
		String szMember;
		String szAgentName;
		String szRawData;
		String szTemp;

		// check for segment
		String szBindtoDliFile = m_ImportProps.getProperty("Bindto_PCFile_Dli");
		if (szBindtoDliFile == null || !szBindtoDliFile.equals("Y")) {
			return 1;
		}
		szSegmentInfo = m_ImportProps.getProperty("Bindto_PCFile_Dli_SegmentInfo");
		szMember = m_ImportProps.getProperty("Bindto_PCFile_Dli_Member");
		if (szSegmentInfo == null || szSegmentInfo.length() == 0) {
			return 0;
		}

		// get data from properties
		szAgentName = m_ImportProps.getProperty("Bindto_Agent");
		szSegment   = szSegmentInfo;
		
		m_szAgentName = szAgentName;
		m_szSegment   = szSegment;
		m_szMember    = szMember;
		
		// create PCB
		Pcb pcb = createOfflinePcb(szMember, szAgentName);
		if (pcb == null) {
			traceLine("ERROR: Could not detect PCB");
			return -1;
		}

		// find segment
		DbdSegment baseSegment = null;
		for (DbdSegment segment : pcb.m_Dbd.m_SegmentList) {
			if (szSegment.equals(segment.m_szSEGMENTNAME)) {
				baseSegment = segment;
				break;
			}
		}
		
		// check segment
		if (baseSegment == null) {
			traceLine("ERROR: Could not detect segment");
			return -1;
		}

		// get name mapping for key contatenation
		szKfaMapping = getKfaMapping(baseSegment);

		// get max. key length
		nBaseKeyLength = baseSegment.getMaxKeyLength(this);

		DbdSegment segment = baseSegment;
		nHeaderLength = 8;
		nKeyLength = 0;
		szTemp = "";
		ArrayList<DbdSegment> AncestorSegmentList =new ArrayList<DbdSegment>();
		ArrayList<RepoInputField> KfaFieldList = new ArrayList<RepoInputField>();
		DbdSegmentField field2 = null;
		nInputFieldIndex = 0;
		do {
			AncestorSegmentList.add(0, segment);
			if (segment.m_FieldList.isEmpty()) {
				traceLine(String.format("(Ancestor) segment '%s' has no fields.", segment.m_szSEGMENTNAME));
			}
			else {
				nKeyLength = segment.getMaxKeyLength(this);
				if (nKeyLength == 0) {
					traceLine(String.format("(Ancestor) segment '%s' has no keys.", segment.m_szSEGMENTNAME));
				}
				else {
					nHeaderLength += nKeyLength;
					if (segment == baseSegment) {
						for (DbdSegmentField field : baseSegment.m_FieldList) {
							if (!field.m_bKeyField) {
								continue;
							}
							if (field.m_bXdFld) {
								for (int nInternalCounter=0; nInternalCounter<5; nInternalCounter++) {
									if (field.m_sKeyLength[nInternalCounter] != 0) {
										RepoInputField inputField = new RepoInputField();
										inputField.m_szFieldName = String.format("KFA_%s_%d", field.m_szFIELDXDFLDNAME.trim(), nInternalCounter);
										inputField.m_szDescription = String.format("Key feedback area of segment '%s'", segment.m_szSEGMENTNAME);
										inputField.m_nFieldType = 2452; // 0 PIC X
										inputField.m_nFieldLen = field.m_sKeyLength[nInternalCounter];
										inputField.m_szFieldActive = ImportAgentAccess.getLanguage().GetText("Yes");
										KfaFieldList.add(0, inputField);
										traceLine(String.format("Creating field '%s' for key feedback area.", inputField.m_szFieldName));
										// mark field with created name
										field.m_szKeyFieldName[nInternalCounter] = inputField.m_szFieldName;
									}
								}
							}
							else if (field.m_bSeq) {
								RepoInputField inputField = new RepoInputField();
								inputField.m_szFieldName = String.format("KFA_%s", field.m_szFIELDXDFLDNAME.trim());
								inputField.m_szDescription = String.format("Key feedback area of segment '%s'", segment.m_szSEGMENTNAME);
								inputField.m_nFieldType = 2452; // 0 PIC X
								inputField.m_nFieldLen = field.m_sKeyLength[0];
								inputField.m_szFieldActive = ImportAgentAccess.getLanguage().GetText("Yes");
								KfaFieldList.add(0, inputField);
								traceLine(String.format("Creating field '%s' for key feedback area.", inputField.m_szFieldName));
								// mark field with created name
								field.m_szKeyFieldName[0] = inputField.m_szFieldName;

								// Field function exits: add EXCLUDE marker
								String szExcludeKfa = String.format("KFA_EXCLUDE=%s;", inputField.m_szFieldName);
								String m_szKfaOutputData = this.m_szKfaOutputData;
								this.m_szKfaOutputData = m_szKfaOutputData + szExcludeKfa;

								nStartOffset = 0;
								nStartOffset = segment.getOffset(this);
								nStartOffset--;
								inputField.m_nUserFieldExitNo = nStartOffset;

								// Field function exits: add INCLUDE marker
								szSegmentKeys = "";
								int nPos = 0;
								for (RepoInputField inField : InputFields) {
									if (inField.m_szRedefineOfField.length() > 0) {
										continue;
									}
									nPos += inField.m_nFieldLen;
									if (nPos > nKeyLength) {
										break;
									}
									if (szSegmentKeys.length() > 0) {
										szSegmentKeys += ",";
									}
									szSegmentKeys += inField.m_szFieldName;
									// make an odd field type even
									if (inField.m_nFieldType != 0) {
										if (inField.m_nFieldType %2 == 1) {
											inField.m_nFieldType--;
										}
									}
								}
								if (szSegmentKeys.length() > 0) {
									szSegmentKeys = "KFA_INCLUDE=" + szSegmentKeys + ";";
									m_szKfaOutputData = this.m_szKfaOutputData;
									this.m_szKfaOutputData = m_szKfaOutputData + szSegmentKeys;
								}
							}
						}
					}
					else {
						String szKfaSuffix = segment.m_szSEGMENTNAME.trim();
						if (szKfaMapping.length() > 0) {
							String szNeedle = szKfaSuffix + "=";
							int nPos = szKfaMapping.indexOf(szNeedle);
							if (nPos != -1) {
								String szSubstName = szKfaMapping.substring(nPos + szNeedle.length());
								nPos = szSubstName.indexOf(";");
								if (nPos != -1) {
									szSubstName = szSubstName.substring(0, nPos);
								}
								if (szSubstName.length() > 0) {
									szKfaSuffix = szSubstName;
								}
							}
						}
						RepoInputField inputField = new RepoInputField();
						inputField.m_szFieldName = String.format("KFA_%s", szKfaSuffix);
						inputField.m_szDescription = String.format("Key feedback area of segment '%s'", segment.m_szSEGMENTNAME);
						inputField.m_nFieldType = 2452; // 0 PIC X
						inputField.m_nFieldLen = nKeyLength;
						inputField.m_szFieldActive = ImportAgentAccess.getLanguage().GetText("Yes");
						KfaFieldList.add(0, inputField);
						traceLine(String.format("Creating field '%s' for key feedback area.", inputField.m_szFieldName));
					}
				}
			}
		}
		while ((segment = segment.m_Parent) != null);

		bBaseSegmentReached = false;
		szRawData = "";
		int nPos = 0;

		for (RepoInputField inField : InputFields) {
			inField.m_nFieldSequence += KfaFieldList.size();
		}

		// Add to Input Fields
		for (RepoInputField inField : KfaFieldList) {
			inField.m_nFieldSequence = nPos + 1;
			InputFields.add(nPos++, inField);
		}

		// Add to Output
		// calculate offset for output fields
		nPos = 0;
		boolean bIsDli = false;
		String szTargetType = m_ImportProps.getProperty("OutputTargetType");
		if (szTargetType != null && szTargetType.equals("DLI")) {
			bIsDli = true;
		}
		for (RepoInputField inField : KfaFieldList) {
			RepoOutputField newOut = new RepoOutputField();
			newOut.m_szOutputFieldName = inField.m_szFieldName;
			newOut.m_szFieldActive = inField.m_szFieldActive;
			// if target table is same as source table DLI, then take over type; otherwise convert
			newOut.m_nFieldType    = inField.m_nFieldType - (bIsDli ? 0 : 2000);
			newOut.m_nFieldLen     = inField.m_nFieldLen;
			newOut.m_nFieldScale   = inField.m_nFieldScale;
			Table.m_ObjectStructure.m_OutputFields.add(nPos++, newOut);
			// Add linkage
			RepoReplicationLinkage linkage = new RepoReplicationLinkage();
			linkage.m_szInputFieldName = inField.m_szFieldName;
			linkage.m_szOutputFieldName = newOut.m_szOutputFieldName;
			Table.m_ObjectStructure.m_Linkages.add(linkage);
		}

		// Add to SubTables
		for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables) {

			RepoOutputTable    subOut     = sub.m_OutputTable;
			ArrayList<RepoOutputField> subFields  = sub.m_OutputFields;
			ArrayList<RepoReplicationLinkage> subLinks = sub.m_Linkages;
			String szKfaKeys = "";
			nPos = 0;
			for (RepoInputField inField : KfaFieldList) {

				// Key list for subtable key
				if (szKfaKeys.length() > 0) {
					szKfaKeys += ",";
				}
				szKfaKeys += inField.m_szFieldName;

				// Output field
				RepoOutputField newOut = new RepoOutputField();
				newOut.m_szOutputFieldName = inField.m_szFieldName;
				newOut.m_szFieldActive = inField.m_szFieldActive;
				newOut.m_nFieldLen = inField.m_nFieldLen;
				newOut.m_nFieldScale = inField.m_nFieldScale;

				switch (inField.m_nFieldType - inField.m_nFieldType % 2) {
				case 2384: // REPO_INPUT_TYPE_NUM_DISPLAY: // ZONED
					newOut.m_nFieldType = 384; // REPO_OUTPUT_TYPE_NUM_DISPLAY:
					break;
				case 2000: // REPO_INPUT_TYPE_NUM_DISPLAY_UNSIGNED: // ZONED UNSIGNED
					newOut.m_nFieldType = 484; // REPO_OUTPUT_TYPE_NUM_DISPLAY_UNSIGNED:
					break;
				case 2388: // REPO_INPUT_TYPE_NUM_DISPLAY_LEADING: // ZONED Leading Sign
					newOut.m_nFieldType = 388; // REPO_OUTPUT_TYPE_NUM_DISPLAY_LEADING:
					break;
				case 2010: // REPO_INPUT_TYPE_NUM_DISPLAY_LEADING_UNSIGNED: // ZONED Leading Sign Unsigned
					newOut.m_nFieldType = 456; // REPO_OUTPUT_TYPE_NUM_DISPLAY_LEADING_UNSIGNED:
					break;
				case 2392: // REPO_INPUT_TYPE_NUM_DISPLAY_SEPARATE: // ZONED Separate Sign
					newOut.m_nFieldType = 392; // REPO_OUTPUT_TYPE_NUM_DISPLAY_SEPARATE:
					break;
				case 2484: // REPO_INPUT_TYPE_NUM_DISPLAY_SEPARATE_UNSIGNED: // ZONED Separate Sign Unsigned
					newOut.m_nFieldType = 484; // REPO_OUTPUT_TYPE_NUM_DISPLAY_SEPARATE_UNSIGNED:
					break;
				case 2480: // REPO_INPUT_TYPE_NUM_BINARY: // BINARY
					newOut.m_nFieldType = 480; // REPO_OUTPUT_TYPE_NUM_BINARY
					break;
				case 2496: // REPO_INPUT_TYPE_NUM_BINARY_UNSIGNED: // BINARY UNSIGNED
					newOut.m_nFieldType = 496; // REPO_OUTPUT_TYPE_NUM_BINARY_UNSIGNED:
					break;
				case 2452: // REPO_INPUT_TYPE_ALPHA: // PIC X
					newOut.m_nFieldType = 452; // REPO_OUTPUT_TYPE_ALPHA
					break;
				case 2468: // REPO_INPUT_TYPE_BINARY: // Binary
					newOut.m_nFieldType = 468; // REPO_OUTPUT_TYPE_BINARY
					break;
				case 2500: // REPO_INPUT_TYPE_NUM_PACKED_UNSIGNED: // PACKED UNSIGNED
					newOut.m_nFieldType = 500; // REPO_OUTPUT_TYPE_NUM_PACKED_UNSIGNED:
					break;
				default:
					newOut.m_nFieldType = inField.m_nFieldType - 2000;
					break;
				}
				subFields.add(nPos++, newOut);

				// Add linkage
				RepoReplicationLinkage linkage = new RepoReplicationLinkage();
				linkage.m_szInputFieldName = inField.m_szFieldName;
				linkage.m_szOutputFieldName = newOut.m_szOutputFieldName;
				subLinks.add(linkage);
			}
			if (subOut.m_szUniqueKeyFields.length() > 0) {
				subOut.m_szUniqueKeyFields = szKfaKeys + "," + subOut.m_szUniqueKeyFields;
			}
			else {
				subOut.m_szUniqueKeyFields = szKfaKeys;
			}
		}

		DbdSegmentField field = null;
		while (nFieldIndex < baseSegment.m_FieldList.size()){
			field = baseSegment.m_FieldList.get(nFieldIndex++);

			if ((field == null) && bBaseSegmentReached ) {
				break; // next key level
			}

			if (field == null || field.m_bKeyField) {
				if ((field != null) && field.m_bGeneratedAltField) {
					szRawData += String.format("STARTKEY=PCB=%d,", field.m_nAltPcbNumber);
				}
				else {
					szRawData += String.format("STARTKEY=PCB=%d,", pcb.m_nPcb);
				}

				for (DbdSegment ancSegment : AncestorSegmentList) {
					if (ancSegment != AncestorSegmentList.get(0)) {
						szRawData += ",\r\n               ";
					}

					szRawData += String.format("SSA=%-8s", ancSegment.m_szSEGMENTNAME);

					if (m_bPathCall && pcb.m_bHasPathCall) {
						szRawData += "*D";
					}

					if (ancSegment.m_FieldList.isEmpty()) {
						szRawData += "  ";
						continue;
					}

					if (ancSegment != baseSegment) {
						field2 = ancSegment.m_FieldList.get(0);
					}
					else {
						bBaseSegmentReached = true;
						if (ancSegment.m_FieldList.size() == 1) {
							field2 = ancSegment.m_FieldList.get(0);
						}
						else {
							field2 = field;
						}
					}

					traceLine(String.format("Keys of segment '%s':  ", ancSegment.m_szSEGMENTNAME));

					if (field2 != null) {
						for (int n=0; n<5; n++) {
							if (field2.m_sKeyLength[n] == 0) {
								continue;
							}
							traceLine(String.format("[Offset:%d, Length:%d] ", (field2.m_sFIELDOFFSET[n] - 1), field2.m_sKeyLength[n]));
						}
					}

					szTemp = "";

					if (ancSegment == baseSegment) {

						if (nBaseKeyLength != 0) {
							// add all key fields
							traceLine("Segment has a key");

							nInputFieldIndex = 0;
				            for (int n=0; n<5; n++) {
			            		if (field2.m_sKeyLength[n] != 0) {
				            		if (szTemp.length() != 0) {
				            			szTemp += ",";
				            		}
				            		String szKeyFieldName = field2.m_szKeyFieldName[n];
				            		szTemp += szKeyFieldName;
			            		}
						    }
						}
					}
					else {
						if (nInputFieldIndex < InputFields.size()) {
							RepoInputField inField = InputFields.get(nInputFieldIndex++);
							String szName = inField.m_szFieldName;
							szTemp = szName;
						}
					}

					if (field2 != null && szTemp.length() != 0) {
						String szTemp2 = "";
						if (m_bVse) {
							szTemp2 = String.format("(%-8s%sFIELDS(%s))", field2.m_szFIELDXDFLDNAME, pcb.m_Dbd.m_cDATABASEORGANIZATION == '\u0006' ? "==" : ">=", szTemp);
							szRawData += szTemp2;
						}
						else {
							szTemp2 = String.format("(%-8s%sFIELDS(%s))", field2.m_szFIELDXDFLDNAME, pcb.m_Dbd.m_cDATABASEORGANIZATION == '\r' ? "==" : ">=", szTemp);
							szRawData += szTemp2;
						}
					}

				}

				szRawData += ".\r\n";

				if (baseSegment.m_FieldList.size() > nFieldIndex) {
					field = baseSegment.m_FieldList.get(nFieldIndex++);
				}
				else {
					field = null;
				}
			}

			if (field == null) {
				break;
			}
		}

		szTemp = String.format("SEGMENT_DATA=%d\r\n", nHeaderLength);
		szRawData += szTemp;
		traceLine("Resulting raw data:");
		traceLine(String.format("HOSTFILE=%s(DLI)", pcb.m_szPsb));
		traceLine(szRawData);

		m_szRawData = szRawData;
		return 0;
	}


	String createSegmentInfo() {
		// Agent found ?
	    AgentCommunication.DLI_Module DliModule = ImportAgentAccess.getAgent().getAnalyzeDLIModule(m_szAgentName, m_szDsnName, m_szMember);

	    String szSegmentInfo = "";
	    String szHierarchicalSegmentInfo = "";
		if (DliModule != null) {
			if (DliModule.Root != null) {
				AgentCommunication.DLI_Module.DLI_Segment segment = DliModule.Root;
				String[] szResult = addSegmentInfo(segment);
				szSegmentInfo = szResult[0];
				szHierarchicalSegmentInfo = szResult[1];
				if (szHierarchicalSegmentInfo.length() > 0) {
					szSegmentInfo += "\n\n" + szHierarchicalSegmentInfo;
				}
			}
		}

		return szSegmentInfo;
	}

	String createOfflineSegmentInfo() {
	    String szBindtoPcFile = m_ImportProps.getProperty("Bindto_PCFile");
	    IMSLOADMODULEANALYSE DliModule = new IMSLOADMODULEANALYSE();
	    ReadOfflineSegmentData(szBindtoPcFile, "", DliModule);

	    String szSegmentInfo = "";
	    String szHierarchicalSegmentInfo = "";
		if (DliModule != null) {
			for (int i=0; ; i++) {
				if (DliModule.DBEntries[i].szDatabaseOrSegment == null || DliModule.DBEntries[i].szDatabaseOrSegment.length() <= 0) {
					break;
				}
				szSegmentInfo += "IMS_SEGMENT_NAME=";
				szSegmentInfo += DliModule.DBEntries[i].szDatabaseOrSegment;
				szSegmentInfo += "\n";
				szSegmentInfo += "IMS_SEGMENT_VARIABLE=";
				szSegmentInfo += DliModule.DBEntries[i].fVariable ? "Y" : "N";
				szSegmentInfo += "\n";

				int nNumberOfChilds = DliModule.DBEntries[i].nNumberOfChilds;
				if (nNumberOfChilds > 0) {
					int nFoundChilds = 0;
					int nStore = i;

					szHierarchicalSegmentInfo += "IMS_PARENT_SEGMENT=";
					szHierarchicalSegmentInfo += DliModule.DBEntries[i].szDatabaseOrSegment;
					szHierarchicalSegmentInfo += ",IMS_CHILDS=";

					i++;
					while (nFoundChilds < nNumberOfChilds) {
						szHierarchicalSegmentInfo += DliModule.DBEntries[i].szDatabaseOrSegment;
						if (nFoundChilds < nNumberOfChilds - 1) {
							szHierarchicalSegmentInfo += ",";
						}
						else {
							szHierarchicalSegmentInfo += "\n";
						}
						nFoundChilds++;

						// Calculate next NEW-ROOT
						int nSubChildNumber = DliModule.DBEntries[i].nNumberOfChilds;
						if (nSubChildNumber > 0) {
							i = StepOverSubChilds(DliModule, i, nSubChildNumber);
						}
						i++;
					}
					i = nStore;
				}
			}
			if (szHierarchicalSegmentInfo.length() > 0) {
				szSegmentInfo += "\n\n" + szHierarchicalSegmentInfo;
			}
		}

		return szSegmentInfo;
	}

	int StepOverSubChilds(IMSLOADMODULEANALYSE DliModule, int i, int nChildNumber) {
		int nChildCount = 0;
		while (nChildCount < nChildNumber && (DliModule.DBEntries[i].szDatabaseOrSegment != null) && (DliModule.DBEntries[i].szDatabaseOrSegment.length() > 0)) {
			i++;
			int nSubChildNumber = DliModule.DBEntries[i].nNumberOfChilds;
			if (nSubChildNumber > 0) {
				i = StepOverSubChilds(DliModule, i, nSubChildNumber);
			}
			nChildCount++;
		}
		return i;
	}

	String[] addSegmentInfo(AgentCommunication.DLI_Module.DLI_Segment segment) {
		String[] szSegmentInfo = { "", "" };

		if (segment != null) {
			szSegmentInfo[0] += "IMS_SEGMENT_NAME=" + segment.SegmentName;
			if (segment.cRulesType != '\0') {
				szSegmentInfo[0] += "*" + Character.toString(segment.cRulesType);
			}
			szSegmentInfo[0] += "\n";
			szSegmentInfo[0] += "IMS_SEGMENT_VARIABLE=" + (segment.fVariableSegment ? "Y\n" : "N\n");
			if (segment.Childs.size() > 0) {
				szSegmentInfo[1] += "IMS_PARENT_SEGMENT=";
				szSegmentInfo[1] += segment.SegmentName;
				szSegmentInfo[1] += ",IMS_CHILDS=";
				for (AgentCommunication.DLI_Module.DLI_Segment child : segment.Childs) {
					szSegmentInfo[1] += child.SegmentName;
					if (child != segment.Childs.get(segment.Childs.size() - 1)) {
						szSegmentInfo[1] += ",";
					} else {
						szSegmentInfo[1] += "\n";
					}
				}
				for (AgentCommunication.DLI_Module.DLI_Segment child : segment.Childs) {
					String[] szAdd = addSegmentInfo(child);
					szSegmentInfo[0] += szAdd[0];
					szSegmentInfo[1] += szAdd[1];
				}
			}
		}

		return szSegmentInfo;
	}

	String[] getSegmentSeqAndVar(String szSegmentInfo, String szActualSegment) {
		int nStart;
		int nEnde;
		int nSegmentSequence = 0;
		String szSegmentName;
		String szSegmentVariable;
		String[] szSegmentSeqAndVar = { "0", "" };

		while (szSegmentInfo.length() > 0) {
			nStart = szSegmentInfo.indexOf("IMS_SEGMENT_NAME=");
			if (nStart != -1) {
				nEnde = szSegmentInfo.indexOf("\n", nStart + "IMS_SEGMENT_NAME=".length());
				if (nEnde != -1) {
					szSegmentName = szSegmentInfo.substring(nStart + "IMS_SEGMENT_NAME=".length(), nEnde);
					szSegmentInfo = szSegmentInfo.substring(nEnde + 1);
					nSegmentSequence++;
					if (szSegmentName.equals(szActualSegment) || szSegmentName.equals(szActualSegment + "*L") || szSegmentName.equals(szActualSegment + "*H")) {
						nStart = szSegmentInfo.indexOf("IMS_SEGMENT_VARIABLE=");
						if (nStart != -1) {
							nEnde = szSegmentInfo.indexOf("\n", nStart + "IMS_SEGMENT_VARIABLE=".length());
							if (nEnde != -1) {
								szSegmentVariable = szSegmentInfo.substring(nStart + "IMS_SEGMENT_VARIABLE=".length(), nEnde);
								szSegmentSeqAndVar[0] = Integer.toString(nSegmentSequence);
								szSegmentSeqAndVar[1] = szSegmentVariable;
								break;
							}
						}
					}
				}
				else {
					break;
				}
			}
			else {
				// no further segment names
				break;
			}
		}

		return szSegmentSeqAndVar;
	}

	String createSecondaryIndexInfo(ImportTableStructure Table, String szSegmentInfo, String szActualSegment, int nSegmentKeyLen, int nConcatKeyLen) {
		String szSecondaryIndexInfo = "";
		AgentCommunication.DLI_Module DliModule = ImportAgentAccess.getAgent().getAnalyzeDLIModule(m_szAgentName, m_szDsnName, m_szPsbName);

		if (DliModule == null || DliModule.PSBs == null || DliModule.PSBs.size() == 0) {
			return szSecondaryIndexInfo;
		}

		String szAlternateRootKey;
		int nPsb = 0;
		for (AgentCommunication.DLI_Module.DLI_PSB Psb : DliModule.PSBs) {
			szAlternateRootKey = Psb.AlternateRouteKey;
			if (szAlternateRootKey != null && szAlternateRootKey.length() != 0) {
				boolean bSegmentFound = false;
				for (AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child Child : Psb.Segments) {
					if (szActualSegment.equals(Child.SegmentName)) {
						bSegmentFound = true;
						break;
					}
				}
				if (bSegmentFound) {
					szSecondaryIndexInfo += CreateSpecialSecondaryIndexInfo(Table, szAlternateRootKey, DliModule, nPsb, szSegmentInfo, szActualSegment, nSegmentKeyLen, nConcatKeyLen);
					szSecondaryIndexInfo += "\n";
				}
			}
			nPsb++;
		}

		return szSecondaryIndexInfo;
	}

	String CreateSpecialSecondaryIndexInfo(ImportTableStructure Table, String szAlternateRootKey, AgentCommunication.DLI_Module PsbData, int nPsb, String szSegmentInfo, String szActualSegment, int nSegmentKeyLen, int nConcatKeyLen) {
		String szSecondaryIndexInfo = "";
		AgentCommunication.DLI_Module DliModule = ImportAgentAccess.getAgent().getAnalyzeDLIModule(m_szAgentName, m_szDsnName, szAlternateRootKey);

		if (DliModule == null || DliModule.Indices == null || DliModule.Indices.size() == 0) {
			return szSecondaryIndexInfo;
		}

		boolean bIsRootSegment = false;
		int nPsbSegments = PsbData.PSBs.get(nPsb).Segments.size();
		int nAltKey_SegmentKeyLen = 0;
		int nAltKey_ConcatKeyLen = 0;
		int nAltKey_KeyFields = 0;
		String szAltKeyInfo = "";
		String szFields = ",FIELDS=";
		String szSequence = "* SEQ=";
		int nIndex = 0;
		while (nIndex < DliModule.Indices.size()) {
			if (DliModule.Indices.get(nIndex).SourceSegment == null || DliModule.Indices.get(nIndex).SourceSegment.length() == 0) {
				break;
			} else {
				AgentCommunication.DLI_Module.DLI_Index DliIndex = DliModule.Indices.get(nIndex);
				if (DliIndex.SourceSegment == null || DliIndex.SourceSegment.length() == 0) {
					break;
				}

				RepoInputTableDLIAKey DliAKey = new RepoInputTableDLIAKey();
				szFields = ",FIELDS=";
				szSequence = "* SEQ=";
				nAltKey_SegmentKeyLen = 0;

				for (int nPsbSegment = 0; nPsbSegment < nPsbSegments; nPsbSegment++) {
					if (szSequence.length() > "* SEQ=".length()) {
						szSequence += "-";
					}
					szSequence += PsbData.PSBs.get(nPsb).Segments.get(nPsbSegment).SegmentName;
				}

				DliAKey.m_szAltKeyPSB = m_szPsbName;
				DliAKey.m_nAltKeyPCB = nPsb;

				if (DliIndex.fIsUnique) {
					szAltKeyInfo = String.format("IMS_ALT_UNIQUE_KEY=PSB=%s,PCB=%d", m_szPsbName, nPsb);
					DliAKey.m_szAltKeyUnique = ImportAgentAccess.getLanguage().GetText("Yes");
				} else {
					szAltKeyInfo = String.format("IMS_ALT_KEY=PSB=%s,PCB=%d", m_szPsbName, nPsb);
					DliAKey.m_szAltKeyUnique = ImportAgentAccess.getLanguage().GetText("No");
				}

				if (nPsbSegments > 0) {
					if (m_szSegment.equals(PsbData.PSBs.get(nPsb).Segments.get(0).SegmentName)) {
						bIsRootSegment = true;
					}
				}

				nAltKey_KeyFields = 0;
				if (DliIndex.Fields != null) {
					nAltKey_KeyFields = DliIndex.Fields.size();
				}

				if (nAltKey_KeyFields > 0) {
					AgentCommunication.DLI_Module DbdInfo = ImportAgentAccess.getAgent().getAnalyzeDLIModule(m_szAgentName, m_szDsnName, m_szMember);

					if (DbdInfo != null) {
						if (!bIsRootSegment) {
							String szRootSegment = PsbData.PSBs.get(nPsb).Segments.get(0).SegmentName;

							nAltKey_SegmentKeyLen = nSegmentKeyLen;
							nAltKey_ConcatKeyLen = nAltKey_SegmentKeyLen;
							int nRootKeyLength = 0;
							ArrayList<AgentCommunication.DLI_Module.DLI_Segment> DliSegmentList = new ArrayList<AgentCommunication.DLI_Module.DLI_Segment>();
							getSegmentListForName(DliSegmentList, DbdInfo.Root, szRootSegment);
							if (DliSegmentList.size() > 0) {
								int nStdFields;
								for (AgentCommunication.DLI_Module.DLI_Segment segment : DliSegmentList) {
									nStdFields = 0;
									if (segment.Fields != null) {
										nStdFields = segment.Fields.size();
									}
									for (int nAltKeyField = 0; nAltKeyField < nAltKey_KeyFields; nAltKeyField++) {
										for (int nField = 0; nField < nStdFields; nField++) {
											if (DliIndex.Fields.get(nAltKeyField).FieldName.equals(segment.Fields.get(nField).FieldName)) {
												nRootKeyLength += segment.Fields.get(nField).Length;
											}
										}
									}
								}
							}

							int nFollowUpSegmentKeyLength = 0;
							int nFollowUpSegmentKeyLengthOfAllBefore = 0;
							boolean bAdd = true;
							if (nPsbSegments > 1) {
								for (int nPsbSegment = 1; nPsbSegment < nPsbSegments; nPsbSegment++) {
									if (szActualSegment.equals(PsbData.PSBs.get(nPsb).Segments.get(nPsbSegment).SegmentName)) {
										bAdd = false;
									} else {
										int nSegmentLength = getSegmentLength(PsbData.PSBs.get(nPsb).Segments.get(nPsbSegment).SegmentName);
										nFollowUpSegmentKeyLength += nSegmentLength;
										if (bAdd) {
											nFollowUpSegmentKeyLengthOfAllBefore += nSegmentLength;
										}
									}
								}
							}

							nAltKey_ConcatKeyLen += nRootKeyLength;
							nAltKey_ConcatKeyLen += nFollowUpSegmentKeyLength;

							String szKeys = "";
							String[] szKeyList = Table.m_ObjectStructure.m_InputTable.m_szUniqueKeyFields.split(",");

							int nKeys = szKeyList.length;
							int nStartPos = nRootKeyLength + nFollowUpSegmentKeyLengthOfAllBefore;
							for (int nKey = nKeys - 1; nKey >= 0; nKey--) {
								String szKey = szKeyList[nKey];
								for (RepoInputField field : Table.m_ObjectStructure.m_InputFields) {
									if (field.m_szFieldName.equals(szKey)) {
										int nLength = field.m_nFieldLen;
										String szAdd = String.format("%s(%d;%d)", field.m_szFieldName, nStartPos, nLength);
										if (szKeys.length() > 0) {
											szKeys += ",";
										}
										szKeys += szAdd;
										nStartPos += nLength;
										break;
									}
								}
								if (nStartPos >= nAltKey_ConcatKeyLen) {
									break;
								}
							}
							szFields += szKeys;
						} else {
							ArrayList<AgentCommunication.DLI_Module.DLI_Segment> DliSegmentList = new ArrayList<AgentCommunication.DLI_Module.DLI_Segment>();
							getSegmentListForName(DliSegmentList, DbdInfo.Root, DliIndex.SourceSegment);
							if (DliSegmentList.size() > 0) {
								int nStdFields;
								for (AgentCommunication.DLI_Module.DLI_Segment segment : DliSegmentList) {
									nStdFields = 0;
									if (segment.Fields != null) {
										nStdFields = segment.Fields.size();
									}
									for (int nAltKeyField = 0; nAltKeyField < nAltKey_KeyFields; nAltKeyField++) {
										for (int nField = 0; nField < nStdFields; nField++) {
											if (DliIndex.Fields.get(nAltKeyField).FieldName.equals(segment.Fields.get(nField).FieldName)) {
												nAltKey_SegmentKeyLen += segment.Fields.get(nField).Length;
											}
										}
									}
								}
							}
							nAltKey_ConcatKeyLen = nAltKey_SegmentKeyLen;

							if (nPsbSegments > 1) {
								String szAdditionalSegment;
								String szKeyList;
								String szFieldName;
								for (int nPsbSegment = 1; nPsbSegment < nPsbSegments; nPsbSegment++) {
									szAdditionalSegment = PsbData.PSBs.get(nPsb).Segments.get(nPsbSegment).SegmentName;
									szAdditionalSegment = "KFA_" + szAdditionalSegment;
									szKeyList = "," + Table.m_ObjectStructure.m_InputTable.m_szUniqueKeyFields + ",";
									for (RepoInputField field : Table.m_ObjectStructure.m_InputFields) {
										szFieldName = "," + field.m_szFieldName + ",";
										if (szKeyList.indexOf(szFieldName) != -1) {
											if (field.m_szFieldName.equals(szAdditionalSegment)) {
												nAltKey_ConcatKeyLen += field.m_nFieldLen;
												break;
											}
										}
									}
								}
							}

							boolean bFound;
							int nFieldOffset, nFieldLength, nStartPos = 0, nOffset;
							if (DliSegmentList.size() > 0) {
								String szCompare;
								int nStdFields;
								for (AgentCommunication.DLI_Module.DLI_Segment segment : DliSegmentList) {
									nStdFields = 0;
									if (segment.Fields != null) {
										nStdFields = segment.Fields.size();
									}
									for (int nAltKeyField = 0; nAltKeyField < nAltKey_KeyFields; nAltKeyField++) {
										for (int nField = 0; nField < nStdFields; nField++) {
											if (DliIndex.Fields.get(nAltKeyField).FieldName.equals(segment.Fields.get(nField).FieldName)) {
												szCompare = String.format("KFA_%s", DliIndex.Fields.get(nAltKeyField).FieldName);
												bFound = false;
												for (RepoInputField field : Table.m_ObjectStructure.m_InputFields) {
													if (field.m_szFieldName.equals(szCompare)) {
														bFound = true;
														break;
													}
												}
												if (bFound == false) {
													nFieldOffset = segment.Fields.get(nField).StartPos;
													nFieldLength = segment.Fields.get(nField).Length;
													nOffset = 0;
													for (RepoInputField field : Table.m_ObjectStructure.m_InputFields) {
														if (nFieldLength == field.m_nFieldLen && (nFieldOffset == (nOffset - nConcatKeyLen))) {
															szFields += field.m_szFieldName;
															bFound = true;
															break;
														}
														nOffset += field.m_nFieldLen;
													}
													if (bFound == false) {
														szFields += DliIndex.Fields.get(nAltKeyField).FieldName;
													}
												} else {
													String szAdd = String.format("%s(%d;%d)", szCompare, nStartPos, segment.Fields.get(nField).Length);
													szFields += szAdd;
												}
												if (nAltKeyField < nAltKey_KeyFields - 1) {
													szFields += ",";
												}
												nStartPos += segment.Fields.get(nField).Length;
											}
										}
									}
								}
							}

							if (nPsbSegments > 1) {
								for (int nPsbSegment = 1; nPsbSegment < nPsbSegments; nPsbSegment++) {
									String szCompare = String.format("KFA_%s", PsbData.PSBs.get(nPsb).Segments.get(nPsbSegment).SegmentName);
									for (RepoInputField field : Table.m_ObjectStructure.m_InputFields) {
										if (field.m_szFieldName.equals(szCompare)) {
											if (szFields.length() > 8) {
												szFields += ",";
											}
											String szAdd = String.format("%s(%d;%d)", szCompare, nStartPos, field.m_nFieldLen);
											szFields += szAdd;
											nStartPos += field.m_nFieldLen;
											break;
										}
									}
								}
							}
						}
					}
				}
				String szSegmentLengths = String.format(",IMS_SEGMENT_KEY_LEN=%d,IMS_CONCAT_KEY_LEN=%d", nAltKey_SegmentKeyLen, nAltKey_ConcatKeyLen);
				szAltKeyInfo += szSegmentLengths;
				szAltKeyInfo += szFields;
				szAltKeyInfo = szSequence + "\n" + szAltKeyInfo;

				DliAKey.m_nAltKeySegKeyLen = nAltKey_SegmentKeyLen;
				DliAKey.m_nAltKeyConcatLen = nAltKey_ConcatKeyLen;
				DliAKey.m_szAltKeyFields = szFields.substring(",FIELDS=".length());

				Table.m_ObjectStructure.m_InputTableDliAKeys.add(DliAKey);
				if (szSecondaryIndexInfo.length() > 0) {
					szSecondaryIndexInfo += "\n";
				}
				szSecondaryIndexInfo += szAltKeyInfo;
			}

			nIndex++;
		}

		return szSecondaryIndexInfo;
	}

	AgentCommunication.DLI_Module.DLI_Segment getDbdForSegment(AgentCommunication.DLI_Module.DLI_Segment startSegment, String szSegment) {
		AgentCommunication.DLI_Module.DLI_Segment DliSegment = null;

		if (szSegment.equals(startSegment.SegmentName)) {
			DliSegment = startSegment;
		} else {
			if (startSegment.Childs == null || startSegment.Childs.size() == 0) {
				return DliSegment;
			}
			for (AgentCommunication.DLI_Module.DLI_Segment child : startSegment.Childs) {
				DliSegment = getDbdForSegment(child, szSegment);
				if (DliSegment != null) {
					break;
				}
			}
		}

		return DliSegment;
	}

	int getSegmentLength(String szSegmentToRead) {
		int nSegmentLength = 0;
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(ImportAgentAccess.getGroupId(), "DLI", String.format("%s.%s", m_szMember, szSegmentToRead), "");

		if (InputTables == null || InputTables.size() == 0) {
			String szSaveZosSegmentInfo = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
			String szSaveVseSegmentInfo = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
            m_ImportProps.remove("Bindto_Zos_Dli_SegmentInfo");
            m_ImportProps.remove("Bindto_Vse_Dli_SegmentInfo");

            String szTempSegmentInfo = String.format("%s,%s,%s,%s", szSegmentToRead, m_szMember, m_szPsbName, m_szDsnName);
            m_ImportProps.setProperty("Bindto_Vse_Dli_SegmentInfo", szTempSegmentInfo);
            ImportDli tempImportDli = new ImportDli(m_ImportProps);
            ArrayList<RepoInputField> InputFields = new ArrayList<RepoInputField>();
            ImportTableStructure Table = new ImportTableStructure("", szSegmentToRead, false, 'T', 0L, 0L);
            tempImportDli.startImport(InputFields, Table);
    		for (RepoInputField field : InputFields) {
    			if (field.m_szFieldName.startsWith("KFA_")) {
    				nSegmentLength = field.m_nFieldLen;
    			}
    		}
            
            m_ImportProps.remove("Bindto_Zos_Dli_SegmentInfo");
            m_ImportProps.remove("Bindto_Vse_Dli_SegmentInfo");
            if (szSaveZosSegmentInfo != null) {
            	m_ImportProps.setProperty("Bindto_Zos_Dli_SegmentInfo", szSaveZosSegmentInfo);
            }
            if (szSaveVseSegmentInfo != null) {
            	m_ImportProps.setProperty("Bindto_Vse_Dli_SegmentInfo", szSaveVseSegmentInfo);
            }
		}
		else {
			nSegmentLength = InputTables.get(0).m_nDLISegmentKeyLen;
			InputTables.clear();
		}

		return nSegmentLength;
	}

	void getSegmentListForName(ArrayList<AgentCommunication.DLI_Module.DLI_Segment> DliSegmentList, AgentCommunication.DLI_Module.DLI_Segment rootSegment, String szSegmentName) {
		if (szSegmentName.equals(rootSegment.SegmentName)) {
			DliSegmentList.add(rootSegment);
		}
		for (AgentCommunication.DLI_Module.DLI_Segment segment : rootSegment.Childs) {
			getSegmentListForName(DliSegmentList, segment, szSegmentName);
		}
	}

	String getParentSegment(String szSegmentInfo, String szActualSegment) {
		int nStart;
		int nEnde;
		String szParentName;
		String szParentSegment = "";
		String szChilds;
		String szChild;

		while (szSegmentInfo.length() > 0) {
			nStart = szSegmentInfo.indexOf("IMS_PARENT_SEGMENT=");
			if (nStart != -1) {
				nEnde = szSegmentInfo.indexOf(",", nStart + "IMS_PARENT_SEGMENT=".length());
				if (nEnde != -1) {
					szParentName = szSegmentInfo.substring(nStart + "IMS_PARENT_SEGMENT=".length(), nEnde);
					szSegmentInfo = szSegmentInfo.substring(nEnde + 1);
					nStart = szSegmentInfo.indexOf("IMS_CHILDS=");
					if (nStart != -1) {
						nEnde = szSegmentInfo.indexOf("\n", nStart + "IMS_CHILDS=".length());
						if (nEnde != -1) {
							szChilds = szSegmentInfo.substring(nStart + "IMS_CHILDS=".length(), nEnde);
							szSegmentInfo = szSegmentInfo.substring(nEnde + 1);
							while (szChilds.length() > 0) {
								nEnde = szChilds.indexOf(",");
								szChild = "";
								if (nEnde != -1) {
									szChild = szChilds.substring(0, nEnde);
									szChilds = szChilds.substring(nEnde + 1);
								} else {
									szChild = szChilds;
									szChilds = "";
								}
								if (szChild.equals(szActualSegment)) {
									szParentSegment = szParentName;
									break;
								}
							}
						}
					}
				}
			} else {
				break;
			}
		}

		return szParentSegment;
	}

	Pcb createPcb(String szPsbLib, String szDbdLib, String szMember, String szAgentName) {

		Pcb pcb = null;
		Dbd dbd;

		byte[] bData = null;
		int nPosSegments;

		// read DBD from mainframe
		if (szDbdLib != null && szMember != null && szAgentName != null) {
			if (szDbdLib.length() != 0 && szMember.length() != 0 && szAgentName.length() != 0) {
				// get DBD from mainframe
				bData = ImportAgentAccess.getAgent().getAgentModule(szDbdLib, szMember, szAgentName, false);
			}
		}

		if (bData == null || bData.length == 0) {
			traceLine(String.format("Unable to transfer the DBD '%s' from agent to PC.", szDbdLib));
			return null;
		}

		// Parse DBD
		dbd = new Dbd(szMember);

		// detecting Vector Table
		traceLine("Analyzing DBDVECTORTABLE...");
		bData = dbd.getVectorTable(bData);

		// detecting data in prefix
		dbd.getPrefix(bData);

		// analyze all segments for resulting offset and length
		nPosSegments = dbd.m_nAdrSEGTAB;
		for (int nSegment = 0; nSegment < dbd.m_sSEGMENTS; nSegment++) {
			DbdSegment dbdSegment;

			dbdSegment = dbd.getSegment(bData, nPosSegments);
			if (m_szSegment.equals(dbdSegment.m_szSEGMENTNAME)) {
				m_sSegmentLen = dbdSegment.m_sSEGMENTLENGTH;
			}
			if (dbdSegment.m_cPARENTSSEGMENTCODE != '\0') {
				dbdSegment.m_Parent = dbd.m_SegmentList.get(dbdSegment.m_cPARENTSSEGMENTCODE - 1);
				if (dbdSegment.m_Parent != null) {
					dbdSegment.m_Parent.m_ChildrenList.add(dbdSegment);
				}
			}
			else {
				dbdSegment.m_Parent = null;
			}

			if (dbdSegment.m_cNBROFFIELDS != 0) {
				DbdSegmentField dbdSegmentField;
				int nFieldOffset = dbd.m_nAdrFLDTAB + dbdSegment.m_nOFFSETTOFIRSTFIELDTABLEENTRY;
				for (int nField = 0; nField < dbdSegment.m_cNBROFFIELDS; nField++) {
					dbdSegmentField = new DbdSegmentField(bData, nFieldOffset, dbd);
					if (dbdSegmentField.m_bSeq || dbdSegmentField.m_bXdFld) {
						dbdSegment.m_FieldList.add(dbdSegmentField);
						traceLine(String.format("Inserting field '%s' into '%s'.", dbdSegmentField.m_szFIELDXDFLDNAME, dbdSegment.m_szSEGMENTNAME));
					}
					else {
						dbdSegmentField = null;
					}					
					nFieldOffset += 24;
				}
			}

			if (dbdSegment.m_cNBROFLOGICALCHILDREN != '\0') {
				int nLChildCount = 0;
				int nLChildOffset = dbdSegment.m_nOFFSETTOFIRSTLOGICALCHILDENTRY;
				for (nLChildCount = 0; nLChildCount < dbdSegment.m_cNBROFLOGICALCHILDREN; nLChildCount++) {
					DbdLogicalChild dbdLChild;
					int nLogicalChildOffset = dbd.m_nAdrLCHDTAB + nLChildOffset;
					dbdLChild = new DbdLogicalChild(bData, nLogicalChildOffset, dbd);
					dbdSegment.m_LChildList.add(dbdLChild);
					nLChildOffset += 24;
				}
			}
			nPosSegments += 48;
		}

		// Link LChilds to KeyFields for each segment
		for (DbdSegment segment : dbd.m_SegmentList) {
			int nSEQFLD_XDFLD_Count = 0;
			ArrayList<DbdSegmentField> keyFieldList = new ArrayList<DbdSegmentField>();
			for (DbdSegmentField field : segment.m_FieldList) {
				if (field.m_bSeq || field.m_bXdFld) {
					keyFieldList.add(field);
					nSEQFLD_XDFLD_Count++;
				}
			}

			int nLCHILD_Count = 0;
			ArrayList<DbdLogicalChild> keyLChildList = new ArrayList<DbdLogicalChild>();
			for (DbdLogicalChild lChild : segment.m_LChildList) {
				if (lChild.m_cCODEBYTE != '\0') {
					keyLChildList.add(lChild);
					nLCHILD_Count++;
				}
			}

			if ((nLCHILD_Count > 0) && (nSEQFLD_XDFLD_Count > 0)) {
				if (nLCHILD_Count > nSEQFLD_XDFLD_Count) {
					for (int x = (nSEQFLD_XDFLD_Count - 1); x > 0; x--) {
						keyLChildList.get(x+(nLCHILD_Count - nSEQFLD_XDFLD_Count)).m_pAssoziatedField = keyFieldList.get(x);
					}
				} else {
					if (nLCHILD_Count < nSEQFLD_XDFLD_Count) {
						for (int x = (nLCHILD_Count - 1); x >= 0; x--) {
							keyLChildList.get(x).m_pAssoziatedField = keyFieldList.get(x+(nSEQFLD_XDFLD_Count - nLCHILD_Count));
						}
					} else {
						for (int x = 0; x < nLCHILD_Count; x++) {
							keyLChildList.get(x).m_pAssoziatedField = keyFieldList.get(x);
						}
					}
				}
			}
		}

		for (DbdSegment segment : dbd.m_SegmentList) {
			for (DbdLogicalChild lChild : segment.m_LChildList) {
				if (lChild.m_cCODEBYTE != '\0') {
					traceLine(String.format("Field-LChild ass. for segment: %s: LCHILD: '%s'-> XDFLD/SEQFLD '%s'.", segment.m_szSEGMENTNAME, lChild.m_szLCHILDSEGMENTNAME,
					       (lChild.m_pAssoziatedField != null) ? lChild.m_pAssoziatedField.m_szFIELDXDFLDNAME : "(---)"));
				}
			}
		}
				
	    pcb = new Pcb(szPsbLib, szDbdLib, szMember, 0);
	    pcb.m_Dbd = dbd;
	    return pcb;
	}

	Pcb createOfflinePcb(String szMember, String szAgentName) {

		Pcb pcb = null;
		Dbd dbd;

		File file = null;
	    String szFileContent = "";
	    String szPcFile = m_ImportProps.getProperty("Bindto_PCFile");
	    long lMaxReadLength = 131072;

	    try {
	    	file = new File(szPcFile);
	    } catch (NullPointerException e) {}
	    if (file != null) {
	    	long lLength = file.length();
	    	if (lLength > 0) {
				try {
			    	FileReader fileReader = new FileReader(file);
		            BufferedReader bufferedReader = new BufferedReader(fileReader);
		            StringBuffer stringBuffer = new StringBuffer();
		            String szLine;
		            while ((szLine = bufferedReader.readLine()) != null) {
		            	stringBuffer.append(szLine);
		            	stringBuffer.append("\n");
		            	if (stringBuffer.length() > lMaxReadLength) {
		            		break;
		            	}
		            }
		            fileReader.close();
		            szFileContent = stringBuffer.toString();
		            szFileContent += "\n";
				} catch (Exception e) {}
	    	}
		}

	    if (szFileContent.length() > 0) {
	    	int nField;
	    	int nNextSegment;
	    	int nStartParent;
	    	int nEndParent;
	    	int nStartOffset;
	    	int nEndOffset;
	    	int nStartLength;
	    	int nEndLength;
	    	int nStartFieldName;
	    	int nEndFieldName;
	    	int nStartName;
	    	int nEndName;
	    	int nStartSegment = 0;
	    	boolean bVariableLength;

		    String szOffset;
		    String szLength;
		    String szParent;
		    
			// Parse DBD
			dbd = new Dbd(szMember);
			
			// count number of segments
			dbd.m_sSEGMENTS = 0;
			while (nStartSegment != -1) {
		    	nStartSegment = szFileContent.indexOf("SEGM ", nStartSegment);
		    	if (nStartSegment != -1) {
					dbd.m_sSEGMENTS++;
					nStartSegment += "SEGM ".length();
		    	}
			}

			// analyze all segments for resulting offset and length
			nStartSegment = 0;
			for (int nSegment = 0; nSegment < dbd.m_sSEGMENTS; nSegment++) {
				DbdSegment segment = new DbdSegment();
				dbd.m_SegmentList.add(segment);
				nStartSegment = szFileContent.indexOf("SEGM ", nStartSegment);
		    	if (nStartSegment != -1) {
					nStartSegment += "SEGM ".length();
					nStartName = szFileContent.indexOf("NAME=", nStartSegment);
					if (nStartName != -1) {
						nStartName += "NAME=".length();
						nEndName = nStartName;
						while (szFileContent.charAt(nEndName) != ',' && szFileContent.charAt(nEndName) != ' ') {
							nEndName++;
						}
						if (nEndName > nStartName + 8) {
							nEndName = nStartName + 8;
						}
						segment.m_szSEGMENTNAME = szFileContent.substring(nStartName, nEndName);
					}
					segment.m_cNBROFLOGICALCHILDREN = '\0';

					int nFields = 0;
					nNextSegment = szFileContent.indexOf("SEGM ", nStartSegment);
			    	nField = szFileContent.indexOf("FIELD ", nStartSegment);
			    	if (nNextSegment == -1) {
			    		nNextSegment = szFileContent.length();
			    	}
			    	while (nField != -1 && nField < nNextSegment) {
						nFields++;
						nField += "FIELD ".length();
				    	nField = szFileContent.indexOf("FIELD ", nField);
					}
					segment.m_cNBROFFIELDS = (short)nFields;

					nStartLength = szFileContent.indexOf("BYTES=", nStartSegment);
					bVariableLength = false;
					if (nStartLength != -1) {
						nStartLength += "BYTES=".length();
						if (szFileContent.charAt(nStartLength) == '(') {
							nStartLength++;
							bVariableLength = true;
						}
						nEndLength = nStartLength;
						while (szFileContent.charAt(nEndLength) >= '0' && szFileContent.charAt(nEndLength) <= '9' ) {
							nEndLength++;
						}
						szLength = szFileContent.substring(nStartLength, nEndLength);
						segment.m_sSEGMENTLENGTH = (short)AgentCommunication.parseInt(szLength);
						if (bVariableLength && (szFileContent.charAt(nEndLength) == ',')) {
							nEndLength++;
							nStartLength = nEndLength;
							while (szFileContent.charAt(nEndLength) >= '0' && szFileContent.charAt(nEndLength) <= '9' ) {
								nEndLength++;
							}
							szLength = szFileContent.substring(nStartLength, nEndLength);
							segment.m_sMINIMUMSEGMENTLENGTH = (short)AgentCommunication.parseInt(szLength);
						}
						else {
							segment.m_sMINIMUMSEGMENTLENGTH = segment.m_sSEGMENTLENGTH;
						}
					}
				
					segment.m_cPARENTSSEGMENTCODE = '\0';
					nStartParent = szFileContent.indexOf("PARENT=", nStartSegment);
					if (nStartParent != -1) {
						szParent = "";
						nStartParent += "PARENT=".length();
						nEndParent = nStartParent;
						while (szFileContent.charAt(nEndParent) != ',' && szFileContent.charAt(nEndParent) != ' ') {
							nEndParent++;
						}
						if (nEndParent > nStartParent + 8) {
							nEndParent = nStartParent + 8;
						}
						szParent = szFileContent.substring(nStartParent, nEndParent);
						if (! szParent.equals("0")) {
							for (int nRun=0; nRun<nSegment; nRun++) {
								DbdSegment TempSegment = dbd.m_SegmentList.get(nRun);
								if (TempSegment.m_szSEGMENTNAME.equals(szParent)) {
									segment.m_cPARENTSSEGMENTCODE = (char)(nRun + 1);
									break;
								}
							}
						}
					}

					if (m_szSegment.equals(segment.m_szSEGMENTNAME)) {
						m_sSegmentLen = segment.m_sSEGMENTLENGTH;
					}
					
					segment.m_Parent = null;
					if (segment.m_cPARENTSSEGMENTCODE != '\0') {
						segment.m_Parent = dbd.m_SegmentList.get(segment.m_cPARENTSSEGMENTCODE - 1);
						if (segment.m_Parent != null) {
							segment.m_Parent.m_ChildrenList.add(segment);
						}
					}
					else {
						segment.m_Parent = null;
					}
					
					if (segment.m_cNBROFFIELDS > 0) {
						DbdSegmentField dbdSegmentField;
						nField = nStartSegment;
						for (int nRun = 0; nRun < segment.m_cNBROFFIELDS; nRun++) {
							dbdSegmentField = new DbdSegmentField();
					    	nField = szFileContent.indexOf("FIELD ", nField);
					    	if (nField != -1 && nField < nNextSegment) {
					    		nField += "FIELD ".length();
								nStartFieldName = szFileContent.indexOf("NAME=", nField);
								nStartFieldName += "NAME=".length();
								if (szFileContent.charAt(nStartFieldName) == '(') {
									nStartFieldName++;
								}
								nEndFieldName = nStartFieldName;
								while (szFileContent.charAt(nEndFieldName) != ',' && szFileContent.charAt(nEndFieldName) != ' ' && szFileContent.charAt(nEndFieldName) != ')') {
									nEndFieldName++;
								}
								if (nEndFieldName > nStartFieldName + 8) {
									nEndFieldName = nStartFieldName + 8;
								}
					    		dbdSegmentField.m_szFIELDXDFLDNAME = szFileContent.substring(nStartFieldName, nEndFieldName);
					    		dbdSegmentField.m_bSeq = false;
					    		if (szFileContent.charAt(nEndFieldName) == ',') {
					    			if (szFileContent.subSequence(nEndFieldName, nEndFieldName + "SEQ".length() + 1).equals(",SEQ")) {
					    				dbdSegmentField.m_bSeq = true;
					    			}
					    		}
								nStartLength = szFileContent.indexOf("BYTES=", nField);
								nStartLength += "BYTES=".length();
								nEndLength = nStartLength;
								while (szFileContent.charAt(nEndLength) >= '0' && szFileContent.charAt(nEndLength) <= '9' ) {
									nEndLength++;
								}
								szLength = szFileContent.substring(nStartLength, nEndLength);
								dbdSegmentField.m_sKeyLength[0] = (short)AgentCommunication.parseInt(szLength);
						    	nStartOffset = szFileContent.indexOf("START=", nField);
								nStartOffset += "START=".length();
								nEndOffset = nStartOffset;
								while (szFileContent.charAt(nEndOffset) >= '0' && szFileContent.charAt(nEndOffset) <= '9' ) {
									nEndOffset++;
								}
								szOffset = szFileContent.substring(nStartOffset, nEndOffset);
								dbdSegmentField.m_sFIELDOFFSET[0] = (short)AgentCommunication.parseInt(szOffset);
					    	}
					    	dbdSegmentField.m_bXdFld = false;
							if (dbdSegmentField.m_bSeq || dbdSegmentField.m_bXdFld) {
								if (dbdSegmentField.m_bSeq) {
									dbdSegmentField.m_bKeyField = true;
								}
								// Inserting field into array
								segment.m_FieldList.add(dbdSegmentField);
								traceLine(String.format("Inserting field '%s' into '%s'.", dbdSegmentField.m_szFIELDXDFLDNAME, segment.m_szSEGMENTNAME));
							}
							else {
								traceLine(String.format("Field '%s' of '%s' isn't used.", dbdSegmentField.m_szFIELDXDFLDNAME, segment.m_szSEGMENTNAME));
								dbdSegmentField = null;
							}
						}
					}
		    	}
			}
					
			pcb = new Pcb("", "", "", 0);
			pcb.m_Dbd = dbd;
	    }
	    return pcb;
	}

	void traceLine(String szTrace) {
		if (m_ImportTrace != null) {
			m_ImportTrace.traceLine(szTrace);
		}
	}

	static boolean IsValidDliPcFile(String szPcFile, String szSegment, StringBuffer szDbdNameBuffer) {
		boolean bValid = false;
		boolean bSegmentFound = false;

		File file = null;
		String szFileContent = "";
		long lMaxReadLength = 131072;

	    try {
			file = new File(szPcFile);
		} catch (NullPointerException e) {}
		if (file != null) {
			if (!file.exists()) {
				szDbdNameBuffer.append("File does not exist!");
				return bValid;
			}
			long lLength = file.length();
			if (lLength > 0) {
				try {
					FileReader fileReader = new FileReader(file);
					BufferedReader bufferedReader = new BufferedReader(fileReader);
					StringBuffer stringBuffer = new StringBuffer();
					String szLine;
					while ((szLine = bufferedReader.readLine()) != null) {
						stringBuffer.append(szLine);
						stringBuffer.append("\n");
						if (stringBuffer.length() > lMaxReadLength) {
        	            	break;
						}
					}
					fileReader.close();
					szFileContent = stringBuffer.toString();
					szFileContent += "\n";
				} catch (Exception e) {
				}
			}
		}

		String szZeile, szSearchFor;
		LinesStruct LS;

		if (szFileContent.length() > 0) {
			int nKeyWord1 = szFileContent.indexOf(" DBD ");
			int nKeyWord2 = szFileContent.indexOf(" DATASET ");
			int nKeyWord3 = szFileContent.indexOf(" FIELD ");
			int nKeyWord4 = szFileContent.indexOf(" SEGM ");
			int nKeyWord5 = szFileContent.indexOf(" NAME=");
			int nKeyWord6 = szFileContent.indexOf(" FINISH");
			if (nKeyWord1 != -1 && nKeyWord2 != -1 && nKeyWord3 != -1 && nKeyWord4 != -1 && nKeyWord5 != -1 && nKeyWord6 != -1) {
				bValid = true;
				LS = getActualLine(szFileContent, true);
				szZeile = LS.m_szActualLine;
				szFileContent = LS.m_szRestWithoutActualLine;
				while (szZeile != null && szZeile.length() > 0) {
					if (szZeile.charAt(0) != '*') {
						if (szZeile.indexOf("SEGM ") != -1) {
							if (szSegment != null && szSegment.length() > 0) {
								szSearchFor = String.format(" NAME=%s,", szSegment);
								int nFound = szZeile.indexOf(szSearchFor);
								if (nFound == -1) {
									szSearchFor = String.format(" NAME=%s,", szSegment);
									nFound = szZeile.indexOf(szSearchFor);
								}
								if (nFound != -1) {
									bSegmentFound = true;
									break;
								}
							}
						}
						else if (szZeile.indexOf("DBD ") != -1) {
							int nDbdStart = szZeile.indexOf("NAME=");
							if (nDbdStart != -1) {
								nDbdStart += "NAME=".length();
								int nDbdEnde = nDbdStart;
								while (szZeile.charAt(nDbdEnde) != ',' && szZeile.charAt(nDbdEnde) != ' ') {
									nDbdEnde++;
								}
								String szDbdName = "";
								szDbdName = szZeile.substring(nDbdStart, nDbdEnde);
								szDbdNameBuffer.append(szDbdName);
							}
						}
					}
					LS = getActualLine(szFileContent, true);
					szZeile = LS.m_szActualLine;
					szFileContent = LS.m_szRestWithoutActualLine;
				}
			}
		}
		if (szSegment == null || szSegment.length() == 0) {
			bSegmentFound = true;
		}
		if (bValid && bSegmentFound) {
			return true;
		}

		return false;
	}

	static boolean ReadOfflineSegmentData(String szPcFile, String szSegment, IMSLOADMODULEANALYSE IMSModule) {

		boolean bOk = false;
		File file = null;
	    String szFileContent = "";
	    long lMaxReadLength = 131072;

	    try {
	    	file = new File(szPcFile);
	    } catch (NullPointerException e) {}
	    if (file != null) {
	    	long lLength = file.length();
	    	if (lLength > 0) {
				try {
			    	FileReader fileReader = new FileReader(file);
		            BufferedReader bufferedReader = new BufferedReader(fileReader);
		            StringBuffer stringBuffer = new StringBuffer();
		            String szLine;
		            while ((szLine = bufferedReader.readLine()) != null) {
		            	stringBuffer.append(szLine);
		            	stringBuffer.append("\n");
		            	if (stringBuffer.length() > lMaxReadLength) {
		            		break;
		            	}
		            }
		            fileReader.close();
		            szFileContent = stringBuffer.toString();
		            szFileContent += "\n";
				} catch (Exception e) {}
	    	}
		}

	    if (szFileContent.length() > 0) {
	    	int nEntryCount = 0;
	    	IMSModule.szMemberType = 'D';
	    	int nNextSegment;
	    	int nStartName;
	    	int nEndName;
	    	int nStartSearch;
	    	int nParent;
	    	int nBytes;
	    	int nField;
	    	int nFieldRun;
	    	int nStartFieldName;
	    	int nEndFieldName;
	    	int nStartStartPos;
	    	int nEndStartPos;
	    	int nStartLength;
	    	int nEndLength;
	    	int nStartType;
	    	int nStartSegment = 0;

		    String szSegmentName;
		    String szFieldName;
		    String szStartPos;
		    String szLength;
		    String szSearchFor;

		    nStartSegment = szFileContent.indexOf("SEGM ");
			while (nStartSegment != -1) {
				szSearchFor = "";
		    	nStartSegment += "SEGM".length();
				nStartName = szFileContent.indexOf(" NAME=", nStartSegment);
				if (nStartName != -1) {
					nStartName += " NAME=".length();
					nEndName = nStartName;
					while (szFileContent.charAt(nEndName) != ',' && szFileContent.charAt(nEndName) != ' ') {
						nEndName++;
					}
					szSegmentName = szFileContent.substring(nStartName, nEndName);
					IMSModule.DBEntries[nEntryCount].szDatabaseOrSegment = szSegmentName;
					int nChilds = 0;
					boolean bContinue = true;
					nStartSearch = nStartSegment;
					while (bContinue) {
						szSearchFor = String.format("PARENT=%s,", szSegmentName);
						nParent = szFileContent.indexOf(szSearchFor, nStartSearch);
						if (nParent == -1) {
							szSearchFor = String.format("PARENT=%s ", szSegmentName);
							nParent = szFileContent.indexOf(szSearchFor, nStartSearch);
						}
						if (nParent != -1) {
							nChilds++;
							nStartSearch = nParent + "PARENT=".length();
						} else {
							bContinue = false;
						}
					}
					IMSModule.DBEntries[nEntryCount].nNumberOfChilds = nChilds;
					nStartSearch = nStartSegment;
					szSearchFor = String.format("BYTES=");
					nBytes = szFileContent.indexOf(szSearchFor, nStartSearch);
					if (nBytes != -1) {
						nBytes += "BYTES=".length();
						IMSModule.DBEntries[nEntryCount].fVariable = (szFileContent.charAt(nBytes) == '(') ? true : false;
					}
					int nFields = 0;
					nNextSegment = szFileContent.indexOf("SEGM ", nStartSegment);
					nField = szFileContent.indexOf("FIELD ", nStartSegment);
					if (nNextSegment == -1) {
						nNextSegment = szFileContent.length();
					}
					while (nField != -1 && nField < nNextSegment) {
						nFields++;
						nField += "FIELD".length();
						nField = szFileContent.indexOf("FIELD ", nField);
					}
					IMSModule.DBEntries[nEntryCount].nNumberOfEntries = nFields;
					nField = nStartSegment;
					for (nFieldRun = 0; nFieldRun < nFields; nFieldRun++) {
						nField = szFileContent.indexOf("FIELD ", nField);
						nStartFieldName = szFileContent.indexOf(" NAME=(", nField);
						if (nStartFieldName != -1) {
							nStartFieldName += " NAME=(".length();
							nEndFieldName = nStartFieldName;
							while (szFileContent.charAt(nEndFieldName) != ',' && szFileContent.charAt(nEndFieldName) != ' ') {
								nEndFieldName++;
							}
							szFieldName = szFileContent.substring(nStartFieldName, nEndFieldName);
							IMSModule.DBEntries[nEntryCount].DBDFields[nFieldRun].szFieldName = szFieldName;
						}
						nStartStartPos = szFileContent.indexOf("START=", nField);
						if (nStartStartPos != -1) {
							nStartStartPos += "START=".length();
							nEndStartPos = nStartStartPos;
							while (szFileContent.charAt(nEndStartPos) >= '0' && szFileContent.charAt(nEndStartPos) <= '9') {
								nEndStartPos++;
							}
							szStartPos = szFileContent.substring(nStartStartPos, nEndStartPos);
							IMSModule.DBEntries[nEntryCount].DBDFields[nFieldRun].nStartPos = AgentCommunication.parseInt(szStartPos) - 1;
						}
						nStartLength = szFileContent.indexOf("BYTES=", nField);
						if (nStartLength != -1) {
							nStartLength += "BYTES=".length();
							nEndLength = nStartLength;
							while (szFileContent.charAt(nEndLength) >= '0' && szFileContent.charAt(nEndLength) <= '9') {
								nEndLength++;
							}
							szLength = szFileContent.substring(nStartLength, nEndLength);
							IMSModule.DBEntries[nEntryCount].DBDFields[nFieldRun].nLength = AgentCommunication.parseInt(szLength);
						}
						nStartType = szFileContent.indexOf("TYPE=", nField);
						if (nStartType != -1) {
							nStartType += "TYPE=".length();
							IMSModule.DBEntries[nEntryCount].DBDFields[nFieldRun].cType = szFileContent.charAt(nStartType);
						}
						nField += "FIELD ".length();
					}
				}
				nEntryCount++;
				nStartSegment = szFileContent.indexOf("SEGM ", nStartSegment);
			}
			bOk = true;
	    }

	    return bOk;
	}

	static LinesStruct getActualLine(String szSource, boolean bRemoveFromSource) {
		LinesStruct LS = new LinesStruct();
		int nIndex = szSource.indexOf("\n");
		if (nIndex != -1) {
			LS.m_szActualLine = szSource.substring(0, nIndex);
			if (bRemoveFromSource == true) {
				LS.m_szRestWithoutActualLine = szSource.substring(nIndex + "\n".length());
			}
		}
		return LS;
	}

}
