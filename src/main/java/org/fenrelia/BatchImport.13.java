package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class BatchImport {

  Properties m_ImportProps = new Properties();
  ArrayList<String> m_szErrorMessages = new ArrayList<String>();
  Globalization m_Lang;
  boolean m_bVerbose = true;

  

  /**
   * Creates, appends, replaces or deletes replication linkages between an input and an output
   * table, as set by Link_Action (C, A, R, D, or B for no name pairing). It then optionally adds a
   * replication rule and out-of-the-blue linkages. Returns false after adding a message to
   * m_szErrorMessages; repository changes made before that point are not undone here.
   */
  private boolean doCreateLinks(RepoInputTable InputTable, RepoOutputTable OutputTable) throws Exception

  {
    
  //////////////////////////////////////////////////////////////////////////////////////////////////////
  // Create links
  //////////////////////////////////////////////////////////////////////////////////////////////////////

  //////////////////////////////////////////////////////////////////////////////////////      
  // Checks


  String szLinkAction = m_ImportProps.getProperty("Link_Action");
  // No link action means there is nothing to do, which counts as success.
  if (szLinkAction == null || szLinkAction.length() == 0)
  {
    return true;
  }
  
  String szGroupId = m_ImportProps.getProperty("GroupId");
  
  String szSourceType = InputTable.m_szSourceType;
  String szSourceName = InputTable.m_szSourceName;
  String szTargetType = OutputTable.m_szOutputTargetName;
  String szTargetName = OutputTable.m_szOutputTable;

  String szInputSourceType = InputTable.m_szSourceType;
  String szInputSourceName = InputTable.m_szSourceName;
  String szInputValidFrom = InputTable.m_szValidFrom;
  String szInputValidUntil = InputTable.m_szValidUntil;
  String szOutputValidFrom = OutputTable.m_szValidFrom;
  String szOutputValidUntil = OutputTable.m_szValidUntil;

  String szReplicationType = m_ImportProps.getProperty("ReplicationRule_Type");
  
  // Check existing links
  ArrayList<RepoReplicationLinkage>Linkages = RepoReplicationLinkage.get(szGroupId, 
      szSourceType, szSourceName, 
      szTargetType, szTargetName, 
      "", "", 
      szInputValidFrom, szOutputValidFrom);

  // CREATE requires that the table pair has no linkages yet.
  if (szLinkAction.equals("C") 
    && Linkages != null && Linkages.size() > 0)
  {
    m_szErrorMessages.add(m_Lang.GetText("Existing replication linkages are not allowed for linking action CREATE."));
    return false;
  }
  
  // This query matches the DEFAULT/DEFAULT source and *NOSOURCE* input name written at 639-643;
  // linkages created with a '-' prefix carry the input table's source instead.
  ArrayList<RepoReplicationLinkage> OutOfTheBlueLinkages = RepoReplicationLinkage.get(szGroupId, 
      "DEFAULT", "DEFAULT", 
      szTargetType, szTargetName, 
      "*NOSOURCE*", "", 
      szInputValidFrom, szOutputValidFrom);
  
  // Delete linkages ?
  if (
    (
      (szLinkAction.equals("D") 
    || szLinkAction.equals("R"))
  ) && Linkages.size() > 0)
  {
    if (Linkages.size() > 0)
    {
      // Clear the field names before deleting
      RepoReplicationLinkage LinkToDelete = Linkages.get(0).clone();
      LinkToDelete.m_szInputFieldName = "";
      LinkToDelete.m_szOutputFieldName = "";
      
      RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(LinkToDelete, null, false, false);
      if (RCRS.m_nRc != 0)
      {
        String szMsg = m_Lang.GetText("Error while accessing repository structure.");
        if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
        {
          szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
        }
        m_szErrorMessages.add(szMsg);
        return false;
      }
      
      if (m_bVerbose)
      {
        System.out.println(m_Lang.GetText("%d replication linkages have been deleted.", Linkages.size()) + "\n");
      }
      traceLine(String.format("%d replication linkages have been deleted.", Linkages.size()));

    }
    
    // Out-of-the-blue linkages are removed only inside the branch that requires Linkages to be
    // non-empty; if a table pair has only out-of-the-blue linkages, D and R leave them in place.
    if (OutOfTheBlueLinkages.size() > 0) 
    {
      RepoReplicationLinkage LinkToDelete = OutOfTheBlueLinkages.get(0).clone();
      LinkToDelete.m_szOutputFieldName = "";
      
      RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(LinkToDelete, null, false, false);
      if (RCRS.m_nRc != 0)
      {
        String szMsg = m_Lang.GetText("Error while accessing repository structure.");
        if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
        {
          szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
        }
        m_szErrorMessages.add(szMsg);
        return false;
      }
      
      if (m_bVerbose)
      {
        System.out.println(m_Lang.GetText("%d 'out of the blue' replication linkages have been deleted.", OutOfTheBlueLinkages.size()) + "\n");
      }
      traceLine(String.format("%d 'out of the blue' replication linkages have been deleted.", OutOfTheBlueLinkages.size()));
    }
  }
  
  // Exit DELETE action at this point ...
  if (szLinkAction.equals("D")) 
  {

    if (m_bVerbose)
    {
      System.out.println(m_Lang.GetText("Replication linkages have been deleted.") + "\n");
    }
    traceLine("Replication linkages have been deleted.");
    return true;
  }

  // Get input fields
  ArrayList<RepoInputField> InputFields = RepoInputField.get(szGroupId, szSourceType, szSourceName, 0, "", 
                                          szInputValidFrom, szInputValidUntil);
  
  if (InputFields == null || InputFields.isEmpty())
  {
    m_szErrorMessages.add(m_Lang.GetText("The input table has no fields."));
    return false;
  }
  
  // Get output fields
  ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(szGroupId, szTargetType, szTargetName, 0, "", 
      szOutputValidFrom, szOutputValidUntil);

  if (OutputFields == null || OutputFields.isEmpty())
  {
    m_szErrorMessages.add(m_Lang.GetText("The output table has no fields."));
    return false;
  }
  
  // Prepare arrays to be filled with found linkages
  ArrayList<RepoInputField> InputFieldsWithLink = new ArrayList<RepoInputField>();
  ArrayList<RepoOutputField> OutputFieldsWithLink = new ArrayList<RepoOutputField>();
  
  //////////////////////////////////////////////////////////////////////////////////////      
  // Mark all IDs/fields that have already a linkage 
  if (Linkages.size() > 0)
  {
    // Only APPEND marks existing links. For R, Linkages still holds the list read before the
    // deletion above, so marking from it would wrongly skip fields that are no longer linked. For
    // C the list is empty, since C has already returned when links exist.
    if (szLinkAction.equals("A"))
    {
      for (RepoReplicationLinkage Linkage : Linkages)
      {
        for (RepoInputField InputField : InputFields)
        {
          if (InputField.m_szFieldName.equals(Linkage.m_szInputFieldName))
          {
            InputFieldsWithLink.add(InputField);
          }
        }

        for (RepoOutputField OutputField : OutputFields)
        {
          if (OutputField.m_szOutputFieldName.equals(Linkage.m_szOutputFieldName))
          {
            OutputFieldsWithLink.add(OutputField);
          }
        }

      }
    }

  }

  //////////////////////////////////////////////////////////////////////////////////////
  // Pair all IDs / fields without existing linkages 
  
  if (InputFields != null && OutputFields != null && InputFields.size() > 0 && OutputFields.size() > 0)
  {

    // This counts created linkages, not distinct input fields. The inner loop does not stop at a
    // match, so an input field whose name matches two output names differing only in case is
    // linked twice and counted twice.
    int nLinkedInputFields = 0;
    
    // B skips name pairing and rule creation; out-of-the-blue linkages below are still processed.
    if (!szLinkAction.equals("B")) // B - none
    {
      for (RepoInputField InputField : InputFields)
      {
        
        // m_szWithInTable must not be null, since length() is called on it.
        if (
          InputFieldsWithLink.contains(InputField)
          ||
          InputField.m_szWithInTable.length() != 0) // Skip linked fields and fields with m_szWithInTable set
        {
          continue;
        }
        
        for (RepoOutputField OutputField : OutputFields)
        {
          
          // Once linked, an output field is added to OutputFieldsWithLink at 260, so pairing gives
          // it at most one linkage.
          if (
            !OutputFieldsWithLink.contains(OutputField)
            &&
            InputField.m_szFieldName.equalsIgnoreCase(OutputField.m_szOutputFieldName)
            )
          {
            nLinkedInputFields++;
            
            RepoReplicationLinkage newLinkage = new RepoReplicationLinkage();
            
            newLinkage.m_szGroupId              = InputField.m_szGroupId;                         
            newLinkage.m_szInputSourceType      = InputField.m_szSourceType;
            newLinkage.m_szInputSourceName      = InputField.m_szSourceName;
            newLinkage.m_szOutputTargetName     = OutputField.m_szOutputTargetName;                       
            newLinkage.m_szOutputTableName      = OutputField.m_szOutputTableName;
            newLinkage.m_szInputFieldName       = InputField.m_szFieldName;
            newLinkage.m_szOutputFieldName      = OutputField.m_szOutputFieldName;
            newLinkage.m_szInputValidFrom       = InputField.m_szValidFrom;
            newLinkage.m_szInputValidUntil      = InputField.m_szValidUntil;
            newLinkage.m_szOutputValidFrom      = OutputField.m_szValidFrom;
            newLinkage.m_szOutputValidUntil     = OutputField.m_szValidUntil;
            newLinkage.m_szDescription          = "";
            newLinkage.m_nConvertCondType       = 0;
            newLinkage.m_szConvertCondParm1     = "";
            newLinkage.m_szConvertCondParm2     = "";
            newLinkage.m_szConvertCondParm3     = "";
            newLinkage.m_szConvertCondScope     = "";
            // Process type 1 is the default, the same as nProcType at 576.
            newLinkage.m_nConvertProcType       = 1;
            newLinkage.m_szConvertProcParms     = "";
            
            RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
            if (RCRS.m_nRc != 0)
            {
              String szMsg = m_Lang.GetText("Error while accessing repository structure.");
              if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
              {
                szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
              }
              m_szErrorMessages.add(szMsg);
              return false;
            }
            
            InputFieldsWithLink.add(InputField);
            OutputFieldsWithLink.add(OutputField);
            
          }
        }
      }
      
      if (szLinkAction.equals("C")
        || szLinkAction.equals("R")
        )
      {
        // The total includes fields skipped for m_szWithInTable, so with 10 input fields, 2 of
        // them with m_szWithInTable set and the other 8 matched, the warning reads "Only 8 of 10".
        if (nLinkedInputFields != InputFields.size())
        {

          if (m_bVerbose)
          {
            System.out.println(m_Lang.GetText("WARNING: Only %d of %d input fields have been linked to an output field.", 
                nLinkedInputFields, InputFields.size()) + "\n");
          }
          traceLine(String.format("WARNING: Only %d of %d input fields have been linked to an output field.", 
              nLinkedInputFields, InputFields.size()));

        }
        else 
        {

          if (m_bVerbose)
          {
            System.out.println(m_Lang.GetText("%d input fields have been linked to an output field (100%%).", 
                nLinkedInputFields) + "\n");
          }

          traceLine(String.format("%d input fields have been linked to an output field (100%%).", 
              nLinkedInputFields));

        }
      }
    
      else if (szLinkAction.equals("A"))
      {
        if (m_bVerbose)
        {
          System.out.println(m_Lang.GetText("%d input fields have been linked to an output field (APPEND mode).", 
           nLinkedInputFields) + "\n");
        }
        traceLine(String.format("%d input fields have been linked to an output field (APPEND mode).", 
            nLinkedInputFields));
      
      }
      
      // Create replication rule if needed
      
      if (szReplicationType != null && szReplicationType.length() > 0 
        && nLinkedInputFields > 0)
      {
        
        ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(szGroupId, szSourceType, szSourceName, 
                                                                       szTargetType, szTargetName, "", "");
        if (Rules != null && Rules.size() > 0)
        {
          m_szErrorMessages.add(m_Lang.GetText("There is already an existing replication rule, so creating the " +
                "replication rule (parameter 'replicationtype=x') is not possible."));
          return false;
        }
        
        RepoReplicationRule newRule = new RepoReplicationRule();
        
        newRule.m_szGroupId               = szGroupId;                         
        newRule.m_szInputSourceType       = szSourceType;
        newRule.m_szInputSourceName       = szSourceName;
        newRule.m_szOutputTargetName      = szTargetType;                       
        newRule.m_szOutputTableName       = szTargetName;
        newRule.m_szInputValidFrom        = szInputValidFrom;
        newRule.m_szInputValidUntil       = szInputValidUntil;
        newRule.m_szOutputValidFrom       = szOutputValidFrom;
        newRule.m_szOutputValidUntil      = szOutputValidUntil;
        newRule.m_szDescription           = "";
        newRule.m_szReplicationType       = szReplicationType;
        newRule.m_szSuppressOnBulk        = "N";
        newRule.m_szFullUpdate            = "N";
        
        RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, newRule, false, false);
        if (RCRS.m_nRc != 0)
        {
          String szMsg = m_Lang.GetText("Error while accessing repository structure.");
          if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
          {
            szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
          }
          m_szErrorMessages.add(szMsg);
          return false;
        }
        
      }
      
    }

    //////////////////////////////////////////////////////////////////////////////////////      
    // Process 'out of the blue' linkages ?

    String szAddBlueValuesCondSeparator = m_ImportProps.getProperty("Link_AddBlueValuesCondSeparator");
    String szAddBlueToFields = m_ImportProps.getProperty("Link_AddBlueToFields");
    // This runs for every action except D, after pairing.
    if (szAddBlueToFields != null && szAddBlueToFields.length() > 0)
    {
      int nFields = 0;
      // A value of -1 marks a property that was not given.
      int nValues = -1;
      int nValuesCond = -1;
      int nFieldData = -1;
      int nFieldsAdded = 0;
      int nOutOfTheBlueCreated = 0;
      
      // Field names must be non-empty, because charAt(0) at 457 throws on an empty entry such as
      // the middle one in "a,,b".
      String[] szSplitAddBlueToFields = szAddBlueToFields.split(",");
      
      String[] szSplitLinkCreateFieldProps = new String[0];
      String[] szSplitLinkAddBlueValues = new String[0];
      String[] szSplitLinkAddBlueValuesCond = new String[0];

      nFields = szSplitAddBlueToFields.length;

      String szLinkCreateFieldProps = m_ImportProps.getProperty("Link_CreateFieldProps");
      if (szLinkCreateFieldProps != null && szLinkCreateFieldProps.length() > 0)
      {
        szSplitLinkCreateFieldProps = szLinkCreateFieldProps.split(",");
        nFieldData = szSplitLinkCreateFieldProps.length;
      }

      String szLinkAddBlueValues = m_ImportProps.getProperty("Link_AddBlueValues");
      if (szLinkAddBlueValues != null && szLinkAddBlueValues.length() > 0)
      {
        // The values are split on the literal "$$$", e.g. "1:X$$$2:Y" gives two entries. A
        // trailing "$$$" yields no empty last entry, so the count drops and the check at 412
        // fails.
        szSplitLinkAddBlueValues = szLinkAddBlueValues.split("[$][$][$]");
        nValues = szSplitLinkAddBlueValues.length;
      }
      
      String szLinkAddBlueValuesCond = m_ImportProps.getProperty("Link_AddBlueValuesCond");
      if (szLinkAddBlueValuesCond != null && szLinkAddBlueValuesCond.length() > 0)
      {
        szSplitLinkAddBlueValuesCond = szLinkAddBlueValuesCond.split("[$][$][$]");
        nValuesCond = szSplitLinkAddBlueValuesCond.length;
      }

      // Check if value count differ
      if (
        (nFieldData != -1) &&
        (nFieldData != nFields)
        )
      {
        m_szErrorMessages.add(m_Lang.GetText("Specified number of fields with additional replication linkage " +
              "and number of properties for field creation do not match."));
        return false;
      }

      // Check if value count differ
      if (
        (nValues != -1) &&
        (nValues != nFields)
        )
      {
        m_szErrorMessages.add(m_Lang.GetText("Specified number of fields with additional replication linkage " +
              "and number of convert process values do not match."));
        return false;
      }
      // Check if value count differ
      if (
        (nValuesCond != -1) &&
        (nValuesCond != nFields)
        )
      {
        m_szErrorMessages.add(m_Lang.GetText("Specified number of fields with additional replication linkage " +
              "and number of convert condition values do not match."));
        return false;
      }
      
      for (int i = 0; i < nFields; i++)
      {
        
        String szField = szSplitAddBlueToFields[i];
        String szValue = "";
        String szValueCond = "";
        String szFieldData = "";
        boolean bOutOfTheBluePointsToInputTable = false;
        
        if (nValues != -1)
        {
          szValue = szSplitLinkAddBlueValues[i];
        }

        if (nValuesCond != -1)
        {
          szValueCond = szSplitLinkAddBlueValuesCond[i];
        }

        if (nFieldData != -1)
        {
          szFieldData = szSplitLinkCreateFieldProps[i];
        }

        // Check if output field is marked as 'points to input table' and cut off prefix
        if (szField.charAt(0) == '-') 
        {
          szField = szField.substring(1);
          bOutOfTheBluePointsToInputTable = true;
        }

        // Create output field if needed

        if (nFieldData != -1)
        {
          boolean bFound = false;
          for (RepoOutputField OutputField : OutputFields)
          {
            if (OutputField.m_szOutputFieldName.equals(szField))
            {
              bFound = true;
              break;
            }
          }
          
          if (bFound == false)
          {
            
            // Prepare field creation
            
            int nFieldType = -1;
            int nFieldLength = -1;
            int nFieldScale = -1;
            int nFieldCcsid = -2;
            String szUnsigned = "";

            // An empty entry, e.g. the middle one of "a,,b", skips parsing, and the field is
            // created with the markers -1 for type, length and scale and -2 for CCSID.
            if (szFieldData.length() > 0)
            {
              
              // Field properties given
              
              String[] szSplit = szFieldData.split(":");
              
              // Exactly five colon-separated parts are required
              // (type:length:scale:ccsid:unsigned). A parsed value equal to its marker is rejected
              // like a missing part; a CCSID of -1 is accepted because the CCSID marker is -2.
              // Only "Y" gives an unsigned field; any other non-empty text gives "No".
              if (szSplit.length == 5)
              {
                nFieldType      = AgentCommunication.parseInt(szSplit[0]);
                nFieldLength    = AgentCommunication.parseInt(szSplit[1]);
                nFieldScale     = AgentCommunication.parseInt(szSplit[2]);
                nFieldCcsid     = AgentCommunication.parseInt(szSplit[3]);
                szUnsigned      = szSplit[4];
              }
              
              // Invalid specification
              if (
                (nFieldType == -1) 
                || (nFieldLength == -1) 
                || (nFieldScale == -1) 
                || (nFieldCcsid == -2)
                || (szUnsigned.length() == 0)
                )
              {
                m_szErrorMessages.add(m_Lang.GetText("Specified field properties have invalid format (type:length:scale:ccsid:unsigned)."));
                return false;
              }
              
            }
            
            // Create output field

            RepoOutputField lastOutputField = OutputFields.get(OutputFields.size() - 1);

            // Create additional output field(s)
            RepoOutputField newOutputField = new RepoOutputField();
            
            newOutputField.m_szGroupId                            = lastOutputField.m_szGroupId;
            newOutputField.m_szOutputTargetName                   = lastOutputField.m_szOutputTargetName;
            newOutputField.m_szOutputTableName                    = lastOutputField.m_szOutputTableName;
            newOutputField.m_nOutputFieldSeq                      = lastOutputField.m_nOutputFieldSeq + 1;
            newOutputField.m_szOutputFieldName                    = szField;
            newOutputField.m_szValidFrom                          = lastOutputField.m_szValidFrom;
            newOutputField.m_szValidUntil                         = lastOutputField.m_szValidUntil;

            newOutputField.m_nFieldType                           = nFieldType;
            newOutputField.m_nFieldLen                            = nFieldLength;
            newOutputField.m_nFieldScale                          = nFieldScale;
            newOutputField.m_nFieldCCSID                          = nFieldCcsid;
            newOutputField.m_szUnsignedNumeric                    = 
              (szUnsigned.equals("Y")) ? 
                m_Lang.GetText("Yes") : m_Lang.GetText("No");
            newOutputField.m_szFieldActive                        = m_Lang.GetText("Yes");
            
            // Create 
            RepoChangeReturnStruct RCRS = RepoOutputField.change(null, newOutputField, false, false, false);
            if (RCRS.m_nRc != 0)
            {
              String szMsg = m_Lang.GetText("Error while accessing repository structure.");
              if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
              {
                szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
              }
              m_szErrorMessages.add(szMsg);
              return false;
            }

            nFieldsAdded++;
            // Appending makes the linkage loop below find the newly created field.
            OutputFields.add(newOutputField);
            
          }
        }

        // Create one or more replication linkages for the field
        
        for (RepoOutputField OutputField : OutputFields)
        {
          if (
            !OutputFieldsWithLink.contains(OutputField)
            &&
            OutputField.m_szOutputFieldName.equals(szField)
            )
          {
            
            nOutOfTheBlueCreated++;
            
            // Prepare convert process
            
            int nProcType = 1;
            String szProcParm = "";

            if (nValues != -1)
            {

              // There must be exactly two parts, so a parm containing ':' is rejected. "2:" also
              // fails, because split drops the trailing empty part and leaves one element.
              String[] szSplit = szValue.split(":");
              
              if (szSplit.length != 2)
              {
                m_szErrorMessages.add(m_Lang.GetText("Specified convert process value has invalid format (type:parm)."));
                return false;
              }

              nProcType        = AgentCommunication.parseInt(szSplit[0]);
              szProcParm       = szSplit[1];

            }

            // Prepare convert condition
            
            int nCondType = -1;
            String szCondParm1 = "";
            String szCondParm2 = "";
            String szCondParm3 = "";
            String szCondScope = "";

            if (nValuesCond != -1)
            {

              // Empty parm2 and parm3 are kept by split, but an empty trailing scope is dropped
              // and leaves fewer than five parts. Either way, a missing type, parm1 or scope is
              // rejected.
              String[] szSplit = szValueCond.split(szAddBlueValuesCondSeparator);
              
              if (szSplit.length == 5)
              {
                nCondType        = AgentCommunication.parseInt(szSplit[0]);
                szCondParm1      = szSplit[1];
                szCondParm2      = szSplit[2];
                szCondParm3      = szSplit[3];
                szCondScope      = szSplit[4];
              }

              // Invalid specification
              if (
                  (nCondType == -1) 
                || (szCondParm1.length() == 0)
                || (szCondScope.length() == 0)
                )
              {
                m_szErrorMessages.add(m_Lang.GetText("Specified convert condition value has invalid format (type:parm1:parm2:parm3:scope)."));
                return false;
              }
              
            }
            else
            {
              // Without conditions, type 0 is used, the same as name-paired linkages at 239.
              nCondType = 0;
            }

            // Prepare replication linkage and create linkage

            RepoReplicationLinkage newLinkage = new RepoReplicationLinkage();
            
            newLinkage.m_szGroupId              = szGroupId;                         
            newLinkage.m_szInputSourceType      = "DEFAULT";
            newLinkage.m_szInputSourceName      = "DEFAULT";
            newLinkage.m_szOutputTargetName     = OutputField.m_szOutputTargetName;                       
            newLinkage.m_szOutputTableName      = OutputField.m_szOutputTableName;
            newLinkage.m_szInputFieldName       = "*NOSOURCE*";
            newLinkage.m_szOutputFieldName      = OutputField.m_szOutputFieldName;
            // The input validity covers the full range for the DEFAULT source. With the '-'
            // prefix, source type, name and ValidFrom come from the input table, but ValidUntil
            // and the *NOSOURCE* field name stay as set here.
            newLinkage.m_szInputValidFrom       = "0000-00-00-00.00.00.000000";                         
            newLinkage.m_szInputValidUntil      = "9999-99-99-99.99.99.999999";
            newLinkage.m_szOutputValidFrom      = OutputField.m_szValidFrom;
            newLinkage.m_szOutputValidUntil     = OutputField.m_szValidUntil;
            newLinkage.m_szDescription          = "";
            newLinkage.m_nConvertCondType       = nCondType;
            newLinkage.m_szConvertCondParm1     = szCondParm1;
            newLinkage.m_szConvertCondParm2     = szCondParm2;
            newLinkage.m_szConvertCondParm3     = szCondParm3;
            newLinkage.m_szConvertCondScope     = szCondScope;
            newLinkage.m_nConvertProcType       = nProcType;
            newLinkage.m_szConvertProcParms     = szProcParm;
            
            if (bOutOfTheBluePointsToInputTable)
            {
              newLinkage.m_szInputSourceType      = szInputSourceType;
              newLinkage.m_szInputSourceName      = szInputSourceName;
              newLinkage.m_szInputValidFrom       = szInputValidFrom;
            }
            
            RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
            if (RCRS.m_nRc != 0)
            {
              String szMsg = m_Lang.GetText("Error while accessing repository structure.");
              if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
              {
                szMsg += "\n" + "  " + RCRS.m_szSqlMsg;
              }
              m_szErrorMessages.add(szMsg);
              return false;
            }
          }
        }

      }
      
      if (nFieldsAdded == 1)
      {
        if (m_bVerbose)
        {
          System.out.println("\n" + m_Lang.GetText("1 additional output field has been added.") + "\n");
        }
        traceLine(String.format("1 additional output field has been added."));
      }
      else if (nFieldsAdded > 1)
      {
        if (m_bVerbose)
        {
          System.out.println("\n" + m_Lang.GetText("%d additional output fields have been added.", nFieldsAdded) + "\n");
        }
        traceLine(String.format("%d additional output fields have been added.", nFieldsAdded));
      }

      if (nOutOfTheBlueCreated == 1)
      {
        if (m_bVerbose)
        {
          System.out.println("\n" + m_Lang.GetText("1 additional 'out of the blue' replication linkage has been added " +
            "to the specified output field.") + "\n");
        }
        traceLine(String.format("1 additional 'out of the blue' replication linkage has been added " + 
          "to the specified output field."));
      }
      else if (nOutOfTheBlueCreated > 1)
      {
        if (m_bVerbose)
        {
          System.out.println("\n" + m_Lang.GetText("%d additional 'out of the blue' replication linkages " +
            "have been added to the specified output fields.", nOutOfTheBlueCreated) + "\n");
        }
        traceLine(String.format("%d additional 'out of the blue' replication linkages have been added " +
          "to the specified output fields.", nOutOfTheBlueCreated));
      }

    }

  }

  return true;
  
  }

}
