package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

/**
 * An input table of the repository, identified by group, source type, source name and validity
 * range, with an optional alias source. It can be linked field by field to an output table.
 */
public class RepoInputTable  {
	/** the ID of the group this object is assigned to */
	String   m_szGroupId;

	/** the source type of this object */
	String m_szSourceType;

	/** the name of this source */
	String  m_szSourceName;
	
	/** the validity from date for this object */
	String   m_szValidFrom;

	/** the validity until date for this object */
	String   m_szValidUntil;
	
	/** the alias source type of this object */
	String   m_szAliasSourceType;

	/** the alias source name of this object */
	String   m_szAliasSourceName;
	
	
	/**
	 * Creates replication linkages automatically between the unlinked fields of this input table
	 * (or its alias table) and the given output table. The user must confirm the linkages before
	 * they are stored, and the result is returned.
	 */
	RepoChangeReturnStruct connectWith(RepoOutputTable OutputTable) {
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		if (OutputTable == null) {
			// Without an output table there is nothing to connect, so the call returns 0x0101 at
			// once.
			RCRS.m_nRc = 0x0101;
			return(RCRS);
		}
		
		RepoInputTable InputTable = this;
		
		// When both alias type and alias name are set and exactly one table is found for them, the
		// aliased table replaces this one. From then on the field lookup, the linkages and the
		// messages all use it. With zero or several hits this table is kept.
		if (InputTable.m_szAliasSourceName.length() > 0 && InputTable.m_szAliasSourceType.length() > 0) {
			ArrayList<RepoInputTable> InputTables = get(InputTable.m_szGroupId, InputTable.m_szAliasSourceType, InputTable.m_szAliasSourceName, InputTable.m_szValidFrom);
			if (InputTables != null && InputTables.size() == 1) {
				InputTable = InputTables.get(0);
			}
		}

		ArrayList<RepoInputField>  InputFields = RepoInputField.get(InputTable.m_szGroupId, 
				InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "",
				InputTable.m_szValidFrom, InputTable.m_szValidUntil);

		ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(OutputTable.m_szGroupId,
				OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", 
				OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
		
		
		// The originals are kept because the field lists shrink as fields are linked or filtered.
		// They are the denominators of the percentages shown to the user.
		int nOrigInputFields = InputFields.size();
		int nOrigOutputFields = OutputFields.size();
		int nInputFields = InputFields.size();
		int nOutputFields = OutputFields.size();
		int nInputField = 0;
		int nOutputField = 0;
		
		if (InputFields != null && InputFields.size() > 0 &&
			OutputFields != null && OutputFields.size() > 0) {

			// get all existing linkages for these specific tables and delete these fields
			// from all ArrayLists. So, we have the fields left over, which do not have a linkage yet.
			ArrayList<RepoReplicationLinkage> Linkages = RepoReplicationLinkage.get(InputTable.m_szGroupId,
					InputTable.m_szSourceType,  InputTable.m_szSourceName, 
					OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
					"", "", InputTable.m_szValidFrom, OutputTable.m_szValidFrom);
			if (Linkages != null && Linkages.size() > 0) {
				for (int nLinkage=0; nLinkage<Linkages.size(); nLinkage++) {
					RepoReplicationLinkage Linkage = (RepoReplicationLinkage)Linkages.get(nLinkage);
					nInputFields = InputFields.size();
					nInputField = 0;
					// Removing at the current index without advancing, and lowering the count,
					// makes the element that shifted into this slot get checked next. Every remove
					// loop in this method relies on this pattern.
					while (nInputField < nInputFields) {
						RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
						// Fields that already have a linkage are removed, so that only unlinked
						// fields take part in the automatic matching. Names are compared
						// case-sensitively here.
						if (InputField.m_szFieldName.equals(Linkage.m_szInputFieldName)) {
							InputFields.remove(nInputField);
							nInputFields--;
							continue;
						}
						nInputField++;
					}
					nOutputFields = OutputFields.size();
					nOutputField = 0;
					while (nOutputField < nOutputFields) {
						RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
						if (OutputField.m_szOutputFieldName.equals(Linkage.m_szOutputFieldName)) {
							OutputFields.remove(nOutputField);
							nOutputFields--;
							continue;
						}
						nOutputField++;
					}
				}
				Linkages.clear();
			}


			// remove all output fields which are linked without a source field
			Linkages = RepoReplicationLinkage.get(InputTable.m_szGroupId,
					"",  "", 
					OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
					"", "", "", 
					OutputTable.m_szValidFrom);
			if (Linkages != null && Linkages.size() > 0) {
				for (int nLinkage=0; nLinkage<Linkages.size(); nLinkage++) {
					RepoReplicationLinkage Linkage = (RepoReplicationLinkage)Linkages.get(nLinkage);
					nOutputFields = OutputFields.size();
					nOutputField = 0;
					while (nOutputField < nOutputFields) {
						RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
						if (OutputField.m_szOutputFieldName.equals(Linkage.m_szOutputFieldName) &&
							Linkage.m_szInputFieldName.contains("*NOSOURCE*")) {
							OutputFields.remove(nOutputField);
							nOutputFields--;
							continue;
						}
						nOutputField++;
					}
				}
				Linkages.clear();
			}
			
			
			// remove all FILLER and _TAB_IND fields from the input fields
			nInputFields = InputFields.size();
			nInputField = 0;
			while (nInputField < nInputFields) {
				RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
				// The suffix check is case-sensitive, while FILLER below is matched without regard
				// to case.
				if (InputField.m_szFieldName.endsWith("_TAB_IND")) {
					InputFields.remove(nInputField);
					nInputFields--;
					continue;
				}
				nInputField++;
			}
			nInputFields = InputFields.size();
			nInputField = 0;
			while (nInputField < nInputFields) {
				RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
				if (InputField.m_szFieldName.equalsIgnoreCase("FILLER")) {
					InputFields.remove(nInputField);
					nInputFields--;
					continue;
				}
				nInputField++;
			}
			
			
			// Loop 1 over the input fields: link fields with the same name and a compatible field type,
			// save the linkages and remove both fields from their arrays.
			ArrayList<RepoReplicationLinkage> newLinkages = new ArrayList<RepoReplicationLinkage>();
			nInputFields = InputFields.size();
			nOutputFields = OutputFields.size();
			nInputField = 0;
			nOutputField = 0;
			// Matching is greedy: each input field takes the first output field that fits, in list
			// order. The passes run from strongest to weakest rule (same name, contained name,
			// type only, predefined type pairs), so stronger matches claim their fields before
			// weaker rules see them. Reordering the passes changes which pairs get linked.
			while (nInputField < nInputFields) {
				boolean bLinkageFound = false;
				RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
				nOutputField = 0;
				while (nOutputField < nOutputFields) {
					RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
					if (InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName) &&
						isFieldTypeCompatible(InputField, OutputField)) {
						
						bLinkageFound = true;
						
						// we have a linkage of the same field name here! So, save it and remove the fields
						// from the respective arrays
						RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
								InputField.m_szGroupId, 
								InputField.m_szSourceType, InputField.m_szSourceName, 
								OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
								InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
								InputField.m_szValidFrom,OutputField.m_szValidFrom);
						newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
						newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
						newLinkage.m_szConvertCondScope="R";
						newLinkages.add(newLinkage);
						
						// remove this field from the respective arrays
						InputFields.remove(nInputField);
						nInputFields--;
						OutputFields.remove(nOutputField);
						nOutputFields--;
						break;
					}
					nOutputField++;
				}
				// After a match, the next input field has shifted into the current index, so the
				// index only advances when nothing was linked.
				if (!bLinkageFound) {
					nInputField++;
				}
			}

			
			
			// Loop 2 over the remaining fields to check if the input field name is contained in the output field name
			// or vice versa, with a compatible field type.
			if (nInputFields > 0 && nOutputFields > 0) {
				nInputField = 0;
				nOutputField = 0;
				while (nInputField < nInputFields) {
					boolean bLinkageFound = false;
					RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
					nOutputField = 0;
					while (nOutputField < nOutputFields) {
						RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
						String szIn = InputField.m_szFieldName.toUpperCase();
						String szOut = OutputField.m_szOutputFieldName.toUpperCase();
						// A name matches if either upper-cased name contains the other, for
						// example CUST_NO and CUST_NO_OLD. An empty field name is contained in
						// every name and so matches the first compatible output field.
						if ((szIn.indexOf(szOut) != -1 || szOut.indexOf(szIn) != -1) &&
							isFieldTypeCompatible(InputField, OutputField)) {
							
							bLinkageFound = true;
							
							// we have a linkage of matching field names here! So, save it and remove the fields
							// from the respective arrays
							RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
									InputField.m_szGroupId, 
									InputField.m_szSourceType, InputField.m_szSourceName, 
									OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
									InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
									InputField.m_szValidFrom, OutputField.m_szValidFrom);
							newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
							newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
							newLinkage.m_szConvertCondScope="R";
							newLinkages.add(newLinkage);
							
							// remove this field from the respective arrays
							InputFields.remove(nInputField);
							nInputFields--;
							OutputFields.remove(nOutputField);
							nOutputFields--;
							break;
						}
						nOutputField++;
					}
					if (!bLinkageFound) {
						nInputField++;
					}
				}
			}
			
			
			// Loop 3 over the remaining fields: ignore the name, just take the first compatible field type.
			if (nInputFields > 0 && nOutputFields > 0) {
				nInputField = 0;
				nOutputField = 0;
				while (nInputField < nInputFields) {
					boolean bLinkageFound = false;
					RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
					nOutputField = 0;
					while (nOutputField < nOutputFields) {
						RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
						// The names are ignored in this pass. The remaining fields are paired
						// purely by list order and type compatibility.
						if (isFieldTypeCompatible(InputField, OutputField)) {
							
							bLinkageFound = true;

							// we have a linkage of the matching field type here! So, save it and remove the fields
							// from the respective arrays
							RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
									InputField.m_szGroupId, 
									InputField.m_szSourceType, InputField.m_szSourceName, 
									OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
									InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
									InputField.m_szValidFrom, OutputField.m_szValidFrom);
							newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
							newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
							newLinkage.m_szConvertCondScope="R";
							newLinkages.add(newLinkage);
							
							// remove this field from the respective arrays
							InputFields.remove(nInputField);
							nInputFields--;
							OutputFields.remove(nOutputField);
							nOutputFields--;
							break;
						}
						nOutputField++;
					}
					if (!bLinkageFound) {
						nInputField++;
					}
				}
			}


			
			
			// check some predefined data type pairs where the source or the target is DATACOM
			if (nInputFields > 0 && nOutputFields > 0) {
				String szOutputTargetType = "";
				
				// The target type is taken from the first target record found. If no record exists
				// it stays empty, so it counts as non-DATACOM.
				ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
				if (OutputTargets != null && OutputTargets.size() > 0) {
					szOutputTargetType = OutputTargets.get(0).m_szTargetType;
					OutputTargets.clear();
				}
				
				nInputField = 0;
				nOutputField = 0;
				// Only one of the three branches runs, depending on which side is DATACOM. When
				// neither side is DATACOM, this pass and the containment pass after it do nothing.
				if (InputTable.m_szSourceType.equals("DATACOM") && 
						!szOutputTargetType.equals("DATACOM")) {
					// DATACOM source to non-DATACOM target: same field name and a predefined type pair
					while (nInputField < nInputFields) {
						boolean bLinkageFound = false;
						RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
						nOutputField = 0;
						while (nOutputField < nOutputFields) {
							RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
							if (InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName)) {
								// Clearing the lowest bit makes an odd type code and the even code
								// just below it compare as the same type. For example, 2497 and
								// 2496 both become 2496, and 385 becomes 384. The pair table below
								// therefore only lists even codes.
								int nTypeIn = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
								int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
								
								// A pair is accepted only for one of these fixed code
								// combinations. Two of them also require an input field length of
								// exactly 3 or 10.
								if ((nTypeIn  == 2496 && nTypeOut  == 384) ||
									((nTypeIn  == 2468 || nTypeIn == 2912)&& nTypeOut  == 388 && InputField.m_nFieldLen == 3) ||
									((nTypeIn  == 2468 || nTypeIn == 2912)&& nTypeOut  == 392 && InputField.m_nFieldLen == 10)) {
									
									bLinkageFound = true;

									// we have a linkage of the matching field type here! So, save it and remove the fields
									// from the respective arrays
									RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
											InputField.m_szGroupId, 
											InputField.m_szSourceType, InputField.m_szSourceName, 
											OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
											InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
											InputField.m_szValidFrom, OutputField.m_szValidFrom);
									newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
									newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
									newLinkage.m_szConvertCondScope="R";
									newLinkages.add(newLinkage);
									
									// remove this field from the respective arrays
									InputFields.remove(nInputField);
									nInputFields--;
									OutputFields.remove(nOutputField);
									nOutputFields--;
									break;
								}
							}
							nOutputField++;
						}
						if (!bLinkageFound) {
							nInputField++;
						}
					}
				} else if (!InputTable.m_szSourceType.equals("DATACOM") && 
							szOutputTargetType.equals("DATACOM")) {
					// non-DATACOM source to DATACOM target: same field name and a predefined type pair
					while (nInputField < nInputFields) {
						boolean bLinkageFound = false;
						RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
						nOutputField = 0;
						while (nOutputField < nOutputFields) {
							RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
							if (InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName)) {
								// Here the input code is also reduced modulo 1000, so only the
								// last three digits are compared against the pair table. For
								// example, 2385 becomes 2384 and then 384, and so it matches like
								// a plain 384.
								int nTypeIn = (InputField.m_nFieldType - (InputField.m_nFieldType % 2)) % 1000;
								int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
								
								// This is the mirror of the DATACOM-source pairs. The length
								// condition applies to the output field, because the DATACOM field
								// is on the output side.
								if ((nTypeOut  == 2496 && nTypeIn  == 384) ||
									((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 3 && nTypeIn  == 388 ) ||
									((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 10 && nTypeIn  == 392) ) {
									
									bLinkageFound = true;

									// we have a linkage of the matching field type here! So, save it and remove the fields
									// from the respective arrays
									RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
											InputField.m_szGroupId, 
											InputField.m_szSourceType, InputField.m_szSourceName, 
											OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
											InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
											InputField.m_szValidFrom, OutputField.m_szValidFrom);
									newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
									newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
									newLinkage.m_szConvertCondScope="R";
									newLinkages.add(newLinkage);
									
									// remove this field from the respective arrays
									InputFields.remove(nInputField);
									nInputFields--;
									OutputFields.remove(nOutputField);
									nOutputFields--;
									break;
								}
							}
							nOutputField++;
						}
						if (!bLinkageFound) {
							nInputField++;
						}
					}
				} else if (InputTable.m_szSourceType.equals("DATACOM") && 
						szOutputTargetType.equals("DATACOM")) {
					// DATACOM source to DATACOM target: same field name and a predefined type pair in either direction
					while (nInputField < nInputFields) {
						boolean bLinkageFound = false;
						RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
						nOutputField = 0;
						while (nOutputField < nOutputFields) {
							RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
							if (InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName)) {
								int nTypeIn = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
								int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
								
								// Both sides are DATACOM, so each pair is accepted in either
								// direction. The condition is always checked on the length of
								// whichever field carries the 2468 or 2912 code.
								if ((nTypeIn  == 2496 && nTypeOut  == 2384) ||
									((nTypeIn  == 2468 || nTypeIn == 2912) && InputField.m_nFieldLen == 3 && nTypeOut  == 2388 ) ||
									((nTypeIn  == 2468 || nTypeIn == 2912) && InputField.m_nFieldLen == 10 && nTypeOut  == 2392) ||
									
									(nTypeOut  == 2496 && nTypeIn  == 2384) ||
									((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 3 && nTypeIn  == 2388 ) ||
									((nTypeOut  == 2468 || nTypeOut == 2912) && OutputField.m_nFieldLen == 10 && nTypeIn  == 2392) ) {
									
									bLinkageFound = true;

									// we have a linkage of the matching field type here! So, save it and remove the fields
									// from the respective arrays
									RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
											InputField.m_szGroupId, 
											InputField.m_szSourceType, InputField.m_szSourceName, 
											OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
											InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
											InputField.m_szValidFrom, OutputField.m_szValidFrom);
									newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
									newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
									newLinkage.m_szConvertCondScope="R";
									newLinkages.add(newLinkage);
									
									// remove this field from the respective arrays
									InputFields.remove(nInputField);
									nInputFields--;
									OutputFields.remove(nOutputField);
									nOutputFields--;
									break;
								}
							}
							nOutputField++;
						}
						if (!bLinkageFound) {
							nInputField++;
						}
					}
				}

				
				
				// finally check if datacom and any input field contains the output field or vice versa

				if (nInputFields > 0 && nOutputFields > 0) {
					nInputField = 0;
					nOutputField = 0;
					if (InputTable.m_szSourceType.equals("DATACOM") && 
							!szOutputTargetType.equals("DATACOM")) {
						// DATACOM source to non-DATACOM target: contained field name and a predefined type pair
						while (nInputField < nInputFields) {
							boolean bLinkageFound = false;
							RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
							nOutputField = 0;
							while (nOutputField < nOutputFields) {
								RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
								String szIn = InputField.m_szFieldName.toUpperCase();
								String szOut = OutputField.m_szOutputFieldName.toUpperCase();
								if (szIn.indexOf(szOut) != -1 || szOut.indexOf(szIn) != -1) {
									int nTypeIn = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
									int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
									
									if ((nTypeIn  == 2496 && nTypeOut  == 384) ||
										((nTypeIn  == 2468 || nTypeIn == 2912)&& nTypeOut  == 388 && InputField.m_nFieldLen == 3) ||
										((nTypeIn  == 2468 || nTypeIn == 2912)&& nTypeOut  == 392 && InputField.m_nFieldLen == 10)) {
										
										bLinkageFound = true;

										// we have a linkage of the matching field type here! So, save it and remove the fields
										// from the respective arrays
										RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
												InputField.m_szGroupId, 
												InputField.m_szSourceType, InputField.m_szSourceName, 
												OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
												InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
												InputField.m_szValidFrom, OutputField.m_szValidFrom);
										newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
										newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
										newLinkage.m_szConvertCondScope="R";
										newLinkages.add(newLinkage);
										
										// remove this field from the respective arrays
										InputFields.remove(nInputField);
										nInputFields--;
										OutputFields.remove(nOutputField);
										nOutputFields--;
										break;
									}
								}
								nOutputField++;
							}
							if (!bLinkageFound) {
								nInputField++;
							}
						}
					} else if (!InputTable.m_szSourceType.equals("DATACOM") && 
								szOutputTargetType.equals("DATACOM")) {
						// non-DATACOM source to DATACOM target: contained field name and a predefined type pair
						while (nInputField < nInputFields) {
							boolean bLinkageFound = false;
							RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
							nOutputField = 0;
							while (nOutputField < nOutputFields) {
								RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
								String szIn = InputField.m_szFieldName.toUpperCase();
								String szOut = OutputField.m_szOutputFieldName.toUpperCase();
								if (szIn.indexOf(szOut) != -1 || szOut.indexOf(szIn) != -1) {
									int nTypeIn = (InputField.m_nFieldType - (InputField.m_nFieldType % 2)) % 1000;
									int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
									
									if ((nTypeOut  == 2496 && nTypeIn  == 384) ||
										((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 3 && nTypeIn  == 388 ) ||
										((nTypeOut  == 2468 || nTypeOut == 2912)&& OutputField.m_nFieldLen == 10 && nTypeIn  == 392) ) {
										
										bLinkageFound = true;

										// we have a linkage of the matching field type here! So, save it and remove the fields
										// from the respective arrays
										RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
												InputField.m_szGroupId, 
												InputField.m_szSourceType, InputField.m_szSourceName, 
												OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
												InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
												InputField.m_szValidFrom, OutputField.m_szValidFrom);
										newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
										newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
										newLinkage.m_szConvertCondScope="R";
										newLinkages.add(newLinkage);
										
										// remove this field from the respective arrays
										InputFields.remove(nInputField);
										nInputFields--;
										OutputFields.remove(nOutputField);
										nOutputFields--;
										break;
									}
								}
								nOutputField++;
							}
							if (!bLinkageFound) {
								nInputField++;
							}
						}
					} else if (InputTable.m_szSourceType.equals("DATACOM") && 
							szOutputTargetType.equals("DATACOM")) {
						// DATACOM source to DATACOM target: contained field name and a predefined type pair in either direction
						while (nInputField < nInputFields) {
							boolean bLinkageFound = false;
							RepoInputField InputField = (RepoInputField)InputFields.get(nInputField);
							nOutputField = 0;
							while (nOutputField < nOutputFields) {
								RepoOutputField OutputField = (RepoOutputField)OutputFields.get(nOutputField);
								String szIn = InputField.m_szFieldName.toUpperCase();
								String szOut = OutputField.m_szOutputFieldName.toUpperCase();
								if (szIn.indexOf(szOut) != -1 || szOut.indexOf(szIn) != -1) {
									int nTypeIn = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
									int nTypeOut = OutputField.m_nFieldType - (OutputField.m_nFieldType % 2);
									
									if ((nTypeIn  == 2496 && nTypeOut  == 2384) ||
										((nTypeIn  == 2468 || nTypeIn == 2912) && InputField.m_nFieldLen == 3 && nTypeOut  == 2388 ) ||
										((nTypeIn  == 2468 || nTypeIn == 2912) && InputField.m_nFieldLen == 10 && nTypeOut  == 2392) ||
										
										(nTypeOut  == 2496 && nTypeIn  == 2384) ||
										((nTypeOut  == 2468 || nTypeOut == 2912) && OutputField.m_nFieldLen == 3 && nTypeIn  == 2388 ) ||
										((nTypeOut  == 2468 || nTypeOut == 2912) && OutputField.m_nFieldLen == 10 && nTypeIn  == 2392) ) {
										
										bLinkageFound = true;

										// we have a linkage of the matching field type here! So, save it and remove the fields
										// from the respective arrays
										RepoReplicationLinkage newLinkage = new RepoReplicationLinkage(
												InputField.m_szGroupId, 
												InputField.m_szSourceType, InputField.m_szSourceName, 
												OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName,
												InputField.m_szFieldName, OutputField.m_szOutputFieldName,  
												InputField.m_szValidFrom, OutputField.m_szValidFrom);
										newLinkage.m_szInputValidUntil = InputField.m_szValidUntil;
										newLinkage.m_szOutputValidUntil = OutputField.m_szValidUntil;
										newLinkage.m_szConvertCondScope="R";
										newLinkages.add(newLinkage);
										
										// remove this field from the respective arrays
										InputFields.remove(nInputField);
										nInputFields--;
										OutputFields.remove(nOutputField);
										nOutputFields--;
										break;
									}
								}
								nOutputField++;
							}
							if (!bLinkageFound) {
								nInputField++;
							}
						}
					}
				}
			}
			
			
			if (newLinkages.size() > 0) {
				// Nothing is written unless the user answers Yes.
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION );
				// The percentages are divided by the counts taken before any field was removed.
				// Fields that were already linked, FILLER fields and _TAB_IND fields therefore
				// lower the figure. For example, 3 new links from 4 original input fields give 75,
				// and 3 of 7 give 42.857, which is cut down to 42. The float casts stop integer
				// division from always giving 0. The divisors cannot be 0 here, because this block
				// is only entered with both lists non-empty.
				String szMsg = Dashboard.getEnvironment().Lang.GetText(
                    "In the table '%s' %d%% of the fields, in table '%s' %d%% of the fields were connected automatically. Do you want to commit the changes?",
                    new Object[] {
                    	InputTable.m_szSourceName,
                    	(int)((float)newLinkages.size() / (float)nOrigInputFields * 100.0), 
                    	OutputTable.m_szOutputTable,
                    	(int)((float)newLinkages.size() / (float)nOrigOutputFields * 100.0) 
                    });
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);
				int rc = messageBox.open();
				if (rc == SWT.YES) {
					// All new linkages are written in one transaction. The first failing change
					// ends it with false, and that failing result is returned, so either all links
					// are stored or none.
					RepoAccess.transactionStart();
					for (int nLinkage=0; nLinkage<newLinkages.size(); nLinkage++) {
						// The result object is replaced by each change result. On success the
						// method returns the result of the last change.
						RCRS = RepoReplicationLinkage.change(null, newLinkages.get(nLinkage), false, false);
						if (RCRS.m_nRc != 0) {
							RepoAccess.transactionEnd(false);
							return(RCRS);
						}
					}
					RepoAccess.transactionEnd(true);
				} else {
					// If the user declines, the result object is returned as it was created, and
					// no linkage is stored.
					return(RCRS);
				}
			} else {
				// notify the user that we could not connect anything in these two tables
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION  );
				String szMsg = Dashboard.getEnvironment().Lang.GetText(
                    "No links between the two tables '%s' and '%s' can be made automatically.",
                    new Object[] {
                    	InputTable.m_szSourceName,
                    	OutputTable.m_szOutputTable                    
                    });
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(szMsg);
				messageBox.open();
				// A return code of 1 tells the caller that nothing could be linked automatically.
				RCRS.m_nRc = 1;
				return(RCRS);
			}
		}
			
		// This point is reached with the result untouched when a field list is empty, and after a
		// committed transaction. No message is shown when a field list is empty.
		return(RCRS);	
	}	
	
}
