package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

public class RepoConsistencyCheck
{
  int CheckConvertProcParms(boolean[] fAbort, 
                            CLabel labelState, 
                            ArrayList<ConsistencyCheckReturn> ResultList, 
                            RepoReplicationLinkage ReplicationLinkage,
                            ArrayList<RepoReplicationLinkage> ReplicationLinkages, 
                            ArrayList<RepoInputField> InputFields)
  {
    int nRc = 0;
    String szLinkageName = String.format("%s.%s.%s.%s - %s.%s.%s.%s",
                                         ReplicationLinkage.m_szGroupId,
                                         ReplicationLinkage.m_szInputSourceType,
                                         ReplicationLinkage.m_szInputSourceName,
                                         ReplicationLinkage.m_szInputFieldName,
                                         ReplicationLinkage.m_szGroupId,
                                         ReplicationLinkage.m_szOutputTargetName,
                                         ReplicationLinkage.m_szOutputTableName,
                                         ReplicationLinkage.m_szOutputFieldName);

    // Parse convert process types to array (one type per byte).
    int nConvertProcTypeTemp = ReplicationLinkage.m_nConvertProcType;
    int[] nConvertProcType = new int[4];
    int nConvertProcTypes = 0;
    for (int i = 0; i < 4; i++)
    {
      nConvertProcType[i] = nConvertProcTypeTemp % 256;
      nConvertProcTypeTemp /= 256;
      if (nConvertProcType[i] > 1)
        nConvertProcTypes++;
    } // for

    // Parse convert parameters to array.
    String[] szConvertProcParms = new String[4];
    int nConvertProcParms = 0;
    {
      String szConvertProcParmsTemp = ReplicationLinkage.m_szConvertProcParms;

      if ((szConvertProcParmsTemp.length() > 0) &&
          (szConvertProcParmsTemp.charAt(0) == '('))
      { // Extract operations from brackets.
        while ((szConvertProcParmsTemp.length() > 0) && 
               (szConvertProcParmsTemp.charAt(0) == '('))
        {
          int nBracketLevel = 1;
          int nPos = 1;
          int nLen = szConvertProcParmsTemp.length();

          while ((nBracketLevel != 0) && (nPos < nLen))
          {
            if (szConvertProcParmsTemp.charAt(nPos) == ')')
              nBracketLevel--;
            else if (szConvertProcParmsTemp.charAt(nPos) == '(')
              nBracketLevel++;

            nPos++;
          } // while

          if (nBracketLevel > 0)
          { // Syntax error.
            ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
            CCR.m_nErrorCode = 1051;
            CCR.m_cErrorType = 'E';
            CCR.m_szErrorMessage = 
              Dashboard.getEnvironment().Lang.GetText("Invalid syntax for convert process parameter of replication linkage %s.", new Object[] { szLinkageName });
          
            String szUpdate = String.format(
              "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
              ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
              ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
              ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
              ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
              ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
              ReplicationLinkage.m_szOutputValidUntil);

            String szPossibleAction = 
              Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
            CCR.m_PossibleAction.add(szPossibleAction);

            String szDelete = String.format(
              "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
              ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
              ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
              ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
              ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
              ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
              ReplicationLinkage.m_szOutputValidUntil);
          
            szPossibleAction = 
              Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
            CCR.m_PossibleAction.add(szPossibleAction);

            ResultList.add(CCR);
            nRc = 0;
            return nRc;
          } // if
          else
          {
            szConvertProcParms[nConvertProcParms] = szConvertProcParmsTemp.substring(1, nPos - 1);
            nConvertProcParms++;

            if (nPos + 1 < nLen)
            {
              szConvertProcParmsTemp = szConvertProcParmsTemp.substring(nPos);
              szConvertProcParmsTemp = szConvertProcParmsTemp.trim();
            } // if
            else
            {
              szConvertProcParmsTemp = "";
            } // else
          } // else
        } // while
      } // if
      else if (szConvertProcParmsTemp.length() > 0)
      { // Only a single parm.
        szConvertProcParms[0] = szConvertProcParmsTemp;
        nConvertProcParms++;
      } // if
      else
      {
        if (nConvertProcType[0] == 7)
        {
          szConvertProcParms[0] = " ";
          nConvertProcParms++;
        } // if
      } // else
    }

    if (nConvertProcParms != nConvertProcTypes)
    { // Number of parms do not match.
      ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
      CCR.m_nErrorCode = 1052;
      CCR.m_cErrorType = 'E';
      CCR.m_szErrorMessage = 
        Dashboard.getEnvironment().Lang.GetText("Number of convert process types does not match number of convert process parameters for replication linkage %s.", new Object[] { szLinkageName });
    
      String szUpdate = String.format(
        "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
        ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
        ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
        ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
        ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
        ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
        ReplicationLinkage.m_szOutputValidUntil);

      String szPossibleAction = 
        Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
      CCR.m_PossibleAction.add(szPossibleAction);

      String szDelete = String.format(
        "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
        ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
        ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
        ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
        ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
        ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
        ReplicationLinkage.m_szOutputValidUntil);
          
      szPossibleAction = 
        Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
      CCR.m_PossibleAction.add(szPossibleAction);

      ResultList.add(CCR);
      nRc = 0;
      return nRc;
    } // if 

    for (int nOperation = 0; nOperation < nConvertProcTypes; nOperation++)
    {
      int nActualConvertProcType = nConvertProcType[nOperation];
      String szActualConvertProcParms = szConvertProcParms[nOperation];

      boolean bValid = false;
      bValid = 
        (((nActualConvertProcType >= 1) && (nActualConvertProcType <= 48)) ||
         ((nActualConvertProcType >= 50) && (nActualConvertProcType <= 53)));
           
      if (!bValid)
      {
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        CCR.m_nErrorCode = 1040;
        CCR.m_cErrorType = 'E';
        CCR.m_szErrorMessage = 
          Dashboard.getEnvironment().Lang.GetText("An invalid convert process type has been specified for replication linkage %s.", new Object[] { szLinkageName });
      
        String szUpdate = String.format(
          "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);

        String szPossibleAction = 
          Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
        CCR.m_PossibleAction.add(szPossibleAction);

        String szDelete = String.format(
          "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);
          
        szPossibleAction =
          Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
        CCR.m_PossibleAction.add(szPossibleAction);

        ResultList.add(CCR);
      } // if
      else if ((nActualConvertProcType == 1) && 
               (ReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*")))
      { // Type 1 can not be defined if no input field has been specified.
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        CCR.m_nErrorCode = 1042;
        CCR.m_cErrorType = 'E';
        CCR.m_szErrorMessage = 
          Dashboard.getEnvironment().Lang.GetText("Convert process type 1 has been specified for the replication linkage %s, but no input field has been defined.", new Object[] { szLinkageName });
    
        String szDelete = String.format(
          "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);
          
        String szPossibleAction = 
          Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
        CCR.m_PossibleAction.add(szPossibleAction);

        ResultList.add(CCR);
      } // else if
      else if ((nActualConvertProcType > 1) && (nActualConvertProcType != 7) && 
               (szActualConvertProcParms.length() == 0))
      { // A convert process type without parameters.
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        CCR.m_nErrorCode = 1041;
        CCR.m_cErrorType = 'E';
        CCR.m_szErrorMessage = 
          Dashboard.getEnvironment().Lang.GetText("A convert process type has been specified for replication linkage %s, but no convert process parameters have been defined.", new Object[] { szLinkageName });
      
        String szUpdate = String.format(
          "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);

        String szPossibleAction = 
          Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
        CCR.m_PossibleAction.add(szPossibleAction);

        String szDelete = String.format(
          "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);
          
        szPossibleAction =
          Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
        CCR.m_PossibleAction.add(szPossibleAction);

        ResultList.add(CCR);
      } // else if
      else if (nActualConvertProcType > 1)
      { // Validate convert process parameters for operations.
        int nSearchingForCPType;
        String szTemp;
        int nIndex;

        boolean bFound;

        switch (nActualConvertProcType)
        {
          case 4:
          case 6:
            nSearchingForCPType = 3;

            if (nActualConvertProcType == 6)
              nSearchingForCPType = 5;

            szTemp = szActualConvertProcParms;
            nIndex = szTemp.indexOf(";");

            if (nIndex != -1)
            {
              String szOutputFieldName = szTemp.substring(0, nIndex);

              if (szOutputFieldName.length() > 0)
              {
                boolean bOutputFieldExists = false;
                boolean bAllOk = false;
                String szOutputFieldNameTemp = szOutputFieldName;
                while(szOutputFieldNameTemp.charAt(0) == '"')
                  szOutputFieldNameTemp = szOutputFieldNameTemp.substring(1);
                while(szOutputFieldNameTemp.charAt(szOutputFieldNameTemp.length() - 1) == '"')
                  szOutputFieldNameTemp = szOutputFieldNameTemp.substring(0, szOutputFieldNameTemp.length() - 1);

                for (RepoReplicationLinkage Temp : ReplicationLinkages)
                {
                  if ((Temp.m_szOutputFieldName.equals(szOutputFieldNameTemp)) &&
                      (ReplicationLinkage.m_szGroupId.equals(Temp.m_szGroupId)) &&
                      (ReplicationLinkage.m_szOutputTargetName.equals(Temp.m_szOutputTargetName)) &&
                      (ReplicationLinkage.m_szOutputTableName.equals(Temp.m_szOutputTableName)) &&
                      (ReplicationLinkage.m_szInputSourceType.equals(Temp.m_szInputSourceType)) &&
                      (ReplicationLinkage.m_szInputSourceName.equals(Temp.m_szInputSourceName)) &&
                      (ReplicationLinkage.m_szInputValidFrom.equals(Temp.m_szInputValidFrom)) &&
                      (ReplicationLinkage.m_szInputValidUntil.equals(Temp.m_szInputValidUntil)) &&
                      (ReplicationLinkage.m_szOutputValidFrom.equals(Temp.m_szOutputValidFrom)) &&
                      (ReplicationLinkage.m_szOutputValidUntil.equals(Temp.m_szOutputValidUntil)))
                  {
                    bOutputFieldExists = true;
                    nConvertProcTypeTemp = Temp.m_nConvertProcType;
                    int nProcType = 0;

                    for (int i = 0; i < 4; i++)
                    {
                      nProcType = nConvertProcTypeTemp % 256;
                      nConvertProcTypeTemp /= 256;

                      if (nProcType == nSearchingForCPType)
                      {
                        bAllOk = true;
                        break;
                      } // if
                    } // for

                    break;
                  } // if
                } // for

                if (!bOutputFieldExists)
                {
                  ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

                  if (nSearchingForCPType == 3)
                  {
                    CCR.m_nErrorCode = 1043;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage = 
                      Dashboard.getEnvironment().Lang.GetText("Convert process type 4 has been specified for replication linkage %s, but the defined field does not exist.", new Object[] { szLinkageName });
                  } // if
                  else if (nSearchingForCPType == 5)
                  {
                    CCR.m_nErrorCode = 1045;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("Convert process type 6 has been specified for replication linkage %s, but the defined field does not exist.", new Object[] { szLinkageName });
                  } // else if
      
                  String szUpdate = String.format(
                    "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
    
                  String szPossibleAction = 
                    Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  String szDelete = String.format(
                    "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
          
                  szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  ResultList.add(CCR);
                } // if
                else if (!bAllOk)
                { // The field has been found, but the CP type has not been defined.
                  ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

                  if (nSearchingForCPType == 3)
                  {
                    CCR.m_nErrorCode = 1044;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("Convert process type 4 has been specified for replication linkage %s, but the referenced field has not specified convert process type 3.", new Object[] { szLinkageName });
                  } // if
                  else if (nSearchingForCPType == 5)
                  {
                    CCR.m_nErrorCode = 1046;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("Convert process type 6 has been specified for replication linkage %s, but the referenced field has not specified convert process type 5.", new Object[] { szLinkageName });
                  } // else if
      
                  String szUpdate = String.format(
                    "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);

                  String szPossibleAction = 
                    Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  String szDelete = String.format(
                    "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
          
                  szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  ResultList.add(CCR);
                } // else if
              } // if
            } // if
            break;
          case 2:
          case 30:
          case 27:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
            if (ReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*"))
            { // The input field has not been defined.
              szTemp = szActualConvertProcParms;
              nIndex = -1;

              while ((nIndex = szTemp.indexOf("=PROCESS_TST=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 13);
              while ((nIndex = szTemp.indexOf("=PROCESS_TST_LOCAL=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 19);
              while ((nIndex = szTemp.indexOf("=PROCESS_TST_UTC=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 17);
              while ((nIndex = szTemp.indexOf("=LUWTIME_UTC=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 13);
              while ((nIndex = szTemp.indexOf("=LUWTIME_LOCAL=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 15);
              while ((nIndex = szTemp.indexOf("=NULL=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 6);
              while ((nIndex = szTemp.indexOf("=SOURCE_TST=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 12);
              while ((nIndex = szTemp.indexOf("=SOURCE_TST_LOCAL=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 18);
              while ((nIndex = szTemp.indexOf("=SOURCE_TST_UTC=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 16);
              while ((nIndex = szTemp.indexOf("=ADABAS_CID=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 12);
              while ((nIndex = szTemp.indexOf("=OPERATION=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 11);
              while ((nIndex = szTemp.indexOf("=ORIGIN=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 8);
              while ((nIndex = szTemp.indexOf("=RBA_LRSN_LR=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 13);
              while ((nIndex = szTemp.indexOf("=RBA_LRSN_UOR=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 14);
              while ((nIndex = szTemp.indexOf("=X")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 2);

              nIndex = szTemp.indexOf("=");
              if (nIndex != -1)
              { // The parameter references the input field.
                if (nOperation == 0) // Only reported for the first operation.
                {
                  ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                  CCR.m_nErrorCode = 1076;
                  CCR.m_cErrorType = 'E';
                  CCR.m_szErrorMessage =
                    Dashboard.getEnvironment().Lang.GetText("No input field has been specified for replication linkage %s, however the convert process parameter of convert process type %d references the input field.", new Object[] { szLinkageName, nActualConvertProcType });
                  String szUpdate = String.format(
                    "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
    
                  String szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  String szDelete = String.format(
                    "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
  
                  szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                  CCR.m_PossibleAction.add(szPossibleAction);
    
                  ResultList.add(CCR);
                } // if
              } // if
            } // if

            // Input fields referenced in the parameter must exist with a matching validity.
            ArrayList<String> InputFieldList = 
              CreateFieldList(szActualConvertProcParms, nActualConvertProcType);

            // Check if the fields exist and the validity matches.
            for (String szInputFieldName : InputFieldList)
            {
              if ((szInputFieldName.length() > 0) &&
                  (szInputFieldName.indexOf("*TABINDREL") == -1) &&
                  (szInputFieldName.indexOf("*TABIND") == -1) &&
                  (szInputFieldName.indexOf("REXX(") != 0) &&
                  (szInputFieldName.indexOf("$") != 0) &&
                  ((szInputFieldName.indexOf("%") != 0) || (szInputFieldName.lastIndexOf('%') != szInputFieldName.length() - 1)))
              { // It's a true field name.
                bFound = false;

                for (RepoInputField InputField : InputFields)
                {
                  if ((InputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && 
                       InputField.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) &&
                       InputField.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName) &&
                       InputField.m_szFieldName.equals(szInputFieldName)))
                  {
                    boolean bRangeMatches =
                      RangeMatches(ReplicationLinkage.m_szInputValidFrom, 
                                   ReplicationLinkage.m_szInputValidUntil,
                                   InputField.m_szValidFrom, 
                                   InputField.m_szValidUntil);

                    if (bRangeMatches)
                    {
                      bFound = true;
                      break;
                    } // if
                  } // if
                } // for

                if (!bFound)
                { //Maybe at least the validity overlaps.
                  for (RepoInputField InputField : InputFields)
                  {
                    if ((InputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && 
                         InputField.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) &&
                         InputField.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName) &&
                         InputField.m_szFieldName.equals(szInputFieldName)))
                    {
                      boolean bRangeOverlaps =
                        RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, 
                                      ReplicationLinkage.m_szInputValidUntil,
                                      InputField.m_szValidFrom, 
                                      InputField.m_szValidUntil);

                      if (bRangeOverlaps)
                      {
                        bFound = true;
                        nRc = 1299;
                        break;
                      } // if
                    } // if
                  } // for
                } // if

                if ((!bFound) || (nRc == 1299))
                {
                  ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

                  if (!bFound)
                  {
                    CCR.m_nErrorCode = 1077;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("The replication linkage %s contains a convert condition type of %d, however the convert process parameter references an input field that does not exist.", new Object[] { szLinkageName, nActualConvertProcType });
                  } // if
                  else
                  {
                    CCR.m_nErrorCode = 1299;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("The convert process parameter for replication linkage %s references an existing input field, but the validity period does not match.", new Object[] { szLinkageName });
                  } // else


                  String szDelete = String.format(
                    "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
          
                  String szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                  CCR.m_PossibleAction.add(szPossibleAction);
    
                  ResultList.add(CCR);
                  nRc = 0;
                } // if
              } // if
            } // for
            break;
          case 25:
          case 26:
            if (szActualConvertProcParms.equals("\"\""))
            { // Empty parameter.
              ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
              CCR.m_nErrorCode = 1041;
              CCR.m_cErrorType = 'E';
              CCR.m_szErrorMessage = 
              Dashboard.getEnvironment().Lang.GetText("A convert process type has been specified for replication linkage %s, but no convert process parameters have been defined.", new Object[] { szLinkageName });
      
              String szUpdate = String.format(
                "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                ReplicationLinkage.m_szOutputValidUntil);

              String szPossibleAction = 
                Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
              CCR.m_PossibleAction.add(szPossibleAction);

              String szDelete = String.format(
                "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                ReplicationLinkage.m_szOutputValidUntil);
          
              szPossibleAction =
                Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
              CCR.m_PossibleAction.add(szPossibleAction);

              ResultList.add(CCR);
            } // if
            break;
          default:
            // A parameter starting with "->" references an entry in table ExitCoding.
            if (szActualConvertProcParms.indexOf("->") == 0)
            {
              String szCodeName = szActualConvertProcParms.substring(2);
        
              ArrayList<RepoExitCoding> Exits = 
                RepoExitCoding.get(ReplicationLinkage.m_szGroupId,
                                   szCodeName, 
                                   "0000-00-00-00.00.00.000000", 
                                   "9999-99-99-99.99.99.999999");
    
              ConsistencyCheckReturn CCR = null;
          
              if ((Exits == null) || (Exits.isEmpty()))
              { // Exit coding does not exist.
                CCR = new ConsistencyCheckReturn();
                CCR.m_nErrorCode = 1049;
                CCR.m_cErrorType = 'E';
                CCR.m_szErrorMessage = 
                  Dashboard.getEnvironment().Lang.GetText("Convert process parameter for replication linkage %s points to an entry in table 'ExitCoding' that does not exist.", new Object[] { szLinkageName });
              } // if
              else if ((Exits != null) && (Exits.size() > 0) &&
                       (Exits.get(0).m_szCoding.length() == 0))
              { // Exit coding is empty.
                CCR = new ConsistencyCheckReturn();
                CCR.m_nErrorCode = 1050;
                CCR.m_cErrorType = 'E';
                CCR.m_szErrorMessage = 
                  Dashboard.getEnvironment().Lang.GetText("Convert process parameter for replication linkage %s points to an entry in table 'ExitCoding' that does not contain code.", new Object[] { szLinkageName });
              } // else if
          
              if (CCR != null)
              {
                String szUpdate = String.format(
                  "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                  ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                  ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                  ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                  ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                  ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                  ReplicationLinkage.m_szOutputValidUntil);

                String szPossibleAction = 
                  Dashboard.getEnvironment().Lang.GetText("Reset convert process parameter;SQL=%s", new Object[] { szUpdate });
                CCR.m_PossibleAction.add(szPossibleAction);

                ResultList.add(CCR);

                if (ReplicationLinkage.m_nConvertProcType == 3)
                { // Check if CP type 3 must be removed as well.
                  szUpdate = String.format(
                    "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);

                  szPossibleAction = 
                    Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
                  CCR.m_PossibleAction.add(szPossibleAction);
                } // if

                String szDelete = String.format(
                  "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                  ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                  ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                  ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                  ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                  ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                  ReplicationLinkage.m_szOutputValidUntil);
        
                szPossibleAction = 
                  Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                CCR.m_PossibleAction.add(szPossibleAction);
              } // if
            } // if
            break;
        } // switch
      } // else if
    } // for

    return nRc;
  } // CheckConvertProcParms


} // RepoConsistencyCheck
