package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class Import
{
    /**
     * Holds the binding settings read by this class. Most values are strings, but the CICS FCT
     * info is a nested Properties and the VSE entries are agent objects. Properties.getProperty
     * returns null for a non-String value, so those three entries must be read with get() and
     * cast.
     */
    Properties m_ImportProps = new Properties();

    // Applies the binding settings of the import properties (DLI, z/OS VSAM, PDS/PS, CICS FCT,
    // VSE VSAM and VSE sequential files) to the table, its field lists and its linkages.
    private void evaluateBindingInfo(ImportTableStructure Table, RepoInputTable InputTable, RepoOutputTable OutputTable,
                                     ArrayList<RepoInputField> InputFields, ArrayList<RepoOutputField> OutputFields,
                                     ArrayList<RepoReplicationLinkage> Linkages)
    {
        // Each binding is optional. A null or empty value skips its block below.
        String szBindtoZosVsamFile = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
        String szBindToDliInfo = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
        String szBindtoZosPdspsFile = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
        Properties CicsFctProps = (Properties) m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");
        AgentCommunication.VSE_VSAM_Entry BindtoVsamEntry = (AgentCommunication.VSE_VSAM_Entry) m_ImportProps.get("Bindto_Vse_Vsam_FileInfo");
        AgentCommunication.VSE_VTOC_Entry BindtoSeqFileEntry = (AgentCommunication.VSE_VTOC_Entry) m_ImportProps.get("Bindto_Vse_SeqFileInfo");
        // The z/OS DLI segment info takes precedence. The VSE property is read only when the z/OS
        // value is missing or empty.
        if ((szBindToDliInfo == null) || (szBindToDliInfo.length() == 0))
        {
            szBindToDliInfo = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
        }
        String szBindtoDliFile = m_ImportProps.getProperty("Bindto_PCFile_Dli");

        // The offline path runs only for the exact value "Y". It does not depend on the
        // segment-info block below. If both are set, both run, and the later block's assignments
        // to the tables win.
        if ((szBindtoDliFile != null) && (szBindtoDliFile.equals("Y")))
        {
            ImportDli importDli = new ImportDli(m_ImportProps);
            if (importDli != null)
            {
                int nRc = importDli.startOfflineImport(InputFields, Table);
                if (nRc == 0) 
                {
                    int nSegmentLen = importDli.m_sSegmentLen;
                    int nSegmentKeyLen = 0;
                    int nSegmentKeyStart = 0;
                    int nConcatKeyLen = 0;
                    
                    String szSegmentInfo = importDli.createOfflineSegmentInfo();

                	boolean bSegmentTypeHereFound = false;
                	String szOutputSSAData = importDli.m_szRawData;
                    // Everything before the first "SSA=" is dropped, so the remaining text starts
                    // with the first segment name.
                    int nSSA = szOutputSSAData.indexOf("SSA=");
                    if (nSSA != -1)
                    {
                        szOutputSSAData = szOutputSSAData.substring(nSSA + "SSA=".length());
                        
                        nSSA = szOutputSSAData.indexOf(".");
                        if (nSSA != -1)
                        {
                            // Cut the SSA list after its terminating period
                            szOutputSSAData = szOutputSSAData.substring(0, nSSA+1);
                        }

                        // Mark segments of type "*L" and detect segments of type "*H"
                        int nIndex = szOutputSSAData.indexOf("SSA=", 0);
                        // The "SSA=" in front of the first entry was consumed by the substring
                        // above, so this scan starts at the second entry and never checks the type
                        // of the first segment.
                        while (nIndex != -1)
                        {
                            if (szOutputSSAData.charAt(nIndex+8) != '(')
                            {
                                // The segment name is the fixed 8-character field right after
                                // "SSA=", padded with blanks. At least 12 characters must follow
                                // the marker, or substring throws.
                                String szSegmentName = szOutputSSAData.substring(nIndex+"SSA=".length(), nIndex+"SSA=".length()+8);
                                szSegmentName = szSegmentName.trim();
                                // Find segment in SegmentInfo to check its segment type
                                String szSearchFor = "IMS_SEGMENT_NAME=" + szSegmentName;
                                int nPos = szSegmentInfo.indexOf(szSearchFor);
                                if (nPos != -1)
                                {
                                    // In the segment info the type follows the name directly, as
                                    // "IMS_SEGMENT_NAME=<name>*L" or "...*H". Two characters must
                                    // follow the name there, or charAt throws.
                                    if ((szSegmentInfo.charAt(nPos + szSearchFor.length()) == '*') &&
                                        (szSegmentInfo.charAt(nPos + szSearchFor.length() + 1) == 'L'))
                                    {
                                        // Inserts "*L " directly after the 8-character name field,
                                        // so "SSA=SEGB    (" becomes "SSA=SEGB    *L (". The next
                                        // search starts at that same offset, so the inserted text
                                        // is passed over and not scanned again.
                                        szOutputSSAData = szOutputSSAData.substring(0, nIndex+"SSA=".length()+8) +
                                                          "*L " +
                                                          szOutputSSAData.substring(nIndex+"SSA=".length()+8);
                                    }
                                    else if ((szSegmentInfo.charAt(nPos + szSearchFor.length()) == '*') &&
                                             (szSegmentInfo.charAt(nPos + szSearchFor.length() + 1) == 'H'))
                                    {
                                        // This only sets the flag. The notice is shown after the
                                        // KFA processing.
                                        bSegmentTypeHereFound = true;                                                
                                    }
                                }
                            }

                            nIndex = szOutputSSAData.indexOf("SSA=", nIndex+"SSA=".length()+8);
                        }

                        szOutputSSAData = szOutputSSAData.replace("SSA=", "");
                        // Only CRLF pairs are removed. A lone "\n" stays in the SSA text.
                        szOutputSSAData = szOutputSSAData.replace("\r\n", "");

                        String szStore = "";
                        // One replace pass shortens each run of blanks after a comma by only one
                        // blank, so it repeats until the text stops changing. For example ",   B"
                        // needs three passes to become ",B".
                        while (!szStore.equals(szOutputSSAData))
                        {
                          szStore = szOutputSSAData;
                          szOutputSSAData = szOutputSSAData.replace(", ", ",");
                        }
                          
                        if (szOutputSSAData.length() > 1000)
                        {
                            // Limit to 1000 bytes for Output SSA
                            szOutputSSAData = szOutputSSAData.substring(0, 1000);
                        }

                    }
                    // If the raw data holds no "SSA=", both SSA strings are the whole raw data,
                    // not cut at a period and not compressed.
                    String szInputSSAData = szOutputSSAData;
                    String szKfaOutputData = importDli.m_szKfaOutputData;
                    
                    // The input SSA is taken from the already capped output text, without the "*L
                    // " markers. The markers stay only in the output SSA.
                    szInputSSAData = szInputSSAData.replace("*L ", "");
                
                    // Check all InputFields for KFA 
                    if (InputFields != null)
                    {    
                        if (InputFields.size() > 0)
                        {   
                            String szKeys = "";
                            Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                            while (iterInputFields.hasNext()) 
                            {          
                                RepoInputField InputField = iterInputFields.next();
                                if (InputField.m_szFieldName.startsWith("KFA_"))
                                {
                                    if (szKeys.length() > 0)
                                    {
                                        szKeys += ",";
                                    }
                                    szKeys += InputField.m_szFieldName;
    
                                    // The last KFA field wins. Its length becomes the segment key
                                    // length, and its m_nUserFieldExitNo is read as the key start
                                    // and then cleared to 0, so a second run over the same fields
                                    // reads start 0.
                                    nSegmentKeyLen = InputField.m_nFieldLen;
                                    nSegmentKeyStart = InputField.m_nUserFieldExitNo;
                                    InputField.m_nUserFieldExitNo = 0;
    
                                    // The concatenated key length sums every KFA field and is
                                    // added before the segment key length may be zeroed below. KFA
                                    // fields of 8 and 6 give a concat length of 14 and a segment
                                    // key length of 6, or 0 when there is no KFA output data.
                                    nConcatKeyLen += nSegmentKeyLen;
    
                                    if (szKfaOutputData.length() == 0)
                                    {
                                        // No KFA output data
                                        nSegmentKeyLen = 0;
                                    }
                                    
                                    // An odd nonzero type is stepped down by one, so 5 becomes 4.
                                    // Type 0 and even types are left as they are.
                                    if ((InputField.m_nFieldType != 0) && (InputField.m_nFieldType % 2 == 1))
                                    {
                                        // Use the even variant of the field type for key fields
                                        InputField.m_nFieldType--;
                                    }
                                   
                                    
                                    // Replace references to the key field in the input SSA
                                    String szFieldName = String.format("FIELDS(%s)", InputField.m_szFieldName); 
                                    int nIndex = szInputSSAData.indexOf(szFieldName);
                                    if (nIndex != -1)
                                    {
                                        String szReplace = String.format(":key:%d", InputField.m_nFieldLen); 
                                        // Every occurrence of the reference is replaced. For
                                        // example, "FIELDS(KFA_ROOT)" on a 10-byte field becomes
                                        // ":key:10". Only the input SSA is rewritten; the output
                                        // SSA keeps the field names.
                                        szInputSSAData = szInputSSAData.replace(szFieldName, szReplace);
                                    }
                                }
                            }
    
                            // KFA fields are the unique keys of the input table
                            InputTable.m_szUniqueKeyFields = szKeys;
                            
                            // Evaluate KFA_EXCLUDE and KFA_INCLUDE
                            if (szKfaOutputData.length() > 0)
                            {
                                String szExclude = "";
                                String szInclude = "";
                            	// Each value runs from its marker up to the next ";". Without a
                            	// closing ";" the value stays empty. Only the first occurrence of
                            	// each marker is used.
                            	int nStart = szKfaOutputData.indexOf("KFA_EXCLUDE=");
                            	if (nStart != -1)
                            	{
                            		int nEnde = szKfaOutputData.indexOf(";", nStart+"KFA_EXCLUDE=".length());
                            		if (nEnde != -1)
                            		{
                            			szExclude = szKfaOutputData.substring(nStart+"KFA_EXCLUDE=".length(), nEnde);
                            		}
                            	}
                            	nStart = szKfaOutputData.indexOf("KFA_INCLUDE=");
                            	if (nStart != -1)
                            	{
                            		int nEnde = szKfaOutputData.indexOf(";", nStart+"KFA_INCLUDE=".length());
                            		if (nEnde != -1)
                            		{
                            			szInclude = szKfaOutputData.substring(nStart+"KFA_INCLUDE=".length(), nEnde);
                            		}                           		
                            	}

                            	// Build output key list from excluded and included fields
                                String szUniqueKeys = InputTable.m_szUniqueKeyFields;
                                if (szExclude.length() > 0)
                                {
                                	// Removes the excluded name together with one separator:
                                	// "A,X,B" becomes "A,B", "A,X" becomes "A", and "X,B" becomes
                                	// "B".
                                	String[] szFindPattern = { ",%s,", ",%s", "%s," };
                                	String[] szReplaceBy = { ",", "", "" };
                                	for (int i = 0; i < 3; i++)
                                	{
                                        String szFind = String.format(szFindPattern[i], szExclude); 
                                    	szUniqueKeys = szUniqueKeys.replace(szFind, szReplaceBy[i]);
                                	}
                                }
                                if (szInclude.length() > 0)
                                {
                                	if (szUniqueKeys.length() > 0)
                                	{
                                		szUniqueKeys += ",";
                                	}
                                	// The included name goes at the end, so "A,B" with include "C"
                                	// gives "A,B,C".
                                	szUniqueKeys += szInclude;
                                }

                            	// Update unique key list of output table only if changed
                                if (!szUniqueKeys.equals(Table.m_szKeyList))
                                {
                                    // Add missing field names qualifiers for output table
                                    szUniqueKeys = correctOutputFieldnameList(szUniqueKeys);
                                	OutputTable.m_szUniqueKeyFields = szUniqueKeys;
                                }
                            	
                            	// Adjust output SSAs
                                if ((szOutputSSAData.length() > 0) && (szExclude.length() > 0) && (szInclude.length() > 0))
                                {
                                    String[] szPattern = { ">=FIELDS(%s))", "==FIELDS(%s))" };
                                    for (int i = 0; i < 2; i++)
                                    {
                                        String szFind = String.format(szPattern[i], szExclude);
                                        String szReplace = String.format(szPattern[i], szInclude);
                                        szOutputSSAData = szOutputSSAData.replace(szFind, szReplace);
                                    }
                                }
                                
                                // Update existing output fields as well
                                if (szExclude.length() > 0)
                                {
                                    // Only DLI output targets lose the excluded field and its
                                    // linkage. Other target types keep both.
                                    String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
                                    if (szOutputTargetType.equals("DLI"))
                                    {
                                        // Remove KFA field
                                        Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                                        while (iterOutputFields.hasNext()) 
                                        {          
                                            RepoOutputField OutputField = iterOutputFields.next();
                                            if (OutputField.m_szOutputFieldName.equals(szExclude))
                                            {
                                                // Only the first match is removed. Leaving the loop
                                                // right after remove means the iterator is never
                                                // advanced over the changed list, which would throw
                                                // ConcurrentModificationException.
                                                OutputFields.remove(OutputField);
                                                break;
                                            }
                                        }
                                        
                                        // Remove specific KFA linkage 
                                        Iterator<RepoReplicationLinkage> iterLinkages = Linkages.iterator();
                                        while (iterLinkages.hasNext()) 
                                        {          
                                            RepoReplicationLinkage Linkage = iterLinkages.next();
                                            if (Linkage.m_szOutputFieldName.equals(szExclude))
                                            {
                                                Linkages.remove(Linkage);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
    
                            // The DLI values below are set only when InputFields is non-empty.
                            // With no fields, both tables keep their earlier DLI settings.
                            String[] szSegmentSeqAndVar = importDli.getSegmentSeqAndVar(szSegmentInfo, importDli.m_szSegment);
                            String szParentSegment = importDli.getParentSegment(szSegmentInfo, importDli.m_szSegment);
                            
                            // Save DLI relevant info in input table
                            InputTable.m_nDLIConcatKeyLen = nConcatKeyLen;
                            InputTable.m_nDLISegmentKeyLen = nSegmentKeyLen;
                            InputTable.m_nDLISegmentKeyStart = nSegmentKeyStart;
                            // The first element must be an integer string, or parseInt throws. The
                            // second element is "Y" for a variable segment.
                            InputTable.m_nDLISegmentSeq = Integer.parseInt(szSegmentSeqAndVar[0]);
                            // The stored segment length includes the concatenated keys. For
                            // example, 80 bytes of segment data plus 14 bytes of KFA keys gives
                            // 94.
                            InputTable.m_nDLISegmentLen = nSegmentLen + nConcatKeyLen;
                            InputTable.m_szDLISegmentParent = szParentSegment; 
                            // The flag is stored as localized "Yes"/"No" text, and the output
                            // table copies that same text.
                            InputTable.m_szDLISegmentVariable = szSegmentSeqAndVar[1].equals("Y") ? getLanguage().GetText("Yes") : getLanguage().GetText("No");        
                            InputTable.m_szDLISSA = szInputSSAData;
                            // Store DLI relevant info in OutputTable
                            OutputTable.m_nDLIConcatKeyLen = nConcatKeyLen;
                            OutputTable.m_nDLISegmentKeyLen = nSegmentKeyLen;
                            OutputTable.m_szDLIDatabaseName = importDli.m_szMember;
                            OutputTable.m_szDLISegmentName = importDli.m_szSegment;
                            OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                            OutputTable.m_szDLISSA = szOutputSSAData;       
                        }          
                    }
                    
                    // The Rules=HERE notice is shown whenever such a segment was found, even if no
                    // input fields were processed.
                    if (bSegmentTypeHereFound)
                    {
                        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                        messageBox.setText(Dashboard.ProductName);
                        messageBox.setMessage(getLanguage().GetText("A segment was selected with Rules=HERE.") + "\n" +
                                              getLanguage().GetText("After the import, please select at least one of the data fields as a table key for unambiguous identification during an update/delete."));
                        messageBox.open();
                    }
                }
            }
        }

        // Same processing as the offline path above, but through startImport and
        // createSegmentInfo. This path also records secondary index info.
        if ((szBindToDliInfo != null) && (szBindToDliInfo.length() != 0))
        {
            ImportDli importDli = new ImportDli(m_ImportProps);
            if (importDli != null)
            {
                int nRc = importDli.startImport(InputFields, Table);
                if (nRc == 0) 
                {
                    int nSegmentLen = importDli.m_sSegmentLen;
                    int nSegmentKeyLen = 0;
                    int nSegmentKeyStart = 0;
                    int nConcatKeyLen = 0;
                    
                    String szSegmentInfo = importDli.createSegmentInfo();

                	boolean bSegmentTypeHereFound = false;
                	String szOutputSSAData = importDli.m_szRawData;
                    int nSSA = szOutputSSAData.indexOf("SSA=");
                    if (nSSA != -1)
                    {
                        szOutputSSAData = szOutputSSAData.substring(nSSA + "SSA=".length());
                        
                        nSSA = szOutputSSAData.indexOf(".");
                        if (nSSA != -1)
                        {
                            // Cut the SSA list after its terminating period
                            szOutputSSAData = szOutputSSAData.substring(0, nSSA+1);
                        }

                        // Mark segments of type "*L" and detect segments of type "*H"
                        int nIndex = szOutputSSAData.indexOf("SSA=", 0);
                        while (nIndex != -1)
                        {
                            if (szOutputSSAData.charAt(nIndex+8) != '(')
                            {
                                String szSegmentName = szOutputSSAData.substring(nIndex+"SSA=".length(), nIndex+"SSA=".length()+8);
                                szSegmentName = szSegmentName.trim();
                                // Find segment in SegmentInfo to check its segment type
                                String szSearchFor = "IMS_SEGMENT_NAME=" + szSegmentName;
                                int nPos = szSegmentInfo.indexOf(szSearchFor);
                                if (nPos != -1)
                                {
                                    if ((szSegmentInfo.charAt(nPos + szSearchFor.length()) == '*') &&
                                        (szSegmentInfo.charAt(nPos + szSearchFor.length() + 1) == 'L'))
                                    {
                                        szOutputSSAData = szOutputSSAData.substring(0, nIndex+"SSA=".length()+8) +
                                                          "*L " +
                                                          szOutputSSAData.substring(nIndex+"SSA=".length()+8);
                                    }
                                    else if ((szSegmentInfo.charAt(nPos + szSearchFor.length()) == '*') &&
                                             (szSegmentInfo.charAt(nPos + szSearchFor.length() + 1) == 'H'))
                                    {
                                        bSegmentTypeHereFound = true;                                                
                                    }
                                }
                            }

                            nIndex = szOutputSSAData.indexOf("SSA=", nIndex+"SSA=".length()+8);
                        }

                        szOutputSSAData = szOutputSSAData.replace("SSA=", "");
                        szOutputSSAData = szOutputSSAData.replace("\r\n", "");

                        String szStore = "";
                        while (!szStore.equals(szOutputSSAData))
                        {
                          szStore = szOutputSSAData;
                          szOutputSSAData = szOutputSSAData.replace(", ", ",");
                        }
                          
                        if (szOutputSSAData.length() > 1000)
                        {
                            // Limit to 1000 bytes for Output SSA
                            szOutputSSAData = szOutputSSAData.substring(0, 1000);
                        }

                    }
                    String szInputSSAData = szOutputSSAData;
                    String szKfaOutputData = importDli.m_szKfaOutputData;
                    
                    szInputSSAData = szInputSSAData.replace("*L ", "");
                
                    // Check all InputFields for KFA 
                    if (InputFields != null)
                    {    
                        if (InputFields.size() > 0)
                        {   
                            String szKeys = "";
                            Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                            while (iterInputFields.hasNext()) 
                            {          
                                RepoInputField InputField = iterInputFields.next();
                                if (InputField.m_szFieldName.startsWith("KFA_"))
                                {
                                    if (szKeys.length() > 0)
                                    {
                                        szKeys += ",";
                                    }
                                    szKeys += InputField.m_szFieldName;
    
                                    nSegmentKeyLen = InputField.m_nFieldLen;
                                    nSegmentKeyStart = InputField.m_nUserFieldExitNo;
                                    InputField.m_nUserFieldExitNo = 0;
    
                                    nConcatKeyLen += nSegmentKeyLen;
    
                                    if (szKfaOutputData.length() == 0)
                                    {
                                        // No KFA output data
                                        nSegmentKeyLen = 0;
                                    }
                                    
                                    if ((InputField.m_nFieldType != 0) && (InputField.m_nFieldType % 2 == 1))
                                    {
                                        // Use the even variant of the field type for key fields
                                        InputField.m_nFieldType--;
                                    }
                                    
                                    // Replace references to the key field in the input SSA
                                    String szFieldName = String.format("FIELDS(%s)", InputField.m_szFieldName); 
                                    int nIndex = szInputSSAData.indexOf(szFieldName);
                                    if (nIndex != -1)
                                    {
                                        String szReplace = String.format(":key:%d", InputField.m_nFieldLen); 
                                        szInputSSAData = szInputSSAData.replace(szFieldName, szReplace);
                                    }
                                }
                            }
    
                            // KFA fields are the unique keys of the input table
                            InputTable.m_szUniqueKeyFields = szKeys;
                            
                            // Evaluate KFA_EXCLUDE and KFA_INCLUDE
                            if (szKfaOutputData.length() > 0)
                            {
                                String szExclude = "";
                                String szInclude = "";
                            	int nStart = szKfaOutputData.indexOf("KFA_EXCLUDE=");
                            	if (nStart != -1)
                            	{
                            		int nEnde = szKfaOutputData.indexOf(";", nStart+"KFA_EXCLUDE=".length());
                            		if (nEnde != -1)
                            		{
                            			szExclude = szKfaOutputData.substring(nStart+"KFA_EXCLUDE=".length(), nEnde);
                            		}
                            	}
                            	nStart = szKfaOutputData.indexOf("KFA_INCLUDE=");
                            	if (nStart != -1)
                            	{
                            		int nEnde = szKfaOutputData.indexOf(";", nStart+"KFA_INCLUDE=".length());
                            		if (nEnde != -1)
                            		{
                            			szInclude = szKfaOutputData.substring(nStart+"KFA_INCLUDE=".length(), nEnde);
                            		}                           		
                            	}

                            	// Build output key list from excluded and included fields
                                String szUniqueKeys = InputTable.m_szUniqueKeyFields;
                                if (szExclude.length() > 0)
                                {
                                	String[] szFindPattern = { ",%s,", ",%s", "%s," };
                                	String[] szReplaceBy = { ",", "", "" };
                                	for (int i = 0; i < 3; i++)
                                	{
                                        String szFind = String.format(szFindPattern[i], szExclude); 
                                    	szUniqueKeys = szUniqueKeys.replace(szFind, szReplaceBy[i]);
                                	}
                                }
                                if (szInclude.length() > 0)
                                {
                                	if (szUniqueKeys.length() > 0)
                                	{
                                		szUniqueKeys += ",";
                                	}
                                	szUniqueKeys += szInclude;
                                }

                                // Update unique key list of output table only if changed
                                if (!szUniqueKeys.equals(Table.m_szKeyList))
                                {
                                    // Add missing field names qualifiers for output table
                                    szUniqueKeys = correctOutputFieldnameList(szUniqueKeys);
                                	OutputTable.m_szUniqueKeyFields = szUniqueKeys;
                                }
                            	
                            	// Adjust output SSAs
                                if ((szOutputSSAData.length() > 0) && (szExclude.length() > 0) && (szInclude.length() > 0))
                                {
                                    String[] szPattern = { ">=FIELDS(%s))", "==FIELDS(%s))" };
                                    for (int i = 0; i < 2; i++)
                                    {
                                        String szFind = String.format(szPattern[i], szExclude);
                                        String szReplace = String.format(szPattern[i], szInclude);
                                        szOutputSSAData = szOutputSSAData.replace(szFind, szReplace);
                                    }
                                }
                                
                                // Update existing output fields as well
                                if (szExclude.length() > 0)
                                {
                                    String szOutputTargetType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
                                    if (szOutputTargetType.equals("DLI"))
                                    {
                                        // Remove KFA field
                                        Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                                        while (iterOutputFields.hasNext()) 
                                        {          
                                            RepoOutputField OutputField = iterOutputFields.next();
                                            if (OutputField.m_szOutputFieldName.equals(szExclude))
                                            {
                                                OutputFields.remove(OutputField);
                                                break;
                                            }
                                        }
                                        
                                        // Remove specific KFA linkage 
                                        Iterator<RepoReplicationLinkage> iterLinkages = Linkages.iterator();
                                        while (iterLinkages.hasNext()) 
                                        {          
                                            RepoReplicationLinkage Linkage = iterLinkages.next();
                                            if (Linkage.m_szOutputFieldName.equals(szExclude))
                                            {
                                                Linkages.remove(Linkage);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
    
                            String[] szSegmentSeqAndVar = importDli.getSegmentSeqAndVar(szSegmentInfo, importDli.m_szSegment);
                            String szParentSegment = importDli.getParentSegment(szSegmentInfo, importDli.m_szSegment);
                            // Receives the segment key length after any zeroing for missing KFA
                            // output data, together with the full concatenated key length.
                            importDli.createSecondaryIndexInfo(Table, szSegmentInfo, importDli.m_szSegment, nSegmentKeyLen, nConcatKeyLen);
                            
                            // Save DLI relevant info in input table
                            InputTable.m_nDLIConcatKeyLen = nConcatKeyLen;
                            InputTable.m_nDLISegmentKeyLen = nSegmentKeyLen;
                            InputTable.m_nDLISegmentKeyStart = nSegmentKeyStart;
                            InputTable.m_nDLISegmentSeq = Integer.parseInt(szSegmentSeqAndVar[0]);
                            InputTable.m_nDLISegmentLen = nSegmentLen + nConcatKeyLen;
                            InputTable.m_szDLISegmentParent = szParentSegment; 
                            InputTable.m_szDLISegmentVariable = szSegmentSeqAndVar[1].equals("Y") ? getLanguage().GetText("Yes") : getLanguage().GetText("No");        
                            InputTable.m_szDLISSA = szInputSSAData;
                            // Store DLI relevant info in OutputTable
                            OutputTable.m_nDLIConcatKeyLen = nConcatKeyLen;
                            OutputTable.m_nDLISegmentKeyLen = nSegmentKeyLen;
                            OutputTable.m_szDLIDatabaseName = importDli.m_szMember;
                            OutputTable.m_szDLISegmentName = importDli.m_szSegment;
                            OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                            OutputTable.m_szDLISSA = szOutputSSAData;       
                        }          
                    }
                    
                    if (bSegmentTypeHereFound)
                    {
                        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
                        messageBox.setText(Dashboard.ProductName);
                        messageBox.setMessage(getLanguage().GetText("A segment was selected with Rules=HERE.") + "\n" +
                                              getLanguage().GetText("After the import, please select at least one of the data fields as a table key for unambiguous identification during an update/delete."));
                        messageBox.open();
                    }
                }
            }
        }

        // Update table, output field and linkage lists
        if ((szBindtoZosVsamFile != null) && (szBindtoZosVsamFile.length() != 0))
        {        	
        	boolean bESDS = false;
        	boolean bRRDS = false;
    		int nKeyStartPos = -1;
    		int nKeyLength = -1;
    		String szLogStream = "";

    		// Retrieve VSAM cluster info from agent
        	String szAgent = m_ImportProps.getProperty("Bindto_Agent");
        	// Reply layout: the first character is the cluster type ('K', 'E' or 'R'). For 'K',
        	// characters 11-15 hold the key start and 16-20 the key length as decimal digits.
        	// Everything from index 21 on is the logstream id. For example, "00000" and "00008"
        	// give start 0 and length 8. The reply must not be null.
        	String szFileInfo = getAgent().getVSAMClusterFileInfoFromAgent(szAgent, szBindtoZosVsamFile);
    		if ((!szFileInfo.isEmpty()) && (szFileInfo.charAt(0) == 'K'))
    		{
    			String szKeyStartPos = szFileInfo.substring(11, 16);
    			String szKeyLength = szFileInfo.substring(16, 21);
    			nKeyStartPos = Integer.parseInt(szKeyStartPos);
    			nKeyLength = Integer.parseInt(szKeyLength);
    		}
    		else if (!szFileInfo.isEmpty())
    		{
    			if (szFileInfo.charAt(0) == 'E')
    			{
    	        	bESDS = true;
    			}
    			else if (szFileInfo.charAt(0) == 'R')
    			{
    	        	bRRDS = true;
    			}
    		}
			// The logstream id is taken for every cluster type, not only 'K', whenever the reply
			// is longer than 21 characters.
			if (szFileInfo.length() > 21)
			{
				szLogStream = szFileInfo.substring(21);
			}
			
            // Override with BCA info if provided
        	String szVsamBCAInfo = m_ImportProps.getProperty("Bindto_Zos_Vsam_BCAInfo");
        	// The BCA info has the form "type,keystart,keylength,logstream" and overrides the
        	// agent values. "KSDS,0,8" sets start 0 and length 8 and keeps the agent's logstream.
        	// A KSDS entry without positions sets both to -1, which skips key detection below.
        	if ((szVsamBCAInfo != null) && (szVsamBCAInfo.length() != 0))
			{
	            String[] szSplit = szVsamBCAInfo.split(",");
	            if (szSplit.length > 0)
	            {	            
	                if (szSplit[0].equals("KSDS"))
	                {
	        			String szKeyStartPos = "-1";
	        			String szKeyLength = "-1";
	                    if (szSplit.length > 1)
	                    {
	                		szKeyStartPos = szSplit[1];
	                	}
	                    if (szSplit.length > 2)
	                    {
	                		szKeyLength = szSplit[2];
	                	}
	        			// Positions that are not numeric make parseInt throw.
	        			nKeyStartPos = Integer.parseInt(szKeyStartPos);
	        			nKeyLength = Integer.parseInt(szKeyLength);
	                }
	                else if (szSplit[0].equals("ESDS"))
	                {
	        			bESDS = true;
	                }
	                else if (szSplit[0].equals("RRDS"))
		            {
		    			bRRDS = true;
		            }
	            }
	            if (szSplit.length > 3)
	            {
	                szLogStream = szSplit[3];
	            }
			}

    		// Anything that is neither ESDS nor RRDS is recorded as KSDS. Key position and length
    		// are stored only in that case, and may be -1.
    		InputTable.m_szVSAMType = bESDS ? "E" : (bRRDS ? "R" : "K");
    		if (InputTable.m_szVSAMType.equals("K"))
    		{
    			InputTable.m_nVSAMKeyLen = nKeyLength;
    			InputTable.m_nVSAMKeyPos = nKeyStartPos;
    		}
    		InputTable.m_szVSAMLogstreamId = szLogStream;
    		
    		// ESDS and RRDS get a generated key column: XRBA, 8 bytes, for ESDS and RRN, 4 bytes,
    		// for RRDS. It is placed first in the input fields, output fields, linkages and unique
    		// key lists. Running this twice adds it twice.
    		if (bESDS || bRRDS)
    		{
    		    // Prepare key fieldnames
    		    String szFieldName =  bESDS ? "XRBA" : "RRN";
    			
    			// Add key to InputTable.m_szUniqueKeyFields
    			if (InputTable.m_szUniqueKeyFields.length() > 0)
    			{
    			    InputTable.m_szUniqueKeyFields = szFieldName + "," + InputTable.m_szUniqueKeyFields;
    			}
    			else
    			{
    			    InputTable.m_szUniqueKeyFields = szFieldName;
    			}
    			// Add key to OutputTable.m_szUniqueKeyFields
    			if (OutputTable.m_szUniqueKeyFields.length() > 0)
    			{
    			    OutputTable.m_szUniqueKeyFields = szFieldName + "," + OutputTable.m_szUniqueKeyFields;
    			}
    			else
    			{
    			    OutputTable.m_szUniqueKeyFields = szFieldName;
    			}
                
                // Add key field to InputFields
                RepoInputField AddInField = new RepoInputField();
            	AddInField.m_szFieldName = szFieldName;
            	AddInField.m_szFieldActive = getLanguage().GetText("Yes");
            	AddInField.m_nFieldType = bESDS ? 2492 : 2496;
            	AddInField.m_nFieldLen = bESDS ? 8 : 4;
            	AddInField.m_nFieldScale = 0;

            	InputFields.add(0, AddInField);
                
                // Add key field to OutputFields
                RepoOutputField AddOutField = new RepoOutputField();
            	AddOutField.m_szOutputFieldName = szFieldName;
            	AddOutField.m_szFieldActive = getLanguage().GetText("Yes");
            	AddOutField.m_nFieldType = bESDS ? 492 : 496;
            	AddOutField.m_nFieldLen = bESDS ? 8 : 4;
            	AddOutField.m_nFieldScale = 0;

            	OutputFields.add(0, AddOutField);
            	
            	// Add key linkage
            	RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
            	AddLinkage.m_szInputFieldName = AddInField.m_szFieldName;
            	AddLinkage.m_szOutputFieldName = AddOutField.m_szOutputFieldName;
            	
            	Linkages.add(0, AddLinkage);

            	// Adjust OutputSubTables as well
            	for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
    		    {
	    			if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
	    			{
	    				sub.m_OutputTable.m_szUniqueKeyFields = szFieldName + "," + sub.m_OutputTable.m_szUniqueKeyFields;
	    			}
	    			else
	    			{
	    				sub.m_OutputTable.m_szUniqueKeyFields = szFieldName;
	    			}
    		    
                    // Add key field to OutputFields
	    			AddOutField = new RepoOutputField();
            		AddOutField.m_szOutputFieldName = bESDS ? "XRBA" : "RRN";
	    			AddOutField.m_szFieldActive = getLanguage().GetText("Yes");
	    			AddOutField.m_nFieldType = bESDS ? 492 : 496;
	    			AddOutField.m_nFieldLen = bESDS ? 8 : 4;
	    			AddOutField.m_nFieldScale = 0;

	    			sub.m_OutputFields.add(0, AddOutField);
	    			
	            	// Add key linkage
	    			AddLinkage = new RepoReplicationLinkage();
	            	AddLinkage.m_szInputFieldName = AddInField.m_szFieldName;
	            	AddLinkage.m_szOutputFieldName = AddOutField.m_szOutputFieldName;

	    			sub.m_Linkages.add(0, AddLinkage);	    		
    		    }            	
    		}
    		else if ((nKeyStartPos != -1) && (nKeyLength != -1))
    		{
    		    // KSDS keys are found by layout. Fields lie end to end from offset 0, and a field
    		    // is a key when it fits entirely inside [start, start + length]. With start 4,
    		    // length 10 and field lengths 4, 6, 4, 8, the fields at offsets 4 and 10 are keys.
    		    // The field at 14 ends at 22, so it is not a key, and the walk stops there.
    		    int nOffset = 0;
    		    int nOutputKeyLength = 0;
    		    String szAddToKey = "";
                
                // Identify keys for InputFields
                Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                while (iterInputFields.hasNext()) 
                {          
                    RepoInputField field = iterInputFields.next();
                    int nFieldLen = field.m_nFieldLen;
                    
                    if (field.m_nFieldType == 2484)
                    {
                        // Length in bytes of a type 2484 field
                        nFieldLen = (nFieldLen / 2) + 1;
                    }

                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + nFieldLen)))
                    {
                    	if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                        szAddToKey += field.m_szFieldName;
                        if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                        {
                            // Use the even variant of the field type for key fields
                            field.m_nFieldType--;
                        }
                        // The output key span sums the key fields' m_nFieldLen values, not their
                        // adjusted byte lengths. This matches the output walk below, which
                        // advances by output field lengths.
                        nOutputKeyLength += field.m_nFieldLen;
                    }
                    nOffset += nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                    	break;
                    }
                }
                
                // Update input table fields and unique key fields
                if (InputTable.m_szUniqueKeyFields.length() > 0)
    			{
    				szAddToKey += ",";
    			}
                // Keys found here go in front of any unique keys already set, such as those from
                // the DLI processing.
                InputTable.m_szUniqueKeyFields = szAddToKey + InputTable.m_szUniqueKeyFields;

                // Identify keys for OutputFields
                ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
    		    nOffset = 0;
                szAddToKey = "";
                
                Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                while (iterOutputFields.hasNext()) 
                {          
                    RepoOutputField field = iterOutputFields.next();
                    
                    // The output layout uses the same start offset, but its span is the summed
                    // key-field length rather than the cluster key length.
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nOutputKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                    	if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                    	szAddToKey += field.m_szOutputFieldName;
                        if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                        {
                            // Use the even variant of the field type for key fields
                            field.m_nFieldType--;
                        }
                        // Clones are taken after the type adjustment, so the sub tables receive
                        // the even key type.
                        MainTableKeys.add(RepoOutputField.clone(field));
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nOutputKeyLength)
                    {
                    	break;
                    }
                }

                // Update output table fields and unique key fields
                if (OutputTable.m_szUniqueKeyFields.length() > 0)
    			{
    				szAddToKey += ",";
    			}
                if (szAddToKey.length() > 0)
                {
                	// Correct full length fieldnames	
                    szAddToKey = correctOutputFieldnameList(szAddToKey); 
                }
                OutputTable.m_szUniqueKeyFields = szAddToKey + OutputTable.m_szUniqueKeyFields;
                
                // Adjust OutputSubTables as well
                for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
                {
                    int nKeyField = 0;
                    szAddToKey = "";
                    // Copy key fields in front of sub table fields
	                Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
	                while (iterMainTableKeys.hasNext()) 
	                {          
	                	final RepoOutputField field = iterMainTableKeys.next();
	                    
	                    if (szAddToKey.length() > 0)
	                	{
	                		szAddToKey += ",";
	                	}
	                    szAddToKey += field.m_szOutputFieldName;
	                    
	                    // Key clones go in front of the sub table's own fields, in main-table
	                    // order.
	                    sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
	                    nKeyField++;
	                    
	                    String szInputFieldName = "";
	                    // A key with no main linkage to its output name gets no sub linkage. Each
	                    // linkage that is found is inserted at index 0, so the sub table's key
	                    // linkages end up in reverse key order.
	                    Iterator<RepoReplicationLinkage> iterMainLinkages = Linkages.iterator();
	                    while (iterMainLinkages.hasNext()) 
	                    {          
	                    	RepoReplicationLinkage mainLinkage = iterMainLinkages.next();
	                    	if (mainLinkage.m_szOutputFieldName.equals(field.m_szOutputFieldName))
	                    	{
	                    		szInputFieldName = mainLinkage.m_szInputFieldName;
	                    		break;
	                    	}
	                    }
	                    
	                    if (szInputFieldName.length() > 0)
	                    {
	                		RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
	                    	AddLinkage.m_szInputFieldName = szInputFieldName;
	                    	AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;

		    			sub.m_Linkages.add(0, AddLinkage);	    		
	                    }
	                }

                    if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
	    			{
	    				szAddToKey += ",";
	    			}
	                if (szAddToKey.length() > 0)
	                {
	                	// Correct full length fieldnames	
	                	szAddToKey = correctOutputFieldnameList(szAddToKey); 
	                }
	                sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + sub.m_OutputTable.m_szUniqueKeyFields;
                }
    		}
        }
        
        if ((szBindtoZosPdspsFile != null) && (szBindtoZosPdspsFile.length() != 0))
        {
            // Prepare MainTableKeys
            ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
            // The key list is split on commas. An empty list yields a single empty name.
            String[] szKeys = Table.m_szKeyList.split(",");
            Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
            while (iterOutputFields.hasNext()) 
            {          
                RepoOutputField field = iterOutputFields.next();
                
    	        // Key fields are collected in output-field order, not key-list order.
    	        for (String szKey : szKeys) 
    	        {
                    if (szKey.equals(field.m_szOutputFieldName))
                    {
                        MainTableKeys.add(RepoOutputField.clone(field));
                    }
    		    }
            }

            // Adjust OutputSubTables as well
            for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
            {
                int nKeyField = 0;
                // Copy key fields in front of sub table fields
                Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
                while (iterMainTableKeys.hasNext()) 
                {          
                	final RepoOutputField field = iterMainTableKeys.next();
                    
                    // Check for already existing field
                    boolean bAlreadyExisting = false;
                    Iterator<RepoOutputField> iterSubOutputFields = sub.m_OutputFields.iterator();
                    while (iterSubOutputFields.hasNext()) 
                    {          
                        RepoOutputField run = iterSubOutputFields.next();
                    	if (run.m_szOutputFieldName.equals(field.m_szOutputFieldName))
                    	{
                    		bAlreadyExisting = true;
                    		break;
                    	}
                    }
                    
                    // A key already present in the sub table by name is neither inserted again nor
                    // added to its unique key list. New keys are appended to that list, whereas
                    // the VSAM paths put them in front.
                    if (!bAlreadyExisting)
                    {
                        sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
                        nKeyField++;
                        
                        if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
                        {
                            sub.m_OutputTable.m_szUniqueKeyFields += ",";
                        }
                        sub.m_OutputTable.m_szUniqueKeyFields += field.m_szOutputFieldName;
                    }
                }
            }
            
        }


        // Evaluate CICS FCT file info
        if (CicsFctProps != null)
		{
    		int nKeyStartPos = -1;
    		int nKeyLength = -1;

			String szKeyStartPos = CicsFctProps.getProperty("KEYPOS");
			String szKeyLength = CicsFctProps.getProperty("KEYLEN");
			if ((szKeyStartPos != null) && (szKeyStartPos.length() != 0))
			{
				nKeyStartPos = Integer.parseInt(szKeyStartPos);
			}
			if ((szKeyLength != null) && (szKeyLength.length() != 0))
			{
				nKeyLength = Integer.parseInt(szKeyLength);
			}

			// FILETYPE and RECORDFORMAT are copied as given, or null if absent.
			InputTable.m_szVSAMType = CicsFctProps.getProperty("FILETYPE");
            InputTable.m_szVSAMRecordFormat = CicsFctProps.getProperty("RECORDFORMAT");
            
    		// Retrieve VSAM cluster logstream info from agent
        	String szAgent = m_ImportProps.getProperty("Bindto_Agent");
        	// The logstream is looked up by the input table's alias source name. The reply layout
        	// is the same as for z/OS VSAM, with the logstream id from index 21.
        	String szFileInfo = getAgent().getVSAMClusterFileInfoFromAgent(szAgent, InputTable.m_szAliasSourceName);
			if (szFileInfo.length() > 21)
			{
				InputTable.m_szVSAMLogstreamId = szFileInfo.substring(21);
			}

			// If KEYPOS or KEYLEN is missing or empty, its value stays -1. Key detection is then
			// skipped, and the VSAM key position and length are not stored either.
			if ((nKeyStartPos != -1) && (nKeyLength != -1))
    		{
	    		InputTable.m_nVSAMKeyLen = nKeyLength;
	    		InputTable.m_nVSAMKeyPos = nKeyStartPos;
	    		
        	    int nOffset = 0;
                String szAddToKey = "";
                
                Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                while (iterInputFields.hasNext()) 
                {          
                    RepoInputField field = iterInputFields.next();
                    
                    // Unlike the z/OS VSAM path, field lengths are used as given, with no
                    // byte-length adjustment. The output walk below uses the FCT key length
                    // directly.
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                    	if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                        szAddToKey += field.m_szFieldName;
                        if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                        {
                            // Use the even variant of the field type for key fields
                            field.m_nFieldType--;
                        }
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                    	break;
                    }
                }
            	if (InputTable.m_szUniqueKeyFields.length() > 0)
            	{
            		szAddToKey += ",";
            	}
            	InputTable.m_szUniqueKeyFields = szAddToKey + InputTable.m_szUniqueKeyFields;

                // Prepare MainTableKeys
                ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
    		    nOffset = 0;
                szAddToKey = "";
                Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                while (iterOutputFields.hasNext()) 
                {          
                    RepoOutputField field = iterOutputFields.next();
                    
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                    	if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                    	szAddToKey += field.m_szOutputFieldName;
                        if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                        {
                            // Use the even variant of the field type for key fields
                            field.m_nFieldType--;
                        }
                        // As in the z/OS VSAM path, the clones carry the even key type into the
                        // sub tables.
                        MainTableKeys.add(RepoOutputField.clone(field));
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                    	break;
                    }
                }

            	if (OutputTable.m_szUniqueKeyFields.length() > 0)
            	{
            		szAddToKey += ",";
            	}
                if (szAddToKey.length() > 0)
                {
                	// Correct full length fieldnames	
                    szAddToKey = correctOutputFieldnameList(szAddToKey); 
                }
                OutputTable.m_szUniqueKeyFields = szAddToKey + OutputTable.m_szUniqueKeyFields;
               
                // Store CICS/FCT name in OutputTable
                String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
                // ObjectsToCreate must be set here, or equals throws on null. For "O", the current
                // file name moves to the FCT name before DSNNAME replaces it. Swapping the two
                // lines would lose the old name.
                if (szObjectsToCreate.equals("O"))
                {
                    OutputTable.m_szVSAMCICSFCTName = OutputTable.m_szVSAMFileName;
                    OutputTable.m_szVSAMFileName = CicsFctProps.getProperty("DSNNAME");
                }
                
                // Adjust OutputSubTables as well
                for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
                {
                    int nKeyField = 0;
                    szAddToKey = "";
                    // Copy key fields in front of sub table fields
                    Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
                    while (iterMainTableKeys.hasNext()) 
                    {          
                    	final RepoOutputField field = iterMainTableKeys.next();
                        
                        if (szAddToKey.length() > 0)
                    	{
                    		szAddToKey += ",";
                    	}
                        szAddToKey += field.m_szOutputFieldName;
                        
                        sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
                        nKeyField++;
                        
	                    String szInputFieldName = "";
	                    Iterator<RepoReplicationLinkage> iterMainLinkages = Linkages.iterator();
	                    while (iterMainLinkages.hasNext()) 
	                    {          
	                    	RepoReplicationLinkage mainLinkage = iterMainLinkages.next();
	                    	if (mainLinkage.m_szOutputFieldName.equals(field.m_szOutputFieldName))
	                    	{
	                    		szInputFieldName = mainLinkage.m_szInputFieldName;
	                    		break;
	                    	}
	                    }
	                    
	                    if (szInputFieldName.length() > 0)
	                    {
	                		RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
	                    	AddLinkage.m_szInputFieldName = szInputFieldName;
	                    	AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;

		    			// As above, the sub linkages end up in reverse key order.
		    			sub.m_Linkages.add(0, AddLinkage);	    		
	                    }
                    }

                	if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
                	{
	                    szAddToKey += ",";
                	}
	                if (szAddToKey.length() > 0)
	                {
	                	// Correct full length fieldnames	
	                	szAddToKey = correctOutputFieldnameList(szAddToKey); 
	                }
	                sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + sub.m_OutputTable.m_szUniqueKeyFields;
                }           
    		}
		}

        // A VSE VSAM entry sets no logstream id.
        if (BindtoVsamEntry != null)
		{
    		int nKeyStartPos = -1;
    		int nKeyLength = -1;
    		boolean bESDS = false;
        	boolean bRRDS = false;
			// An unknown file type is recorded as KSDS with key position and length -1, which
			// skips key detection.
			if (BindtoVsamEntry.FileType.equals("KSDS"))
			{
				nKeyStartPos = BindtoVsamEntry.KeyPos;
				nKeyLength = BindtoVsamEntry.KeyLen;
			}
			else if (BindtoVsamEntry.FileType.equals("ESDS"))
			{
	        	bESDS = true;
			}
			else if (BindtoVsamEntry.FileType.equals("RRDS"))
			{
	        	bRRDS = true;
			}

			InputTable.m_szVSAMType = bESDS ? "E" : (bRRDS ? "R" : "K");
    		if (InputTable.m_szVSAMType.equals("K"))
    		{
    			InputTable.m_nVSAMKeyLen = nKeyLength;
    			InputTable.m_nVSAMKeyPos = nKeyStartPos;
    		}
    		
    		// Same handling of the generated XRBA/RRN key as for z/OS VSAM ESDS and RRDS clusters.
    		if (bESDS || bRRDS)
    		{
    		    // Prepare key fieldnames
    		    String szFieldName =  bESDS ? "XRBA" : "RRN";
    			
    			// Add key to InputTable.m_szUniqueKeyFields
    			if (InputTable.m_szUniqueKeyFields.length() > 0)
    			{
    			    InputTable.m_szUniqueKeyFields = szFieldName + "," + InputTable.m_szUniqueKeyFields;
    			}
    			else
    			{
    			    InputTable.m_szUniqueKeyFields = szFieldName;
    			}
    			// Add key to OutputTable.m_szUniqueKeyFields
    			if (OutputTable.m_szUniqueKeyFields.length() > 0)
    			{
    			    OutputTable.m_szUniqueKeyFields = szFieldName + "," + OutputTable.m_szUniqueKeyFields;
    			}
    			else
    			{
    			    OutputTable.m_szUniqueKeyFields = szFieldName;
    			}
                
                // Add key field to InputFields
                RepoInputField AddInField = new RepoInputField();
            	AddInField.m_szFieldName = szFieldName;
            	AddInField.m_szFieldActive = getLanguage().GetText("Yes");
            	AddInField.m_nFieldType = bESDS ? 2492 : 2496;
            	AddInField.m_nFieldLen = bESDS ? 8 : 4;
            	AddInField.m_nFieldScale = 0;

            	InputFields.add(0, AddInField);
                
                // Add key field to OutputFields
                RepoOutputField AddOutField = new RepoOutputField();
            	AddOutField.m_szOutputFieldName = szFieldName;
            	AddOutField.m_szFieldActive = getLanguage().GetText("Yes");
            	AddOutField.m_nFieldType = bESDS ? 492 : 496;
            	AddOutField.m_nFieldLen = bESDS ? 8 : 4;
            	AddOutField.m_nFieldScale = 0;

            	OutputFields.add(0, AddOutField);
            	
            	// Add key linkage
            	RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
            	AddLinkage.m_szInputFieldName = AddInField.m_szFieldName;
            	AddLinkage.m_szOutputFieldName = AddOutField.m_szOutputFieldName;
            	
            	Linkages.add(0, AddLinkage);

            	// Adjust OutputSubTables as well
            	for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
    		    {
	    			if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
	    			{
	    				sub.m_OutputTable.m_szUniqueKeyFields = szFieldName + "," + sub.m_OutputTable.m_szUniqueKeyFields;
	    			}
	    			else
	    			{
	    				sub.m_OutputTable.m_szUniqueKeyFields = szFieldName;
	    			}
    		    
                    // Add key field to OutputFields
	    			AddOutField = new RepoOutputField();
            		AddOutField.m_szOutputFieldName = bESDS ? "XRBA" : "RRN";
	    			AddOutField.m_szFieldActive = getLanguage().GetText("Yes");
	    			AddOutField.m_nFieldType = bESDS ? 492 : 496;
	    			AddOutField.m_nFieldLen = bESDS ? 8 : 4;
	    			AddOutField.m_nFieldScale = 0;

	    			sub.m_OutputFields.add(0, AddOutField);
	    			
	            	// Add key linkage
	    			AddLinkage = new RepoReplicationLinkage();
	            	AddLinkage.m_szInputFieldName = AddInField.m_szFieldName;
	            	AddLinkage.m_szOutputFieldName = AddOutField.m_szOutputFieldName;

	    			sub.m_Linkages.add(0, AddLinkage);	    		
    		    }            	
    		}
    		else if ((nKeyStartPos != -1) && (nKeyLength != -1))
    		{
        	    int nOffset = 0;
                String szAddToKey = "";
                Iterator<RepoInputField> iterInputFields = InputFields.iterator();
                while (iterInputFields.hasNext()) 
                {          
                    RepoInputField field = iterInputFields.next();
                    
                    // Field lengths are used as given, as in the CICS FCT path.
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                	if (szAddToKey.length() > 0)
                	{
                	    szAddToKey += ",";
                	}
                	szAddToKey += field.m_szFieldName; 
                	if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                	{
                	    // Use the even variant of the field type for key fields
                	    field.m_nFieldType--;
                	}
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                	break;
                    }
                }
            	if (InputTable.m_szUniqueKeyFields.length() > 0)
            	{
            		szAddToKey += ",";
            	}
            	InputTable.m_szUniqueKeyFields = szAddToKey + InputTable.m_szUniqueKeyFields;

                // Prepare MainTableKeys
                ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
    		    nOffset = 0;
                szAddToKey = "";
                Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
                while (iterOutputFields.hasNext()) 
                {          
                    RepoOutputField field = iterOutputFields.next();
                    
                    if ((nKeyStartPos <= nOffset) && ((nKeyStartPos + nKeyLength) >= (nOffset + field.m_nFieldLen)))
                    {
                	if (szAddToKey.length() > 0)
                	{
                	    szAddToKey += ",";
                	}
                	szAddToKey += field.m_szOutputFieldName;
                	if ((field.m_nFieldType != 0) && (field.m_nFieldType % 2 == 1))
                	{
                	    // Use the even variant of the field type for key fields
                	    field.m_nFieldType--;
                	}
                    MainTableKeys.add(RepoOutputField.clone(field));
                    }
                    nOffset += field.m_nFieldLen;
                    if (nOffset > nKeyStartPos + nKeyLength)
                    {
                    	break;
                    }
                }

            	if (OutputTable.m_szUniqueKeyFields.length() > 0)
            	{
                    szAddToKey += ",";
            	}
                if (szAddToKey.length() > 0)
                {
                    // Correct full length fieldnames   
                    szAddToKey = correctOutputFieldnameList(szAddToKey); 
                }
                OutputTable.m_szUniqueKeyFields = szAddToKey + OutputTable.m_szUniqueKeyFields;
                
                // Adjust OutputSubTables as well
                for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
                {
                    int nKeyField = 0;
                    szAddToKey = "";
                    // Copy key fields in front of sub table fields
                    Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
                    while (iterMainTableKeys.hasNext()) 
                    {          
                	final RepoOutputField field = iterMainTableKeys.next();
                        
                	if (szAddToKey.length() > 0)
                	{
                	    szAddToKey += ",";
                	}
                	szAddToKey += field.m_szOutputFieldName;
                            
                	sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
                	nKeyField++;
	                        
                	String szInputFieldName = "";
        	        Iterator<RepoReplicationLinkage> iterMainLinkages = Linkages.iterator();
        	        while (iterMainLinkages.hasNext()) 
        	        {          
        	            RepoReplicationLinkage mainLinkage = iterMainLinkages.next();
        	            if (mainLinkage.m_szOutputFieldName.equals(field.m_szOutputFieldName))
        	            {
        	        	szInputFieldName = mainLinkage.m_szInputFieldName;
        	        	break;
        	            }
        	        }
        	                    
        	        if (szInputFieldName.length() > 0)
        	        {
                	    RepoReplicationLinkage AddLinkage = new RepoReplicationLinkage();
                	    AddLinkage.m_szInputFieldName = szInputFieldName;
                	    AddLinkage.m_szOutputFieldName = field.m_szOutputFieldName;

	    		    sub.m_Linkages.add(0, AddLinkage);	    		
        	        }
		    }

                    if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
	    	    {
		        szAddToKey += ",";
	    	    }
	            if (szAddToKey.length() > 0)
	            {
	            	// Correct full length fieldnames	
	            	szAddToKey = correctOutputFieldnameList(szAddToKey); 
	            }
	            sub.m_OutputTable.m_szUniqueKeyFields = szAddToKey + sub.m_OutputTable.m_szUniqueKeyFields;
                }
    		}
		}
        
        // VSE sequential files follow the same rules as PDS/PS files above. Sub tables receive the
        // main table's key fields, and names they already hold are skipped.
        if (BindtoSeqFileEntry != null)
        {
            // Prepare MainTableKeys
            ArrayList<RepoOutputField> MainTableKeys = new ArrayList<RepoOutputField>();       
            String[] szKeys = Table.m_szKeyList.split(",");
            Iterator<RepoOutputField> iterOutputFields = OutputFields.iterator();
            while (iterOutputFields.hasNext()) 
            {          
                RepoOutputField field = iterOutputFields.next();
                
                for (String szKey : szKeys) 
                {
                    if (szKey.equals(field.m_szOutputFieldName))
                    {
                        MainTableKeys.add(RepoOutputField.clone(field));
                    }
                }
            }

            // Adjust OutputSubTables as well
            for (ImportSubTableStructure sub : Table.m_ObjectStructure.m_OutputSubTables)
            {
                int nKeyField = 0;
                // Copy key fields in front of sub table fields
                Iterator<RepoOutputField> iterMainTableKeys = MainTableKeys.iterator();
                while (iterMainTableKeys.hasNext()) 
                {          
                    final RepoOutputField field = iterMainTableKeys.next();
                    
                    // Check for already existing field
                    boolean bAlreadyExisting = false;
                    Iterator<RepoOutputField> iterSubOutputFields = sub.m_OutputFields.iterator();
                    while (iterSubOutputFields.hasNext()) 
                    {          
                        RepoOutputField run = iterSubOutputFields.next();
                        if (run.m_szOutputFieldName.equals(field.m_szOutputFieldName))
                        {
                            bAlreadyExisting = true;
                            break;
                        }
                    }
                    
                    if (!bAlreadyExisting)
                    {
                        sub.m_OutputFields.add(nKeyField, RepoOutputField.clone(field));
                        nKeyField++;
                        
                        if (sub.m_OutputTable.m_szUniqueKeyFields.length() > 0)
                        {
                            sub.m_OutputTable.m_szUniqueKeyFields += ",";
                        }
                        sub.m_OutputTable.m_szUniqueKeyFields += field.m_szOutputFieldName;
                    }
                }
            }
        }
	}	
}
