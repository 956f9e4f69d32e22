package org.fenrelia;

/**
 * Builds the script template text for each exit type.
 */
public class ProcessDefItems {

	//###############################################################################
	
    /**
     * Get the template for an exit call.
     * 
     * @param sEntryPoint the exit call name
     * @return the script template
     */
    public static String getExitTemplate(String sEntryPoint) {
		// Every template opens with a label named after the entry point, a blank line, then the
		// body. All lines end in CRLF, so any line added must keep the trailing "\r\n" or it
		// merges with the next one.
		String sTemplate = sEntryPoint +":\r\n";
		sTemplate += "\r\n";
		
		// The string switch matches exact, case-sensitive names, so a misspelt name silently gets
		// the default body. A null name throws NullPointerException here.
		switch(sEntryPoint) {
		case "CDC_ExitProlog":
			// Script initialization
			sTemplate += "TSTP_Start = TSTP()\r\n";
			sTemplate += "SAY '---------------------------------------------------------'\r\n";
			sTemplate += "SAY 'tcSCRIPT Script started at' TSTP_Start,\r\n";
			sTemplate += "SAY 'Version:' SC_I.Version\r\n";
			sTemplate += "SAY 'Runtime environment:' SC_I.System\r\n";
			sTemplate += "SAY 'Script: 'SC_I.File\r\n";
			sTemplate += "SAY '---------------------------------------------------------'\r\n";
			break;
			
		case "CDC_ExitPostInitialization":
			// add your initialization code
			sTemplate += "RETURN '0, No Error'\r\n";
			break;
			
		case "CDC_ExitPreTermination":
			// add your termination code
			sTemplate += "RETURN '0, No Error'\r\n";
			break;
			
		case "CDC_ExitProcessControl":
			sTemplate += "say \"CallType:            \" X_PRC_I.CallType\r\n";
			sTemplate += "say \"LastProcessTimestamp:\" X_PRC_I.LastProcessTimestamp\r\n";
			sTemplate += "say \"TimestampLastProcess:\" X_PRC_I.TimestampLastProcess\r\n";
			sTemplate += "\r\n";
			sTemplate += "X_PRC_O.ReturnFlags = 0\r\n";
			// right(..., 15) keeps only the fixed-width time part of the timestamp, so the
			// comparison is by time of day. For example, a value ending in "19.30.00.000000"
			// compares greater than "19.00.00.000000" and sets ReturnFlags to 1.
			sTemplate += "if right(X_PRC_I.LastProcessTimestamp, 15) > \"19.00.00.000000\" then \r\n";
			sTemplate += "   X_PRC_O.ReturnFlags = 1\r\n";
			sTemplate += "\r\n";
			sTemplate += "RETURN '0, No Error'\r\n";
			break;

		case "CDC_ExitEpilog":
			// Script termination
			sTemplate += "CDC_Epilog:\r\n";
			sTemplate += "  say 'Input:'\r\n";
			sTemplate += " SAY '  Control Records:        'PM_O.LC_InCount\r\n";
			sTemplate += " SAY '  Data Blocks:            'PM_O.LB_InCount\r\n";
			sTemplate += " SAY '  Data Records:           'PM_O.LR_InCount\r\n";
			sTemplate += " SAY ' '\r\n";
			sTemplate += "\r\n";
			sTemplate += "  SAY 'Output:'\r\n";
			sTemplate += " SAY '  Control Records:        'PM_O.LC_OutCount\r\n";
			sTemplate += " SAY '  Data Blocks:            'PM_O.LB_OutCount\r\n";
			sTemplate += " SAY '  Data Records:           'PM_O.LR_OutCount\r\n";
			sTemplate += "\r\n";
			sTemplate += " SAY ' '\r\n";
			sTemplate += " SAY 'Structures:'\r\n";
			sTemplate += " SAY '  CDS Compiles:           ' PM_O.CDS_Compiles\r\n";
			sTemplate += " SAY '  CDS Cache hits:         ' PM_O.CDS_Caches\r\n";
			sTemplate += " SAY '  CDS Cache drops:        ' PM_O.CDS_CacheDrops\r\n";
			sTemplate += "\r\n";
			sTemplate += " SAY ' '\r\n";
			sTemplate += " SAY 'Repository:'\r\n";
			sTemplate += " SAY '  Lookups:                ' PM_O.Repository_Lookups\r\n";
			sTemplate += " SAY '  Updates:                ' PM_O.Repository_Updates\r\n";
			sTemplate += " \r\n";
			// The batch compare counters are printed only when the input type is BATCH_COMPARE.
			sTemplate += "IF PM_I.Input_Type = 'BATCH_COMPARE' THEN DO\r\n";
			sTemplate += " SAY ' '\r\n";
			sTemplate += "  SAY 'Batch Compare:'\r\n";
			sTemplate += "  SAY '  Inserted:               'PM_O.BUBC_Inserted\r\n";
			sTemplate += "  SAY '  Deleted:                'PM_O.BUBC_Deleted\r\n";
			sTemplate += "  SAY '  Updated:                'PM_O.BUBC_Updated\r\n";
			sTemplate += "  SAY '  Unchanged:              'PM_O.BUBC_Unchanged\r\n";
			sTemplate += "  SAY '  Dup. keys:              'PM_O.BUBC_SkipDupKey\r\n";
			sTemplate += "END\r\n";
			sTemplate += "\r\n";
			sTemplate += " SAY ' '\r\n";

			sTemplate +="  SAY 'Logical Units of Work:'\r\n";
			sTemplate +=" SAY '  Total number:           'PM_O.LUW_Count\r\n";
			sTemplate +=" SAY '  Max. concurrent:        'PM_O.LUW_MaxCount\r\n";
			sTemplate +=" SAY '  Uncommitted:            'PM_O.LUW_UncommittedCount\r\n";
			sTemplate +="\r\n";

			sTemplate +=" SAY ' '\r\n";
			sTemplate +=" SAY 'Max. Data Memory:         'PM_O.MemoryAllocated 'KB'\r\n";
			sTemplate +="\r\n";

			sTemplate +=" SAY ' '\r\n";

			sTemplate +="  SAY 'Return Code: 'PM_O.RetCode\r\n";
			sTemplate +="  /* SAY 'Last processed logrecord: 'PM_O.LastProcessTimestamp */\r\n";

			sTemplate +="\r\n";
			sTemplate +="  /* performance monitoring\r\n";
			sTemplate +="  SAY 'PM_O.PM_StartWork_TS                 =' PM_O.PM_StartWork_TS\r\n";
			sTemplate +="  SAY 'PM_O.PM_Duration                     =' PM_O.PM_Duration\r\n";
			sTemplate +="  SAY 'PM_O.PM_Initialization               =' PM_O.PM_Initialization\r\n";
			sTemplate +="  SAY 'PM_O.PM_Waiting_Source               =' PM_O.PM_Waiting_Source\r\n";
			sTemplate +="  SAY 'PM_O.PM_Reading_Source               =' PM_O.PM_Reading_Source\r\n";
			sTemplate +="  SAY 'PM_O.PM_Writing_Target               =' PM_O.PM_Writing_Target\r\n";
			sTemplate +="  SAY 'PM_O.PM_Reading_Structures           =' PM_O.PM_Reading_Structures\r\n";
			sTemplate +="  SAY 'PM_O.PM_Reading_Dictionaries         =' PM_O.PM_Reading_Dictionaries\r\n";
			sTemplate +="  SAY 'PM_O.PM_CDC_Exit                     =' PM_O.PM_CDC_Exit\r\n";
			sTemplate +="  SAY 'PM_O.PM_Last_NearRealTime_Gap        =' PM_O.PM_Last_NearRealTime_Gap\r\n";
			sTemplate +="  SAY 'PM_O.PM_Max_NearRealTime_Gap         =' PM_O.PM_Max_NearRealTime_Gap\r\n";
			sTemplate +="  SAY 'PM_O.PM_Max_NearRealTime_Gap_TS      =' PM_O.PM_Max_NearRealTime_Gap_TS\r\n";
			sTemplate +="  SAY 'PM_O.PM_Last_NearRealTime_Gap_TS     =' PM_O.PM_Last_NearRealTime_Gap_TS\r\n";
			sTemplate +="  */\r\n";

			// The return message is printed only when it is non-empty.
			sTemplate +="IF LENGTH(PM_O.RetMessage) > 0 THEN DO\r\n";
			sTemplate +=" SAY PM_O.RetMessage\r\n";
			sTemplate +="END\r\n";
			sTemplate +="\r\n";
			sTemplate +="TSTP_End = TSTP()\r\n";
			sTemplate +="SAY 'Script terminated at' TSTP_End\r\n";
			// This depends on TSTP_Start having been set by the prolog template.
			sTemplate +="SAY 'Duration' TSTPDIFF(TSTP_Start, TSTP_End)\r\n";
			sTemplate +="SAY '---------------------------------------------------------'\r\n";
			break;
			
		case "CDC_ExitLoaderControl":
			sTemplate += "say X_LDRC_I.Line_Type X_LDRC_I.Control_Line\r\n";
			sTemplate += "\r\n";
			// The INDDN check runs only for lines of type 2. When it matches, one line is placed
			// after the control line through After_Line.1.
			sTemplate += "if X_LDRC_I.Line_Type = 2 then\r\n";
			sTemplate += "do\r\n";
			sTemplate += " if word(X_LDRC_I.Control_Line, 1) = 'INDDN' then\r\n";
			sTemplate += " do\r\n";
			sTemplate += "   X_LDRC_O.After_Line.1 = 'DISCARDDN SYSDISC'\r\n";
			sTemplate += " end \r\n";
			sTemplate += "end\r\n";
			sTemplate += "\r\n";
			sTemplate += "X_LDRC_O.ReturnFlags = 0\r\n";
			sTemplate += "\r\n";
			sTemplate += "RETURN '0, No Error'\r\n";
			break;
			
		case "CDC_ExitDBControl":
			sTemplate += "say X_DBC_I.CallType\r\n";
			sTemplate += "\r\n";
			sTemplate += "X_DBC_O.ReturnFlags = 1\r\n";
			sTemplate += "X_DBC_O.ScriptName  =  'MyScript'\r\n";
			sTemplate += "X_DBC_O.ScriptParms =  'Script startup Parameters'\r\n";
			
			sTemplate += "RETURN '0, No Error'\r\n";
			
			break;
		
		case "CDC_ExitOutputTargetConnectError":
			sTemplate += "X_OTCE_O.ReturnFlags = 0\r\n";
			sTemplate += "RETURN '0, No Error'\r\n";
			break;

		case "CDC_ExitLUW_Manager":
			sTemplate += "X_LUW_O.ReturnFlags = 0\r\n";
			sTemplate += "RETURN '0, No Error'\r\n";
			break;

		case "CDC_ExitSQLError":
			sTemplate += "say '***'\r\n";
			sTemplate += "say 'An SQL error has occurred'\r\n";
			
			// d2x prints the return code in hexadecimal.
			sTemplate += "say 'X_SQE_I.ReturnCode ' d2x(X_SQE_I.ReturnCode)\r\n";
			sTemplate += "say 'X_SQE_I.MessageText' X_SQE_I.MessageText\r\n";
			sTemplate += "say 'X_SQE_I.SQL_DML    ' X_SQE_I.SQL_DML\r\n";
			sTemplate += "say 'X_SQE_I.Parm_Count ' X_SQE_I.Parm_Count\r\n";
			
			sTemplate += "\r\n";
			
			// This loop runs zero times when Parm_Count is 0.
			sTemplate += "do i = 1 to X_SQE_I.Parm_Count\r\n";
			sTemplate += "   say i X_SQE_I.Parm_Name.i\r\n";
			sTemplate += "end\r\n";
			
			sTemplate += "\r\n";
			
			sTemplate += "X_SQE_O.ReturnFlags = 0\r\n";
			
			sTemplate += "\r\n";
			
			sTemplate += "/* Just ignore DB2 constraint violations */\r\n";
			
			// index() matches '-803' anywhere in the message text. On a match, ReturnFlags becomes
			// 1 and a message is printed; every other error keeps ReturnFlags at 0.
			sTemplate += "if index(X_SQE_I.MessageText, '-803') > 0 then \r\n";
			sTemplate += "do\r\n";
			sTemplate += " X_SQE_O.ReturnFlags = 1\r\n";
			sTemplate += " say 'Error ignored'\r\n";
			sTemplate += "end\r\n";
			
			sTemplate += "\r\n";
			
			sTemplate += "RETURN '0, No Error'\r\n";
			break;
			
		case "CDC_ExitDDLEvent":
			
			// This template shows how to access the X_DDL_I call parameters structure.
			
			sTemplate += "say 'EventType:' || X_DDL_I.EventType\r\n";
			sTemplate += "say 'Data source:' || X_DDL_I. EventSource\r\n";
			sTemplate += "say 'Event timestamp:' || X_DDL_I.EventTimestamp\r\n";
			
			sTemplate += "\r\n";
			
			sTemplate += "say 'Number of affected objects:' X_DDL_I.Objects.Count\r\n";
			
			sTemplate += "\r\n";
			
			sTemplate += "do I = 1 to X_DDL_I.Objects.Count\r\n";
			sTemplate += "  say 'Object'I':'\r\n";
			sTemplate += "  say 'Type: ' || X_DDL_I.Objects.I.Type\r\n";
			sTemplate += "  say 'Fields:'\r\n";
			// Fields are listed only when BIData_Exists is exactly 1.
			sTemplate += "  if X_DDL_I.Objects.I.BIData_Exists = 1 then do\r\n";
			sTemplate += "    say 'BI Fields.Count: ' X_DDL_I.Objects.I.BIData.Fields.Count\r\n";
			sTemplate += "    do J = 1 to X_DDL_I.Objects.I.BIData.Fields.Count\r\n";
			sTemplate += "      say X_DDL_I.Objects.I.BIData.Fields.J.Field_Name || '='  X_DDL_I.Objects.I.BIData.Fields.J.Field_Value\r\n";
			sTemplate += "    end\r\n";
			sTemplate += "  end\r\n";
			sTemplate += "  else do\r\n";
			sTemplate += "    say 'BI Data is not defined'\r\n";
			sTemplate += "  end\r\n";
			sTemplate += "end\r\n";
			
			sTemplate += "\r\n";
			
			sTemplate += "RETURN '0, No Error'\r\n";
			break;
			
		// The four log-record-read exits fall through to one shared body.
		case "CDC_ExitS0LogRecordRead":
		case "CDC_ExitS1LogRecordRead":
		case "CDC_ExitS2LogRecordRead":
		case "CDC_ExitS3LogRecordRead":
			
			sTemplate += "X_SX_O.ReturnFlags = 0\r\n";
			sTemplate += "RETURN '0, No Error'\r\n";
			break;

		// Any other name, including an unknown one, gets only the label and a success return.
		default:
			// Return the 'No error' code
			sTemplate += "RETURN '0, No Error'\r\n";
			break;
		}
		
		return sTemplate;
	}
}
