/*
 * Builds the HTML fragment, with embedded JavaScript charts, that shows the live state of one
 * data-processing run on an agent. getInflightMonitoringHTML fetches the run's counters as a
 * Properties set and classifies the run by its input and output type codes. It then emits up to
 * two sections of gauges, bars, pies, latency dials and detail tables, and each chart comes from a
 * static helper that fills a script template by placeholder replacement. One DiagramOptionsClass
 * instance is shared by every helper of a render: callers set its value fields before each call,
 * and the helpers raise its usage counter for unique element ids and set flags so the chart
 * libraries and table style are inlined once. The finished text has its runs of spaces collapsed
 * and then gets help tooltips attached to known labels.
 */
package org.fenrelia;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Package-private holder of static rendering helpers. An instance is needed only because the inner
 * classes are non-static: getInflightMonitoringHTML creates a throwaway one just to construct
 * DiagramOptionsClass.
 */
class InflightMonitoring {
    
    /**
     * Inner record of a name, two long values and a current and a maximum record count. It has no
     * constructor or methods, so every field starts at null or 0 until set by whoever creates it.
     */
    public class MultiBulkClass {
  
        String szBulkName;
        long   BulkStart;
        long   BulkEnd;
        long   ActBulkRecordCount;
        long   MaxBulkRecordCount;
    }  
    
    /**
     * Inner record of an object name, a last-modified long and three counts for inserted, updated
     * and deleted entries; all fields default to null or 0.
     */
    public class OutputStatClass {
  
        String szObjectName;
        long   LastModified;
        long   Inserted;
        long   Updated;
        long   Deleted;
    }  
 
    /**
     * Flat inner record whose fields carry the same names as the counters
     * getInflightMonitoringHTML reads from the property set, grouped per measured flow as actual
     * value (Act_), last rate (Rate_), rate time (RateTime_) and best rate (BestRate_). It also
     * has slots for bulk entries (MultiBulkData with MultiBulkDataCtr) and per-object statistics
     * (OutputStats with OutputStatCtr and OutputStatMax); both arrays start null and are not
     * allocated here.
     */
    public class InflightMonitoringDataClass {
  
        String szManager;
        String szName;          
        String zzPID;         
        int    Version;         
        short  InputType;         
        short  InputSourceType;         
        short  OutputType;         
        short  OutputStage;   
        short  LUW_Manager_Flag;
        long   BaseTime;
        long   CallTime;
        long   RuntimeInSeconds;
        long   LastNRTGap;
        long   MaxNRTGap;
        long   Act_LR_InTransactional;
        long   Act_LR_InUndoRedo;
        long   Act_BUBC_Inserted;
        long   Act_BUBC_Deleted;
        long   Act_BUBC_Updated;
        long   Act_BUBC_Unchanged;
        long   Act_BUBC_SkipDupKey;
        long   Act_LR_OutInserts;
        long   Act_LR_OutUpdates;
        long   Act_LR_OutDeletes;
        long   Act_LR_OutTruncates;
        long   Act_LR_InCount;  
        long   Rate_LR_InCount;
        long   RateTime_LR_InCount;
        long   BestRate_LR_InCount; 
        long   Act_LR_OutCount;  
        long   Rate_LR_OutCount;    
        long   RateTime_LR_OutCount; 
        long   BestRate_LR_OutCount;       
        long   Act_LC_OutCount;  
        long   Rate_LC_OutCount;    
        long   RateTime_LC_OutCount; 
        long   BestRate_LC_OutCount;         
        long   Act_BytesSentAsSenderIP;
        long   Rate_BytesSentAsSenderIP;
        long   RateTime_BytesSentAsSenderIP;
        long   BestRate_BytesSentAsSenderIP;                    
        long   Act_BytesReceivedAsReceiverIP;
        long   Rate_BytesReceivedAsReceiverIP;
        long   RateTime_BytesReceivedAsReceiverIP;
        long   BestRate_BytesReceivedAsReceiverIP;      
        long   ActBulkRecordCount;
        long   MaxBulkRecordCount;
        String szBulkName;          
        short  MultiBulkDataCtr;  
        MultiBulkClass[] MultiBulkData;              
        int    OutputStatMax;       
        int    OutputStatCtr;       
        OutputStatClass[] OutputStats;        
    }
  
    /**
     * Mutable parameter block handed to every chart helper of one render. The value fields
     * (MaxValue, CurentVal, Label, LabelUnten, Data, DataId, colours) are overwritten by the
     * caller before each helper call, while iUsage, LinksGiven and StyleGiven accumulate across
     * calls, so one instance must serve the whole fragment or element ids would repeat and the
     * libraries would be inlined again.
     */
    class DiagramOptionsClass {

        /**
         * Suffix of the page-level array g_timers_<MainId>, declared once per render; each
         * animated chart stores its setTimeout handle in it at its own slot.
         */
        String MainId;
        /**
         * Suffix of the JavaScript globals (LastValue_..., LastPercent_..., LastTimeBT_...) that
         * carry a chart's last shown value from one render of the same process to the next.
         */
        String ScriptId;
        /**
         * Separates the charts of one process inside those global names; since it becomes part of
         * JavaScript identifiers it must hold only identifier characters.
         */
        String DataId;
        /**
         * Edge colour of the bar gradient (edge, centre, edge); empty lets the bar helpers apply
         * their default.
         */
        String Colorout;
        /**
         * Centre colour of the bar gradient and slice colour of the latency dial; empty lets the
         * helper choose its own default.
         */
        String Colorin;
        String Label;
        /**
         * Scale reference: helpers turn CurentVal / MaxValue into a percentage and treat a
         * MaxValue of 0 or less as 0 percent.
         */
        double MaxValue;
        double CurentVal;
        /**
         * Caption under the total-completion bar, a short run-time text.
         */
        String CurentTime;
        /**
         * Set by CreateDiagramHeader after the libraries have been inlined once; later charts then
         * add no library code.
         */
        boolean LinksGiven;
        /**
         * Set by CreateTableStyle after the detail-table style has been emitted once.
         */
        boolean StyleGiven;
        /**
         * Unit text under a gauge, such as the localized 'rec/sec' or 'kB/sec'.
         */
        String LabelUnten;
        /**
         * JavaScript array literal of [label, value] pairs for pie charts, inserted into the
         * script as is.
         */
        String Data;
        /**
         * Start colour for pie slices as six hex digits RRGGBB without '#'; the following slices
         * are lighter shades of it.
         */
        String ColorStart;
        /**
         * Chart counter for the render: every helper pre-increments it and uses the new value both
         * as timer slot and in its DIV_<n> element ids, keeping ids unique within the fragment.
         */
        int    iUsage;
        /**
         * Seconds over which animated charts spread a value change; 0 makes the bars jump at once
         * and gauges fall back to 2.
         */
        int    iRefreshInterval;

        /**
         * Starts every field empty, false or zero except the two ids. Label is left null, so
         * callers must assign it before GetGaugeDiagram or GetScriptBarVertical read it.
         */
        DiagramOptionsClass(String forScriptId) {

            // Taken from the current time of day, so renders at different moments declare
            // differently named timer arrays.
            MainId           = "T" + TimeStamp.getTODFromTimeStamp(TimeStamp.getNowUTC()); // make script-unique
            // Derived only from the given key, the process name plus PID, so rendering the same
            // process again yields the same ScriptId; the chart scripts then find the previous
            // values in their globals and animate from old to new instead of starting over.
            ScriptId         = "P" + CRC.Calculate_crc32(forScriptId);
            DataId           = "";
            Colorout         = "";
            Colorin          = "";
            MaxValue         = 0.0;
            CurentVal        = 0.0;
            CurentTime       = "";
            LinksGiven       = false;
            StyleGiven       = false;
            LabelUnten       = "";
            Data             = "";
            ColorStart       = "";
            iUsage           = 0;
            iRefreshInterval = 0;
        }
    }

    /*
     * get HTML for data processing
     *   ProcessName: the process name
     *   PID: the PID of the data Processing
     *   AgentName: the name of the AgentNode where data processing is running
     * Return value: the HTML for javascript diagrams
     */
    public static String getInflightMonitoringHTML(
        String ProcessName, String PID, String AgentName) {

        // All shown texts are localized through currEnv.Lang.GetText, and the agent query goes
        // through this environment as well.
        Environment currEnv     = Dashboard.getEnvironment();
        String      HTML        = "";
        // Only used as id suffix of the placeholder box shown while the run has no data.
        String      DiagramIdentifier = "MM_INFLIGHT_MONITOR_DATA";
        int         DiagramWidth; // as percentage
        
        // Inserted through '%d%%' into the placeholder box style, which yields 'width:100%'.
        DiagramWidth = 100; // full width

        // The inner class is non-static, so an enclosing instance is created just to build it. The
        // key is name and PID joined without separator, e.g. name 'P1' and PID '42' give the text
        // 'P142', which the constructor turns into a CRC-based ScriptId.
        DiagramOptionsClass DiagramOptions = (new InflightMonitoring () ).new DiagramOptionsClass(ProcessName+PID);
        
        // Counters of this run as string properties. Every later value is read by key with an
        // empty-string default, so a missing key reaches AgentCommunication.parseInt or parseLong
        // as ''.
        Properties ProcessingData = currEnv.Agent.getInflightMonitoringProcessingData(ProcessName, PID, AgentName);
    
        // Without a property set a plain localized text is returned at once, skipping both the
        // whitespace trimming and the help injection at the end.
        if (ProcessingData == null) {
            return currEnv.Lang.GetText("not available");
        }
        
        // Declares the timer array for this render; animated chart scripts assign into it by slot
        // number, so this script must come before any chart script.
        HTML = " <script type='text/javascript' language='JavaScript'> var g_timers_#main# = new Array(); </script>";
        HTML = HTML.replace("#main#", DiagramOptions.MainId);

        // Start and call times converted from TOD values to timestamp strings; every duration
        // below (run time, elapsed rows, completion caption) is measured between these two.
        String BaseTime = TimeStamp.getTimeStampFromTOD(ProcessingData.getProperty("START_WORK_TOD", ""));
        String CallTime = TimeStamp.getTimeStampFromTOD(ProcessingData.getProperty("CALL_TIME", ""));

        // A start time equal to the all-zero timestamp means the run has not reported yet: only a
        // centred message and the current time are emitted, none of the charts.
        if (BaseTime.equals("0000-00-00-00.00.00.000000")) {
            // no data available yet
            HTML += String.format(
                "<div id='content_%s' style='border: 1px solid #C0C0C0; border-radius: 1em;margin-bottom: 5px; position:relative;width:%d%%;min-width:400px;'>",
                    DiagramIdentifier,DiagramWidth);
            // Process and agent names are escaped because they are free text placed into HTML
            // markup.
            HTML += String.format("<p style = 'text-align:center'> <strong>%s %s %s %s %s</strong></p>",
                currEnv.Lang.GetText("The process"),
                escapeHtml(ProcessName),
                currEnv.Lang.GetText("has no data (yet)"),
                currEnv.Lang.GetText("on"),
                escapeHtml(AgentName));
            HTML += String.format("<p style= 'text-align:right; margin-right:1.5%%; '><small>%s</small></p></div>",
                TimeStamp.getNow());
        } else {
            // Whole seconds between start and call time by integer division: 2500 ms gives 2, 999
            // ms gives 0. A 0 result switches off every average-throughput row below, since those
            // divide by it.
            long RuntimeInSeconds = TimeStamp.getDurationMilliSeconds(BaseTime,CallTime) / 1000;
            
            // no negative runtime
            if (RuntimeInSeconds < 0) {
                RuntimeInSeconds = 0;
            }

            // At most one of these three flags ends up true, because a single INPUT_TYPE value
            // selects them.
            boolean  bIsBulkScript = false;
            boolean  bIsBcmpScript = false;
            boolean  bIsCaptureScript = false;
            int   InputType  = AgentCommunication.parseInt(ProcessingData.getProperty("INPUT_TYPE", ""));
            
            // INPUT_TYPE 1 marks a bulk run, 4 a Bcmp run, and 12 to 15, 17 to 21, 23, 25 to 27,
            // 30 and 31 a capture run. Any other code sets no flag, which leads to the apply-only
            // or the in-only layout.
            switch (InputType) {
                case 1  : bIsBulkScript    = true; break;
                case 4  : bIsBcmpScript    = true; break;
                case 12 :
                case 13 :
                case 14 :
                case 15 : bIsCaptureScript    = true; break;
                case 17 :
                case 18 :
                case 19 :
                case 20 :
                case 21 : bIsCaptureScript    = true; break;
                case 23 : bIsCaptureScript    = true; break;
                case 25 :
                case 26 :
                case 27 :
                case 30 :
                case 31 : bIsCaptureScript    = true; break;
                default : break;
            }

            boolean  bIsApplyScript  = false;
            // OUTPUT_TYPE and OUTPUT_STAGE together decide whether the run applies changes,
            // independent of the input classification.
            int   OutputType = AgentCommunication.parseInt(ProcessingData.getProperty("OUTPUT_TYPE", ""));
            int   OutputStage  =  AgentCommunication.parseInt(ProcessingData.getProperty("OUTPUT_STAGE", ""));
          
            // Apply output is any OUTPUT_TYPE of 10 or more, or type 2 or 3 at OUTPUT_STAGE 3;
            // e.g. type 3 at stage 1 is not apply, type 3 at stage 3 is. A run can therefore show
            // both an input section and an apply section.
            if ((OutputType >= 10)  || 
               ((OutputType == 2 || OutputType == 3) && OutputStage == 3)
              ) {
                bIsApplyScript    = true;
            }
              
            int   Act_LR_OutInserts  = AgentCommunication.parseInt(ProcessingData.getProperty("OUTINSERTS", ""));
            int   Act_LR_OutUpdates  = AgentCommunication.parseInt(ProcessingData.getProperty("OUTUPDATES", ""));
            int   Act_LR_OutDeletes  = AgentCommunication.parseInt(ProcessingData.getProperty("OUTDELETES", ""));
            int   Act_LR_OutTruncates  = AgentCommunication.parseInt(ProcessingData.getProperty("OUTTRUNCATES", ""));
            // True when any of the four output change counters is positive; it gates the
            // insert/update/delete/truncate pie in the capture and apply sections. The sum is
            // taken in int arithmetic.
            boolean bHaveAnalyzedChanges  = (Act_LR_OutInserts + Act_LR_OutUpdates + Act_LR_OutDeletes + Act_LR_OutTruncates) > 0;
            
            // Bulk and Bcmp runs share the direct-input layout below.
            boolean bIsDirectInput = bIsBulkScript || bIsBcmpScript;
            
            // Number of tables of a bulk run; the per-table keys below use the suffixes _1 up to
            // this count.
            int  MultiBulkDataCtr = AgentCommunication.parseInt(ProcessingData.getProperty("SQL_MULTIBULK_TABLES", ""));
            // More than one table switches to the per-table progress layout; a count of exactly 1
            // gets the single-table details table instead.
            boolean bIsMultiBulk = MultiBulkDataCtr > 1;
            
            // Widest detail table in pixels over all sections; it is enlarged by 10 percent at the
            // end.
            int nGraphSize = 0; 
            
            // Opens the wrapper that every section is appended into; it is closed after the last
            // section.
            HTML += String.format("<div id='content'><font face=\"verdana\" size=2>");
            
            // Read once because it drives the parallel-bulk check, the per-table ready count and
            // the capture source name.
            int InputSourceType  = AgentCommunication.parseInt(ProcessingData.getProperty("INPUT_SOURCE_TYPE", ""));
            
            // Direct-input section: a row of column titles, then a row of charts. Titles are
            // emitted in the same order as the charts of the next row, so a change to one row must
            // be mirrored in the other; each title adds its column width to nThisGraphSize.
            if (bIsDirectInput) {
                int  nThisGraphSize = 0;

                HTML += String.format("<table style='margin: 5px auto; table-layout: fixed;'>");
                HTML += String.format("<tr style='text-align: center; font-weight: bold'>");
                
                // Overall bulk progress: records moved so far and records expected. Both also
                // serve as fallbacks in the single-table details.
                long   ActBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("BULKEDRECORDCOUNT", ""));
                long   MaxBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("RECORDSTOBULK", ""));
                
                // The completion column only appears for bulk runs with a positive expected count,
                // since its percentage divides by that count.
                if (bIsBulkScript && MaxBulkRecordCount > 0) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                               currEnv.Lang.GetText("Total<br>Completion"));
                    nThisGraphSize += 125;
                }       
                
                int   Act_BUBC_Inserted = AgentCommunication.parseInt(ProcessingData.getProperty("BUBC_INSERTED", ""));
                int   Act_BUBC_Updated = AgentCommunication.parseInt(ProcessingData.getProperty("BUBC_UPDATED", ""));
                int   Act_BUBC_Deleted = AgentCommunication.parseInt(ProcessingData.getProperty("BUBC_DELETED", ""));
                int   Act_BUBC_Unchanged = AgentCommunication.parseInt(ProcessingData.getProperty("BUBC_UNCHANGED", ""));
                int   Act_BUBC_SkipDupKey = AgentCommunication.parseInt(ProcessingData.getProperty("BUBC_SKIPDUPKEY", ""));
                
                // The Bcmp result pie appears only once at least one of its five counters is
                // positive; an all-zero pie would have nothing to draw.
                if (bIsBcmpScript && (Act_BUBC_Inserted > 0 || Act_BUBC_Updated > 0 || Act_BUBC_Deleted > 0 || Act_BUBC_Unchanged > 0 || Act_BUBC_SkipDupKey > 0)) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                               currEnv.Lang.GetText("Analyzed<br>Data"));
                    nThisGraphSize += 125;
                }
                
                // For these INPUT_SOURCE_TYPE codes a multi-table run gets no four-bar progress
                // block, though the per-table list further down is still shown.
                boolean bIsParallelBulk = InputSourceType == 29 ||
                                          InputSourceType == 53 ||
                                          InputSourceType == 45 ||
                                          InputSourceType == 65
                                          ;
                
                // 375 px fits the four vertical bars of the progress block.
                if (bIsMultiBulk && !bIsParallelBulk) {
                    HTML += String.format("<th style='width: 375px;'>%s</th>",
                               currEnv.Lang.GetText("Progress of bulk tasks"));
                    nThisGraphSize += 375;
                }
                
                // The source-throughput column is always present in this section, 125 px wide like
                // the other single charts.
                HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Source<br>Throughput"));
                nThisGraphSize += 125;
                
                // Target throughput is left to the apply section when the run also applies.
                if (!bIsApplyScript) {
                     HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Target<br>Throughput"));
                     nThisGraphSize += 125;
                }
                 
                // Best sent-bytes rate; it also decides between bytes and kB units for the network
                // gauge below.
                long   BestRate_BytesSentAsSenderIP  = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_BYTESSENTASSENDERIP", ""));
                if (BestRate_BytesSentAsSenderIP > 0) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Network<br>Throughput"));
                    nThisGraphSize += 125;
                }
                
                HTML += String.format("</tr>");
 
                HTML += String.format("<tr>");
                
                // Bulk Scripts only
                if (bIsBulkScript && MaxBulkRecordCount > 0) {
                    // Caption under the completion bar: run time between start and call time in
                    // short form.
                    DiagramOptions.CurentTime = TimeStamp.getShortDuration(BaseTime,CallTime);
                    DiagramOptions.CurentVal = ActBulkRecordCount; 
                    // The scale is at least the bulked count so the bar cannot pass 100 percent:
                    // 250 of 1000 gives 25 percent, while 1200 bulked against an estimate of 1000
                    // gives a scale of 1200 and 100 percent.
                    DiagramOptions.MaxValue = Math.max(DiagramOptions.CurentVal, MaxBulkRecordCount);
                    // Keeps the scale positive; a MaxValue of 0 would otherwise make the helper
                    // show 0 percent.
                    DiagramOptions.MaxValue = DiagramOptions.MaxValue > 0.0 ? DiagramOptions.MaxValue : 100.0;
                    DiagramOptions.DataId = "BulkRecordCount";
                    HTML += String.format("<td style='width: 120px;'>");
                    HTML += GetScriptBarTitel(DiagramOptions);
                    HTML += String.format("</td>");

                }
                
                // Compare Scripts only
                if (bIsBcmpScript) {
                    if (Act_BUBC_Inserted > 0 || Act_BUBC_Updated > 0 || Act_BUBC_Deleted > 0 || Act_BUBC_Unchanged > 0 || Act_BUBC_SkipDupKey > 0) {      
                        // Data becomes a JavaScript array literal that GetPieDiagram inserts
                        // verbatim, e.g. [['Ins.', 5], ['Upd.', 0], ['Del.', 2], ['NoCh.', 40],
                        // ['Skip', 0]]; these slice labels are fixed, not localized.
                        DiagramOptions.Data = String.format("[['Ins.', %d], ['Upd.', %d], ['Del.', %d], ['NoCh.', %d], ['Skip', %d]]",
                            Act_BUBC_Inserted,Act_BUBC_Updated,Act_BUBC_Deleted,Act_BUBC_Unchanged,Act_BUBC_SkipDupKey);
                        DiagramOptions.Label  = "";
                        DiagramOptions.DataId = "Act_BUBC";
                        HTML += String.format("<td>");
                        HTML += GetPieDiagram(DiagramOptions);
                        HTML += String.format("</td>");
                    }
                }
                
                if (bIsMultiBulk && !bIsParallelBulk) {
                    // A nested table holds the four vertical bars side by side inside one column.
                    HTML += String.format("<td><table><tr>");
                    int  iBulkReadyCount = 0; 
                    
                    // How a table counts as ready depends on the source type: the listed codes
                    // count consecutive started tables, every other code counts tables whose
                    // transfer has reached a positive estimate, in any position.
                    switch ( InputSourceType) {
                      
                        case 20 :
                        case 21 :
                        case 31 :
                        case 33 :
                        case 36 :
                        case 38 :
                        case 41 :
                        case 44 :
                        case 49 :
                        case 57 :
                        case 60 :
                        case 62 :
                        case 66 :
                            // count the tables whose bulk has been started, in order
                            for (int n=1; n <= MultiBulkDataCtr; n++) {                                                    
                                String BulkStart = ProcessingData.getProperty("SQL_BULK_START_" + Integer.toString(n), "");
                                // An empty start, or one beginning with '0' as the all-zero
                                // timestamp does, marks a table as not started. E.g. tables 1, 2
                                // and 4 started but 3 not: the loop stops at 3 with a count of 2.
                                if (BulkStart.isEmpty() || BulkStart.startsWith("0")) {
                                    break;
                                }
                                iBulkReadyCount++;
                            }
                            
                        break;
                        default : // count the tables with all records transferred
                            for (int n=1; n <= MultiBulkDataCtr; n++) {                                                    
                                // Per-table estimate and bulked count reuse the overall variables.
                                // A table only counts when its estimate is positive and fully
                                // reached, so an estimate of 0 never counts as ready.
                                MaxBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("SQL_RECORDSTOBULK_NUMBER_" + Integer.toString(n), ""));
                                ActBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("SQL_BULKEDRECORDCOUNT_NUMBER_" + Integer.toString(n), ""));
                                if (MaxBulkRecordCount > 0 && MaxBulkRecordCount == ActBulkRecordCount) {
                                    iBulkReadyCount++;
                                }
                            }
                            
                        break;
                      }
                    
                    // All four bars share MaxValue = table count, so each shows its share of all
                    // tables. E.g. 5 tables with 2 ready: Completed 2 (40%), Loading 1 (20%),
                    // Queued 5-1-2 = 2 (40%), Error 0.
                    DiagramOptions.MaxValue = MultiBulkDataCtr;
                    DiagramOptions.CurentVal = iBulkReadyCount;
                    DiagramOptions.Label = String.format("%s %d", currEnv.Lang.GetText("Completed"),iBulkReadyCount);
                    DiagramOptions.DataId = "BulkReadyCount";
                    HTML += String.format("<td>");
                    HTML += GetScriptBarVertical(DiagramOptions);
                    HTML += String.format("</td>");
                    
                    DiagramOptions.MaxValue = MultiBulkDataCtr;
                    // One table is taken as loading while any remain; once all are ready, Loading
                    // and Queued both drop to 0.
                    DiagramOptions.CurentVal = MultiBulkDataCtr == iBulkReadyCount ? 0 : 1;
                    DiagramOptions.Label = String.format("%s %d", currEnv.Lang.GetText("Loading"),MultiBulkDataCtr == iBulkReadyCount ? 0 : 1);
                    DiagramOptions.DataId = "BulkActiveCount";
                    HTML += String.format("<td>");
                    HTML += GetScriptBarVertical(DiagramOptions);
                    HTML += String.format("</td>");
                    
                    DiagramOptions.MaxValue = MultiBulkDataCtr;
                    DiagramOptions.CurentVal = MultiBulkDataCtr == iBulkReadyCount ? 0 : (MultiBulkDataCtr-1) - iBulkReadyCount; // -1 = the one loading
                    DiagramOptions.Label = String.format("%s %d", currEnv.Lang.GetText("Queued"),MultiBulkDataCtr == iBulkReadyCount ? 0 : (MultiBulkDataCtr-1) - iBulkReadyCount);
                    DiagramOptions.DataId = "BulkWaitingCount";
                    HTML += String.format("<td>");
                    HTML += GetScriptBarVertical(DiagramOptions);
                    HTML += String.format("</td>");
                    
                    DiagramOptions.MaxValue = MultiBulkDataCtr;
                    // The error bar always shows 0 and gets its own colour pair.
                    DiagramOptions.CurentVal = 0;
                    DiagramOptions.Label = String.format("%s %d", currEnv.Lang.GetText("Error"),0);
                    DiagramOptions.Colorout = "#990099";
                    DiagramOptions.Colorin  = "#990099";
                    DiagramOptions.DataId = "BulkErrorCount";
                    HTML += String.format("<td>");
                    HTML += GetScriptBarVertical(DiagramOptions);
                    HTML += String.format("</td>");
                    // Colours are cleared after the error bar so later helpers fall back to their
                    // own defaults instead of inheriting these.
                    DiagramOptions.Colorin  = "";
                    DiagramOptions.Colorout = "";

                    HTML += String.format("</tr></table></td>");                   
                }
                
                // In-records/sec diagram
                long   Rate_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_LR_INCOUNT", ""));
                long   BestRate_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_INCOUNT", ""));
                // The gauge scale is the best input rate seen and the needle the last rate;
                // GetGaugeDiagram turns them into a percentage, e.g. last 300 against best 1200
                // gives 25 percent.
                DiagramOptions.MaxValue = BestRate_LR_InCount;
                DiagramOptions.CurentVal = Rate_LR_InCount; 
                DiagramOptions.LabelUnten = currEnv.Lang.GetText("rec/sec");
                DiagramOptions.Label = "";
                DiagramOptions.DataId = "LR_InCount";
                HTML += String.format("<td>");
                HTML += GetGaugeDiagram(DiagramOptions);
                HTML += String.format("</td>");
                 
                // Target throughput is only charted here when the run does not also apply;
                // otherwise the apply section charts output.
                if (!bIsApplyScript) {
                    // Out-records/sec diagram
                    long   Rate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_LR_OUTCOUNT", ""));
                    long   BestRate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_OUTCOUNT", ""));
                    DiagramOptions.MaxValue = BestRate_LR_OutCount;
                    DiagramOptions.CurentVal = Rate_LR_OutCount; 
                    DiagramOptions.LabelUnten = currEnv.Lang.GetText("rec/sec");
                    DiagramOptions.Label = "";
                    DiagramOptions.DataId = "LR_OutCount";
                    HTML += String.format("<td>");
                    HTML += GetGaugeDiagram(DiagramOptions);
                    HTML += String.format("</td>");
                }

                // Bytes/sec diagram 
                long   Act_BytesSentAsSenderIP  = AgentCommunication.parseLong(ProcessingData.getProperty("BYTESSENTASSENDERIP", ""));
                long   Rate_BytesSentAsSenderIP  = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_BYTESSENTASSENDERIP", ""));
                // Only runs that have sent bytes get a network gauge.
                if (Act_BytesSentAsSenderIP > 0) {
                      // Below a best rate of 1024 the gauge stays in bytes; otherwise both values
                      // are divided by 1024 with integer division, e.g. best 5000 and last 3000
                      // give 4 and 2 kB/sec, a 50 percent needle.
                      if (BestRate_BytesSentAsSenderIP < 1024) {
                            DiagramOptions.MaxValue = BestRate_BytesSentAsSenderIP;
                            DiagramOptions.CurentVal = Rate_BytesSentAsSenderIP;                   
                            DiagramOptions.LabelUnten = currEnv.Lang.GetText("Bytes/sec");
                      } else {
                            DiagramOptions.MaxValue = BestRate_BytesSentAsSenderIP / 1024;
                            DiagramOptions.CurentVal = Rate_BytesSentAsSenderIP / 1024;    
                            DiagramOptions.LabelUnten = currEnv.Lang.GetText("kB/sec");
                      }
                      DiagramOptions.Label = "";
                      DiagramOptions.DataId = "BytesSentAsSenderIP";
                      HTML += String.format("<td>");
                      HTML += GetGaugeDiagram(DiagramOptions);
                      HTML += String.format("</td>");
                }
                HTML += String.format("</tr></table>");
                
                // Choice of the details table: exactly one listed table; else a single bulk run
                // without such a list, falling back to BULKNAME and the overall counts; else a
                // Bcmp run. Multi-table runs also get the per-table list further down.
                if (!bIsMultiBulk && MultiBulkDataCtr == 1) { // 1 Table only
                    HTML += String.format("<p style = 'text-align:center'><strong>%s</strong></p>",currEnv.Lang.GetText("Processing details"));
                    HTML +=  CreateTableStyle(DiagramOptions);
                    
                    // Detail tables are at least 400 px wide, or as wide as the chart row above;
                    // the widest one feeds nGraphSize.
                    nThisGraphSize = Math.max(400,nThisGraphSize);
                    HTML += String.format("<table id='CurrentDetails' style='width: %dpx;margin: 1%% auto;'>", nThisGraphSize);
                    nGraphSize = Math.max(nGraphSize, nThisGraphSize);
                    
                    // The first table's name, estimate and transferred count come from the _1
                    // keys.
                    String   szBulkName = ProcessingData.getProperty("SQL_RECORDSTOBULK_NAME_1", "");
                    MaxBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("SQL_RECORDSTOBULK_NUMBER_1", ""));
                    ActBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("SQL_BULKEDRECORDCOUNT_NUMBER_1", ""));                    
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>"   ,  currEnv.Lang.GetText("Table Name"), escapeHtml(szBulkName));
                    // An estimate of 0 prints 'n/a' instead of '0 records'.
                    String text = MaxBulkRecordCount == 0 ? "n/a" : Long.toString(MaxBulkRecordCount) + " " + currEnv.Lang.GetText("records");
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>"   ,  currEnv.Lang.GetText("Estimated Count"), text);
                    HTML += String.format("<tr><th>%s</th><td>%d %s</td></tr>",  currEnv.Lang.GetText("Transferred Count"), ActBulkRecordCount,currEnv.Lang.GetText("records"));
                    if (RuntimeInSeconds > 0) {
                        // Average rate by integer division, e.g. 10000 records in 40 s gives 250.
                        // The best figure is the larger of that average and the best input rate,
                        // so it never shows below the average.
                        long tp = ActBulkRecordCount / RuntimeInSeconds;   
                        HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("Throughput (Avg/Best)"), tp, Math.max(tp,BestRate_LR_InCount),currEnv.Lang.GetText("rec/sec"));
                    }
                    HTML += String.format("</table>");
                    
                } else if (!bIsMultiBulk && bIsBulkScript) { // 1 Table only
                    HTML += String.format("<p style = 'text-align:center'><strong>%s</strong></p>",currEnv.Lang.GetText("Processing details"));
                    HTML +=  CreateTableStyle(DiagramOptions);
                    nThisGraphSize = Math.max(400,nThisGraphSize);
                    HTML += String.format("<table id='CurrentDetails' style='width: %dpx;margin: 1%% auto;'>", nThisGraphSize);
                    nGraphSize = Math.max(nGraphSize, nThisGraphSize);
                    // Nested defaults: the first table name if present, else BULKNAME, else empty.
                    // The counts likewise default to the overall values read above, turned into
                    // text and parsed again.
                    String   szBulkName = ProcessingData.getProperty("SQL_RECORDSTOBULK_NAME_1", ProcessingData.getProperty("BULKNAME", ""));
                    MaxBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("SQL_RECORDSTOBULK_NUMBER_1", Long.toString(MaxBulkRecordCount)));
                    ActBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("SQL_BULKEDRECORDCOUNT_NUMBER_1", Long.toString(ActBulkRecordCount)));
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",  currEnv.Lang.GetText("Bulk source"), escapeHtml(szBulkName));
         
                    String text = MaxBulkRecordCount == 0 ? "n/a" : Long.toString(MaxBulkRecordCount) + " " + currEnv.Lang.GetText("records");
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",  currEnv.Lang.GetText("Estimated Count"), text);
                    HTML += String.format("<tr><th>%s</th><td>%d %s</td></tr>",  currEnv.Lang.GetText("Transferred Count"), ActBulkRecordCount,currEnv.Lang.GetText("records"));
                    
                    if (RuntimeInSeconds > 0) {
                        long tp = ActBulkRecordCount / RuntimeInSeconds; 
                        HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("Throughput (Avg/Best)"), tp, Math.max(tp,BestRate_LR_InCount),currEnv.Lang.GetText("rec/sec"));
                    }
                    HTML += String.format("</table>");
                } else if (bIsBcmpScript) {
                    HTML += String.format("<p style = 'text-align:center'><strong>%s</strong></p>",currEnv.Lang.GetText("Processing details"));
                    HTML +=  CreateTableStyle(DiagramOptions);
                    nThisGraphSize = Math.max(400,nThisGraphSize);
                    HTML += String.format("<table id='CurrentDetails' style='width: %dpx;margin: 1%% auto;'>", nThisGraphSize);
                    nGraphSize = Math.max(nGraphSize, nThisGraphSize);
                    // Bcmp details show the first table name as bulk source, then elapsed time and
                    // the input record count.
                    String   szBulkName = ProcessingData.getProperty("SQL_RECORDSTOBULK_NAME_1", "");
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>"     ,  currEnv.Lang.GetText("Bulk source"), escapeHtml(szBulkName));
                    // Full elapsed time between start and call time in long form.
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>"     ,  currEnv.Lang.GetText("Elapsed process time"), TimeStamp.getFormattedDuration(BaseTime,CallTime));
                    // Bcmp details count input records rather than the bulk counters.
                    long   Act_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("LR_INCOUNT", ""));
                    
                    HTML += String.format("<tr><th>%s</th><td>%d %s</td></tr>", currEnv.Lang.GetText("Transferred Count"), Act_LR_InCount, currEnv.Lang.GetText("records"));                
                    
                    if (RuntimeInSeconds > 0) {
                        long tp = Act_LR_InCount / RuntimeInSeconds; 
                        HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("Throughput (Avg/Best)"), tp, Math.max(tp,BestRate_LR_InCount),currEnv.Lang.GetText("rec/sec"));
                    }
                    HTML += String.format("</table>");                    
                } 
                
                // Multi-table runs list every table with its own duration, estimate, transferred
                // count, average rate and progress bar, in a table at least 775 px wide.
                if (bIsMultiBulk) {
                    HTML += String.format("<p style = 'text-align:center'><strong>%s</strong></p>",currEnv.Lang.GetText("Tables Loading"));
                    HTML +=  CreateTableStyle(DiagramOptions);
                    HTML += "<table id='CurrentDetails' style='min-width: 775px;margin: 1% auto;'>";
                    nThisGraphSize = Math.max(775,nThisGraphSize);
                    nGraphSize = Math.max(nGraphSize, nThisGraphSize);
                    HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Table Name"));
                    HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Load Duration"));
                    HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Estimated Count"));
                    HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Transferred Count"));
                    HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Throughput (Avg)"));
                    HTML += String.format("<th>%s</th></tr>", currEnv.Lang.GetText("Progress"));
  
                    // Tables are numbered from 1 up to the counter, matching the _1, _2 ... key
                    // suffixes.
                    for (int n=1; n <= MultiBulkDataCtr; n++) {                                                    
                        MaxBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("SQL_RECORDSTOBULK_NUMBER_" + Integer.toString(n), ""));
                        ActBulkRecordCount = AgentCommunication.parseLong(ProcessingData.getProperty("SQL_BULKEDRECORDCOUNT_NUMBER_" + Integer.toString(n), ""));
                        
                        String   BulkName = ProcessingData.getProperty("SQL_RECORDSTOBULK_NAME_" + Integer.toString(n), "");
                        String   BulkStart = ProcessingData.getProperty("SQL_BULK_START_" +  Integer.toString(n), "");
                        String   BulkEnd = ProcessingData.getProperty("SQL_BULK_END_" + Integer.toString(n), "");
                        long     BulkDuration = 0;
                        String   szDuration;
                        // A table without a start time shows 'n/a' and keeps BulkDuration at 0,
                        // which also makes its rate 'n/a'.
                        if (BulkStart.isEmpty() || BulkStart.startsWith("0")) {
                            szDuration = "n/a"; // not started
                        } else {
                            BulkDuration = TimeStamp.getDurationMilliSeconds(BulkStart, BulkEnd);
                            // Durations under one second show as '< 1 sec' rather than a
                            // rounded-down zero.
                            if (BulkDuration >= 1000) {
                                szDuration = TimeStamp.getShortDuration(BulkStart, BulkEnd);
                            } else {
                                szDuration = String.format("< 1 %s",currEnv.Lang.GetText("sec"));
                            }
                        }
                        
                        HTML += String.format("<tr><td>%s</td><td>%s</td><td>%d %s</td><td>%d %s</td>", 
                           escapeHtml(BulkName), szDuration, MaxBulkRecordCount, currEnv.Lang.GetText("records"), ActBulkRecordCount, currEnv.Lang.GetText("records") );
                        // Rate in records per second from milliseconds: 50000 records in 20000 ms
                        // give 2500. For a positive duration under one second the record count
                        // itself is shown, as if it took one second; zero duration or no records
                        // gives 'n/a'.
                        if (BulkDuration >= 1000 && ActBulkRecordCount > 0) {
                            HTML += String.format("<td>%d %s</td>", ActBulkRecordCount * 1000 / BulkDuration, currEnv.Lang.GetText("rec/sec") );
                        } else if (BulkDuration > 0 && ActBulkRecordCount > 0) {
                            HTML += String.format("<td>%d %s</td>", ActBulkRecordCount, currEnv.Lang.GetText("rec/sec") );
                        } else {
                            HTML += String.format("<td>n/a</td>");
                        }
                        // As with the completion bar the scale is at least the bulked count,
                        // capping the bar at 100 percent; count and estimate both 0 give a 0 scale
                        // and 0 percent.
                        DiagramOptions.CurentVal = ActBulkRecordCount; 
                        DiagramOptions.MaxValue = Math.max(DiagramOptions.CurentVal, MaxBulkRecordCount);
                        DiagramOptions.Label  = "";
                        DiagramOptions.DataId = "ActBulkRecordCount";
                        HTML += String.format("<td>");
                        // The table number goes into the chart's global names, so each table keeps
                        // its own last value between renders.
                        HTML += GetScriptBarHorizontal(DiagramOptions, n);
                        HTML += String.format("</td></tr>");
                    }
                    HTML += String.format("</table>");
                   
                    nGraphSize = Math.max(nGraphSize, nThisGraphSize);
                }
            } // Direct input scenario
 
            // Capture section: a chart row and a details table for runs whose INPUT_TYPE marked
            // them as capture.
            if (bIsCaptureScript) {                
                int  nThisGraphSize = 0;               

                HTML += "<table style='margin: 5px auto; table-layout: fixed;'>";
                HTML += "<tr style='text-align: center; font-weight: bold'>";
                // Source throughput is always the first column here.
                HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Source<br>Throughput"));
                nThisGraphSize += 125;
                
                // Total input records and the two sub-counts that feed the analyzed-data pie and
                // the capture detail rows.
                long   Act_LR_InCount  = AgentCommunication.parseLong(ProcessingData.getProperty("LR_INCOUNT", ""));
                long   Act_LR_InTransactional  = AgentCommunication.parseLong(ProcessingData.getProperty("INTRANSACTIONAL", ""));
                long   Act_LR_InUndoRedo  = AgentCommunication.parseLong(ProcessingData.getProperty("INUNDOREDO", ""));
                
                // The analyzed-data pie needs a positive input count and a positive transactional
                // or undo/redo count.
                if (Act_LR_InCount > 0 && ((Act_LR_InTransactional > 0) || (Act_LR_InUndoRedo > 0))) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                               currEnv.Lang.GetText("Analyzed<br>Data"));
                    nThisGraphSize += 125;
                }
                
                String   LastNRTGap  = ProcessingData.getProperty("LAST_NRT_GAP", "");
                String   MaxNRTGap  = ProcessingData.getProperty("MAX_NRT_GAP", "");
                // Capture latency is shown only when a gap value exists and the run does not also
                // apply; an applying run shows the same LAST_NRT_GAP and MAX_NRT_GAP values in its
                // apply section.
                if ((!LastNRTGap.isEmpty() || !MaxNRTGap.isEmpty()) && !bIsApplyScript) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                        currEnv.Lang.GetText("Capture<br>Latency"));
                    nThisGraphSize += 125;
                }
                
                // The change-type pie is left to the apply section when the run also applies.
                if (bHaveAnalyzedChanges && !bIsApplyScript) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                               currEnv.Lang.GetText("Analyzed<br>Changes"));
                    nThisGraphSize += 125;
                }
                
                if (!bIsApplyScript) {
                     HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Target<br>Throughput"));
                     nThisGraphSize += 125;
                }
                 
                // In this section the network column depends on the sent-bytes total; its best and
                // last rates are read only when the gauge is drawn.
                long   Act_BytesSentAsSenderIP  = AgentCommunication.parseLong(ProcessingData.getProperty("BYTESSENTASSENDERIP", ""));
                if (Act_BytesSentAsSenderIP > 0) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Network<br>Throughput"));
                    nThisGraphSize += 125;
                }
 
                HTML += "</tr>";
                HTML += "<tr>";
                
                // In-records/sec diagram
                long   Rate_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_LR_INCOUNT", ""));
                // Same input-rate gauge as in the direct-input section: best rate as scale, last
                // rate as needle.
                long   BestRate_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_INCOUNT", ""));
                DiagramOptions.MaxValue = BestRate_LR_InCount;
                DiagramOptions.CurentVal = Rate_LR_InCount; 
                DiagramOptions.LabelUnten = currEnv.Lang.GetText("rec/sec");
                DiagramOptions.Label = "";
                DiagramOptions.DataId = "LR_InCount";
                HTML += "<td>";
                HTML += GetGaugeDiagram(DiagramOptions);
                HTML += "</td>";
                
                if (Act_LR_InCount > 0 && ((Act_LR_InTransactional > 0) || (Act_LR_InUndoRedo > 0))) {
                    // Input records outside the two other groups, clamped at 0. E.g. 1000 input,
                    // 600 transactional and 300 undo/redo leave 100; 1000, 700 and 400 would give
                    // -100 and show 0.
                    long  difference = Act_LR_InCount - Act_LR_InTransactional - Act_LR_InUndoRedo;
                    if (difference <= 0) {
                        difference = 0;
                    }
                    DiagramOptions.Data = String.format("[['Luw', %d], ['Mod', %d], ['Ctl', %d]]",
                        Act_LR_InTransactional,Act_LR_InUndoRedo,difference);
                    DiagramOptions.Label  = "";
                    DiagramOptions.DataId = "LR_InUndoRedo";
                    HTML += "<td>";
                    HTML += GetPieDiagram(DiagramOptions);
                    HTML += "</td>";

                }
                 
                if ((!LastNRTGap.isEmpty() || !MaxNRTGap.isEmpty()) && !bIsApplyScript) {
                    // Gap values are timestamp strings; their distance from the fixed base
                    // timestamp in milliseconds, divided by 1000.0, gives seconds, e.g. 90000 ms
                    // becomes 90.0. CurentVal drives the latency dial.
                    DiagramOptions.MaxValue = TimeStamp.getDurationMilliSeconds("1970-01-01-00.00.00.000000", MaxNRTGap) / 1000.0;
                    DiagramOptions.CurentVal = TimeStamp.getDurationMilliSeconds("1970-01-01-00.00.00.000000", LastNRTGap) / 1000.0;
                    DiagramOptions.DataId = "LastNRTGap";
                    HTML += "<td>";
                    HTML += GetLatencyDiagram(DiagramOptions);
                    HTML += "</td>";
                }
                                   
                if (bHaveAnalyzedChanges && !bIsApplyScript) {
                    // Slice labels here are localized, unlike the fixed short labels of the Bcmp
                    // and analyzed-data pies.
                    DiagramOptions.Data = String.format("[['%s', %d], ['%s', %d], ['%s', %d],['%s', %d]]",
                        currEnv.Lang.GetText("Ins"),Act_LR_OutInserts,currEnv.Lang.GetText("Upd"),Act_LR_OutUpdates,
                        currEnv.Lang.GetText("Del"),Act_LR_OutDeletes, currEnv.Lang.GetText("Trunc"),Act_LR_OutTruncates);
                    DiagramOptions.Label  = "";
                    DiagramOptions.DataId = "LR_OutInserts";
                    HTML += "<td>";
                    HTML += GetPieDiagram(DiagramOptions);
                    HTML += "</td>";
                }
                
                // Forwarding rate gauge, only for runs that do not apply themselves.
                if (!bIsApplyScript) {
                    // Out-records/sec diagram
                    long   Rate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_LR_OUTCOUNT", ""));
                    long   BestRate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_OUTCOUNT", ""));
                    DiagramOptions.MaxValue = BestRate_LR_OutCount;
                    DiagramOptions.CurentVal = Rate_LR_OutCount; 
                    DiagramOptions.LabelUnten = currEnv.Lang.GetText("rec/sec");
                    DiagramOptions.Label = "";
                    DiagramOptions.DataId = "LR_OutCount";
                    HTML += "<td>";
                    HTML += GetGaugeDiagram(DiagramOptions);
                    HTML += "</td>";
                }
                
                // Bytes/sec diagram 
                
                if (Act_BytesSentAsSenderIP > 0) {
                    // Same bytes or kB switch as in the direct-input section: a best rate of 1024
                    // or more divides both values by 1024.
                    long BestRate_BytesSentAsSenderIP  = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_BYTESSENTASSENDERIP", ""));
                    long Rate_BytesSentAsSenderIP  = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_BYTESSENTASSENDERIP", ""));
                    if (BestRate_BytesSentAsSenderIP < 1024) {
                        DiagramOptions.MaxValue = BestRate_BytesSentAsSenderIP;
                        DiagramOptions.CurentVal = Rate_BytesSentAsSenderIP;                   
                        DiagramOptions.LabelUnten = currEnv.Lang.GetText("Bytes/sec");
                    } else {
                        DiagramOptions.MaxValue = BestRate_BytesSentAsSenderIP / 1024;
                        DiagramOptions.CurentVal = Rate_BytesSentAsSenderIP / 1024;    
                        DiagramOptions.LabelUnten = currEnv.Lang.GetText("kB/sec");
                    }
                    DiagramOptions.Label = "";
                    DiagramOptions.DataId = "BytesSentAsSenderIP";
                    HTML += String.format("<td>");
                    HTML += GetGaugeDiagram(DiagramOptions);
                    HTML += "</td>";
                }
                // Closes the chart row and its table before the details table starts.
                HTML += "</tr></table>";
                
                HTML += String.format("<p style = 'text-align:center'><strong>%s</strong></p>",currEnv.Lang.GetText("Processing details"));
                HTML +=  CreateTableStyle(DiagramOptions);
                // Details table width: at least 400 px or the width of the chart row above.
                nThisGraphSize = Math.max(400,nThisGraphSize);
                HTML += String.format("<table id='CurrentDetails' style='width: %dpx;margin: 1%% auto;'>", nThisGraphSize);
                nGraphSize = Math.max(nGraphSize, nThisGraphSize);
                HTML += "<tr style='text-align: center; font-weight: bold'>";    
                
                // Readable name of the capture source. Codes not listed show 'Unknown', except
                // that INPUT_TYPE 12 gets a localized generic name.
                String pszInputSourceType = "Unknown";
                
                switch (InputSourceType) {
                    case 10 : pszInputSourceType = "VSAM Batch Near-Realtime" ;break;
                    case 12 : pszInputSourceType = "SolidDB" ;break;
                    case 23 : pszInputSourceType = "DB2 z/OS Near-Realtime" ;break;
                    case 25 : pszInputSourceType = "DB2 iSeries Near-Realtime" ;break;
                    case 26 : pszInputSourceType = "DB2 LUW Near-Realtime" ;break;
                    case 27 : pszInputSourceType = "DB2 z/OS Archive Log" ;break;
                    case 28 : pszInputSourceType = "SQL/DS Archive Log" ;break;
                    case 29 : pszInputSourceType = "DB2 LUW Archive Log" ;break;
                    case 32 : pszInputSourceType = "VSAM Near-Realtime" ;break;
                    case 35 : pszInputSourceType = "Adabas Near-Realtime" ;break;
                    case 38 : pszInputSourceType = "Oracle Archive Log" ;break;
                    case 39 : pszInputSourceType = "Oracle Logminer" ;break;
                    case 40 : pszInputSourceType = "Oracle XStreams" ;break;
                    case 42 : pszInputSourceType = "MS SQL-Server Archive Log" ;break;
                    case 43 : pszInputSourceType = "MS SQL-Server Near-Realtime" ;break;
                    case 46 : pszInputSourceType = "CA DATACOM RXX spill" ;break;
                    case 47 : pszInputSourceType = "CA DATACOM LXX" ;break;
                    case 48 : pszInputSourceType = "CA DATACOM CDC" ;break;
                    case 50 : pszInputSourceType = "Informix Near-Realtime" ;break;
                    case 51 : pszInputSourceType = "Informix Archive Log" ;break;
                    case 54 : pszInputSourceType = "IMS Near-Realtime" ;break;
                    case 55 : pszInputSourceType = "IMS Logreader" ;break;
                    case 56 : pszInputSourceType = "PostgreSQL Near-Realtime" ;break;
                    case 59 : pszInputSourceType = "MySQL Near-Realtime" ;break;
                    case 61 : pszInputSourceType = "MariaDB Near-Realtime" ;break;
                    case 64 : pszInputSourceType = "IDMS Near-Realtime" ;break;
                    case 88 :
                    case 89 : pszInputSourceType = "Bigdata Near-Realtime" ;break;
                    case 91 : pszInputSourceType = "MongoDB Near-Realtime" ;break;
                    default : 
                            if (InputType == 12) {
                              pszInputSourceType = currEnv.Lang.GetText("Legacy data Near-Realtime (DataPool)");
                          }
                          break;
                }
                HTML += String.format("<tr><th>%s</th><td>%s</td></tr>"     , currEnv.Lang.GetText("Capture Source"), pszInputSourceType);
    
                // Elapsed time and captured record count are always listed; the average rate
                // follows only under the condition below.
                HTML += String.format("<tr><th>%s</th><td>%s</td></tr>"   , currEnv.Lang.GetText("Elapsed capture time"), TimeStamp.getFormattedDuration(BaseTime,CallTime));
                HTML += String.format("<tr><th>%s</th><td>%d %s</td></tr>", currEnv.Lang.GetText("Captured records"), Act_LR_InCount,currEnv.Lang.GetText("records"));
                // Average capture rate only when something was captured and at least a whole
                // second has passed; best is again never shown below the average.
                if (Act_LR_InCount > 0 && RuntimeInSeconds > 0) {
                    long ull = Act_LR_InCount / RuntimeInSeconds;      
                    HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("Capture Throughput (Avg/Best)"), ull, Math.max(ull,BestRate_LR_InCount),currEnv.Lang.GetText("rec/sec"));
                }
                // Forwarding rows belong to runs that do not apply themselves; an applying run
                // reports its output in the apply section.
                if (!bIsApplyScript) {
                    long Act_LR_OutCount  = AgentCommunication.parseLong(ProcessingData.getProperty("LR_OUTCOUNT", ""));
                    HTML += String.format("<tr><th>%s</th><td>%d %s</td></tr>", currEnv.Lang.GetText("Forwarded CDC records"), Act_LR_OutCount,currEnv.Lang.GetText("records"));
                    if (Act_LR_OutCount > 0 && RuntimeInSeconds > 0) {
                        long BestRate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_OUTCOUNT", ""));
                        long ull = Act_LR_OutCount / RuntimeInSeconds;      
                        HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("Forwarding Throughput (Avg/Best)"), ull, Math.max(ull,BestRate_LR_OutCount),currEnv.Lang.GetText("rec/sec"));
                    }
                }
                
                HTML += "</table>";
                nGraphSize = Math.max(nGraphSize, nThisGraphSize);
            }
            
            // Apply Scenario
            if (bIsApplyScript) {
                int  nThisGraphSize = 0;
                
                // A rule separates it from the input section above.
                if (bIsCaptureScript || bIsDirectInput) {
                    HTML += "<hr style='background-color: #c0c0c0; color: white;'>";
                }

                HTML += "<table style='margin: 5px auto; table-layout: fixed;'>";
                HTML += "<tr style='text-align: center; font-weight: bold'>";

                
                long   BestRate_BytesReceivedAsReceiverIP  = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_BYTESRECEIVEDASRECEIVERIP", ""));
                // The receiver-side network column depends on the best received-bytes rate.
                if (BestRate_BytesReceivedAsReceiverIP > 0) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Network<br>Throughput"));
                    nThisGraphSize += 125;
                }
                
                // The source-throughput gauge appears here only if no input section above already
                // showed one.
                if (! (bIsDirectInput || bIsCaptureScript)) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Source<br>Throughput"));
                    nThisGraphSize += 125;
                }
                
                // Applied-changes pie for runs that are not direct input, whose own section shows
                // bulk or Bcmp charts instead.
                if (bHaveAnalyzedChanges && !bIsDirectInput) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                               currEnv.Lang.GetText("Applied<br>Changes"));
                    nThisGraphSize += 125;
                }
                
                // The apply-throughput column is always present.
                HTML += String.format("<th style='width: 125px;'>%s</th>",
                               currEnv.Lang.GetText("Apply<br>Throughput"));
                nThisGraphSize += 125;
                
                String   LastNRTGap  = ProcessingData.getProperty("LAST_NRT_GAP", "");
                String   MaxNRTGap  = ProcessingData.getProperty("MAX_NRT_GAP", "");
                // The apply-latency column appears when either gap value exists.
                if (!LastNRTGap.isEmpty() || !MaxNRTGap.isEmpty() ) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                               currEnv.Lang.GetText("Apply<br>Latency"));
                    nThisGraphSize += 125;
                }
                 
                HTML += "</tr>";
                HTML += "<tr>";
                
                // Declared without values; each is assigned just before its first read further
                // down.
                long   Rate_LR_InCount, BestRate_LR_InCount, Rate_LR_OutCount, BestRate_LR_OutCount;
                
                // Byte/sec Gauge
                if (BestRate_BytesReceivedAsReceiverIP > 0) {
                    long   Rate_BytesReceivedAsReceiverIP  = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_BYTESRECEIVEDASRECEIVERIP", ""));
                    if (BestRate_BytesReceivedAsReceiverIP < 1024) {
                        DiagramOptions.MaxValue = BestRate_BytesReceivedAsReceiverIP;
                        DiagramOptions.CurentVal = Rate_BytesReceivedAsReceiverIP;                   
                        DiagramOptions.LabelUnten = currEnv.Lang.GetText("Bytes/sec");
                    } else {
                        DiagramOptions.MaxValue = BestRate_BytesReceivedAsReceiverIP / 1024;
                        DiagramOptions.CurentVal = Rate_BytesReceivedAsReceiverIP / 1024;    
                        DiagramOptions.LabelUnten = currEnv.Lang.GetText("kB/sec");
                    }
                    DiagramOptions.Label = "";
                    DiagramOptions.DataId = "BytesReceivedAsReceiverIP";
                    HTML += String.format("<td>");
                    HTML += GetGaugeDiagram(DiagramOptions);
                    HTML += "</td>";
                }
                
                // Input-rate gauge only when no input section preceded, matching the title
                // condition above.
                if (!bIsDirectInput && !bIsCaptureScript) {
                    Rate_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_LR_INCOUNT", ""));
                    BestRate_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_INCOUNT", ""));
                    DiagramOptions.MaxValue = BestRate_LR_InCount;
                    DiagramOptions.CurentVal = Rate_LR_InCount; 
                    DiagramOptions.LabelUnten = currEnv.Lang.GetText("rec/sec");
                    DiagramOptions.Label = "";
                    DiagramOptions.DataId = "LR_InCount";
                    HTML += String.format("<td>");
                    HTML += GetGaugeDiagram(DiagramOptions);
                    HTML += String.format("</td>");
                }
                
                if (bHaveAnalyzedChanges && !bIsDirectInput) {
                    DiagramOptions.Data = String.format("[['%s', %d], ['%s', %d], ['%s', %d],['%s', %d]]",
                        currEnv.Lang.GetText("Ins"),Act_LR_OutInserts,currEnv.Lang.GetText("Upd"),Act_LR_OutUpdates,
                        currEnv.Lang.GetText("Del"),Act_LR_OutDeletes, currEnv.Lang.GetText("Trunc"),Act_LR_OutTruncates);
                    DiagramOptions.Label  = "";
                    DiagramOptions.DataId = "LR_OutInserts";
                    HTML += String.format("<td>");
                    HTML += GetPieDiagram(DiagramOptions);
                    HTML += String.format("</td>");
                }
                 
                // Apply throughput: last output rate against the best output rate.
                Rate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_LR_OUTCOUNT", ""));
                BestRate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_OUTCOUNT", ""));
                DiagramOptions.MaxValue = BestRate_LR_OutCount;
                DiagramOptions.CurentVal = Rate_LR_OutCount; 
                DiagramOptions.LabelUnten = currEnv.Lang.GetText("rec/sec");
                DiagramOptions.Label = "";
                DiagramOptions.DataId = "LR_OutCount";
                HTML += String.format("<td>");
                HTML += GetGaugeDiagram(DiagramOptions);
                HTML += String.format("</td>");
                
                // Apply latency dial, converted to seconds the same way as the capture latency.
                if (!LastNRTGap.isEmpty() || !MaxNRTGap.isEmpty()) {
                    DiagramOptions.MaxValue = TimeStamp.getDurationMilliSeconds("1970-01-01-00.00.00.000000", MaxNRTGap) / 1000.0;
                    DiagramOptions.CurentVal = TimeStamp.getDurationMilliSeconds("1970-01-01-00.00.00.000000", LastNRTGap) / 1000.0;
                    DiagramOptions.DataId = "LastNRTGap";
                    HTML += String.format("<td>");
                    HTML += GetLatencyDiagram(DiagramOptions);
                    HTML += String.format("</td>");
                }
                HTML += String.format("</tr></table>");
                     
                // Input
                HTML += String.format("<p style = 'text-align:center'><strong>%s</strong></p>",currEnv.Lang.GetText("Processing details"));
                // Detail rows of the apply section follow in one table of at least 400 px.
                HTML +=  CreateTableStyle(DiagramOptions);
                nThisGraphSize = Math.max(400,nThisGraphSize);
                HTML += String.format("<table id='CurrentDetails' style='width: %dpx;margin: 1%% auto;'>", nThisGraphSize);
                nGraphSize = Math.max(nGraphSize, nThisGraphSize);
                
                // Source-type rows only for non-capture input, since capture runs already listed a
                // capture source.
                if (!bIsCaptureScript) {
                    if (InputType == 10) {
                        HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Source type"),currEnv.Lang.GetText("Staging data from file"));
                    } else if (InputType == 11) {
                        HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Source type"),currEnv.Lang.GetText("Staging data from remote process"));
                    } else if (InputType == 24) {
                        HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Source type"),currEnv.Lang.GetText("Staging data from pipe"));
                    }
                }
                
                String pszOutputTargetType;
                
                // Text for the apply target; codes not listed show the number, e.g. 'Unknown type
                // 7'.
                switch (OutputType) {
                    case  2  : pszOutputTargetType = currEnv.Lang.GetText("DML to file") ;break;
                    case  3  : pszOutputTargetType = currEnv.Lang.GetText("DML to Remote Receiver") ;break;
                    case  10 : pszOutputTargetType = "ODBC" ;break;
                    case  11 : pszOutputTargetType = "DB2" ;break;
                    case  13 :
                    case  22 : pszOutputTargetType = "Oracle" ;break;
                    case  14 : pszOutputTargetType = "DB2" ;break;
                    case  15 :
                    case  31 : pszOutputTargetType = "SQL-Server" ;break;
                    case  16 : pszOutputTargetType = "Informix" ;break;
                    case  17 : pszOutputTargetType = "Exasol" ;break;
                    case  18 : pszOutputTargetType = "PostgreSQL" ;break;
                    case  19 : pszOutputTargetType = "MySQL" ;break;
                    case  20 : pszOutputTargetType = "JDBC" ;break;
                    case  21 : pszOutputTargetType = "MariaDB" ;break;
                    case  25 : pszOutputTargetType = "SQL-Server bcp" ;break;
                    case  26 : pszOutputTargetType = "MongoDB" ;break;
                    case  27 : pszOutputTargetType = "PostgreSQL Bulk" ;break;
                    case  28 : pszOutputTargetType = "Db2/LUW Ingest" ;break;
                    case  29 : pszOutputTargetType = "Teradata" ;break;
                    case  30 :
                    case  36 : pszOutputTargetType = currEnv.Lang.GetText("Determined by Repository Target") ;break;
                    case  32 : pszOutputTargetType = "MySQL Bulk" ;break;
                    case  33 : pszOutputTargetType = "MariaDB Bulk" ;break;
                    case  34 :
                    case  35 : pszOutputTargetType = "Oracle Bulk" ;break;
                    case  40 : pszOutputTargetType = "Bigdata" ;break;
                    case  41 : pszOutputTargetType = "AWS" ;break;
                    case  42 : pszOutputTargetType = "Azure" ;break;
                    case  43 : pszOutputTargetType = "ElasticSearch" ;break;
                    case  44 : pszOutputTargetType = "Google Cloud Platform" ;break;
                    case  45 : pszOutputTargetType = "Confluent Clound" ;break;
                    case  46 : pszOutputTargetType = "Cloud Spanner" ;break;
                    case  50 : pszOutputTargetType = "Adabas" ;break;
                    case  51 : pszOutputTargetType = "DLI" ;break;
                    case  52 : pszOutputTargetType = "DATACOM" ;break;
                    case  53 : pszOutputTargetType = "IDMS" ;break;
                    case  54 : pszOutputTargetType = "VSAM" ;break;
                    
                    default : pszOutputTargetType = String.format("Unknown type %d",OutputType); break;
                }

                HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Apply Target"), pszOutputTargetType);
                // Elapsed apply time uses the same start and call times as every other section.
                HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Elapsed apply time"),TimeStamp.getFormattedDuration(BaseTime,CallTime));
                
                long Act_LR_InCount  = AgentCommunication.parseLong(ProcessingData.getProperty("LR_INCOUNT", ""));
                // Read again here because the earlier assignment only happens when no input
                // section preceded.
                BestRate_LR_InCount  = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_INCOUNT", ""));
                
                if (!bIsCaptureScript) {
                    HTML += String.format("<tr><th>%s</th><td>%d %s</td></tr>",currEnv.Lang.GetText("Processed CDC records"),Act_LR_InCount,currEnv.Lang.GetText("records"));               
                    // Unlike the other throughput rows, this one also needs a positive best rate.
                    if (Act_LR_InCount > 0 && (RuntimeInSeconds > 0) && (BestRate_LR_InCount > 0)) {
                           long ull = Act_LR_InCount / RuntimeInSeconds;      
                           HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("CDC Processing Throughput (Avg/Best)"), ull, Math.max(ull,BestRate_LR_InCount),currEnv.Lang.GetText("rec/sec"));
                    }
                }
                
                // Output records applied. The average rate below needs a positive count and at
                // least one second of run time.
                long Act_LR_OutCount  = AgentCommunication.parseLong(ProcessingData.getProperty("LR_OUTCOUNT", ""));
                HTML += String.format("<tr><th>%s</th><td>%d %s</td></tr>",currEnv.Lang.GetText("Applied Modifies"),Act_LR_OutCount,currEnv.Lang.GetText("records"));
                
                if (Act_LR_OutCount > 0 && RuntimeInSeconds > 0) {
                         long ull = Act_LR_OutCount / RuntimeInSeconds;      
                        HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("Modify Apply Throughput (Avg/Best)"), ull, Math.max(ull,BestRate_LR_OutCount),currEnv.Lang.GetText("rec/sec"));
                }
                
                long Act_LC_OutCount  = AgentCommunication.parseLong(ProcessingData.getProperty("LC_OUTCOUNT", ""));
                // LC_OUTCOUNT is halved for display: 10 gives 5 applied transactions, and integer
                // division drops an odd remainder, so 11 also gives 5.
                if (Act_LC_OutCount > 0) {
                    HTML += String.format("<tr><th>%s</th><td>%d</td></tr>",currEnv.Lang.GetText("Applied Transactions"),  Act_LC_OutCount / 2);
                }
                
                if (Act_LC_OutCount > 0 && (RuntimeInSeconds > 0)) {
                    long BestRate_LC_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LC_OUTCOUNT", ""));
                    // Average and best are halved the same way: a count of 600 over 60 s gives
                    // (600/2)/60 = 5, compared with half the best rate.
                    long ull = (Act_LC_OutCount / 2) / RuntimeInSeconds;      
                    HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("Transaction Throughput (Avg/Best)"), ull, Math.max(ull,(BestRate_LC_OutCount/2)),currEnv.Lang.GetText("rec/sec"));
                }
                
                // Latency rows appear when either gap value exists; durations are formatted by
                // GetLatencyString and the time stamps converted from UTC to local time.
                if (!LastNRTGap.isEmpty() || !MaxNRTGap.isEmpty() ) {
                    double seconds = TimeStamp.getDurationMilliSeconds("1970-01-01-00.00.00.000000", LastNRTGap) / 1000.0;               
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>", currEnv.Lang.GetText("Last apply latency"),
                       GetLatencyString(seconds));
                    
                    String tst  = ProcessingData.getProperty("LAST_NRT_GAP_TST", "");
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>", currEnv.Lang.GetText("Last apply latency timestamp"),
                        TimeStamp.getLocalFromUTC(tst));
                    
                    seconds = TimeStamp.getDurationMilliSeconds("1970-01-01-00.00.00.000000", MaxNRTGap) / 1000.0;               
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>", currEnv.Lang.GetText("Max. apply latency"),
                       GetLatencyString(seconds));
                    tst  = ProcessingData.getProperty("MAX_NRT_GAP_TST", "");
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>", currEnv.Lang.GetText("Max. apply latency timestamp"),
                        TimeStamp.getLocalFromUTC(tst));
                }
                // Closes the apply details table before the per-object table.
                HTML += "</table>";
                        
                // Count details / Loaded Tables
                int
                    OutputStatCtr = AgentCommunication.parseInt(ProcessingData.getProperty("OUTPUTSTATCTR", "")),
                    OutputStatNbr;
                
                // Per-object apply counts; OUTPUTSTATCTR gives how many numbered
                // OBJECT_OUTPUT_STAT_* entries to scan.
                if (OutputStatCtr > 0) {
                    HTML += String.format("<p style = 'text-align:center'><strong>%s</strong></p>",currEnv.Lang.GetText("Applied Changes Details"));
                    HTML +=  CreateTableStyle(DiagramOptions);
                    // Bulk runs only report inserts, so their table drops the update, delete and
                    // total columns and needs 500 instead of 700 px.
                    if (!bIsBulkScript) {
                        HTML += "<table id='CurrentDetails' style='min-width: 700px;margin: 1% auto;'>";
                        nThisGraphSize = Math.max(700,nThisGraphSize);
                    } else {
                        HTML += "<table id='CurrentDetails' style='min-width: 500px;margin: 1% auto;'>";
                        nThisGraphSize = Math.max(500,nThisGraphSize);
                    }
                    HTML += String.format("<tr><th>%s</th>", currEnv.Lang.GetText("Table Name"));
                    HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Inserts"));
                    if (!bIsBulkScript) {
                        HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Updates"));
                        HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Deletes"));
                        HTML += String.format("<th>%s</th>", currEnv.Lang.GetText("Total"));
                    }
                    HTML += String.format("<th>%s</th></tr>", currEnv.Lang.GetText("Last Modified"));
                     
                    while (true) {       // Sort by timestamp
                        // Each pass scans all entries and picks the latest time, so rows come out
                        // newest first. Times compare as strings, which orders this fixed-width
                        // year-first format correctly; an entry with no time, or not above the
                        // all-zero start, is never picked, and among equal times the lowest number
                        // wins.
                        String HighestTime = "0000-00-00-00.00.00.000000";
                        OutputStatNbr       = 0; // none  
                        for (int n = 1; n <= OutputStatCtr; n++) {
                            String EntryTime = ProcessingData.getProperty("OBJECT_OUTPUT_STAT_TIME_" + Integer.toString(n), "");
                            if (!EntryTime.isEmpty() && EntryTime.compareTo(HighestTime) > 0) {
                                OutputStatNbr = n;
                                HighestTime = EntryTime;
                            }
                        }
                        // After a row is written its TIME property is removed from ProcessingData,
                        // which is how the next pass skips it. E.g. entries 1, 2 and 3 with times
                        // B, C and A, C latest and A earliest, print 2, then 1, then 3, and the
                        // fourth pass finds none and closes the table.
                        if (OutputStatNbr == 0) {
                            HTML += "</table>";
                            break; // done
                        }
                        // The chosen time is shown in local time.
                        HighestTime = TimeStamp.getLocalFromUTC(HighestTime);
                        String   szObjectName = ProcessingData.getProperty("OBJECT_OUTPUT_STAT_NAME_" + Integer.toString(OutputStatNbr), "");
                        int   Inserted = AgentCommunication.parseInt(ProcessingData.getProperty("OBJECT_OUTPUT_STAT_INSERTED_" + Integer.toString(OutputStatNbr), ""));
                        int   Updated = AgentCommunication.parseInt(ProcessingData.getProperty("OBJECT_OUTPUT_STAT_UPDATED_" + Integer.toString(OutputStatNbr), ""));
                        int   Deleted = AgentCommunication.parseInt(ProcessingData.getProperty("OBJECT_OUTPUT_STAT_DELETED_" + Integer.toString(OutputStatNbr), ""));
                        
                        if (!bIsBulkScript) {
                            // Total is the sum of the three counts in int arithmetic.
                            HTML += String.format("<tr> <td>%s</td> <td>%d</td> <td>%d</td> <td>%d</td> <td>%d</td> <td>%s</td> </tr>",
                                escapeHtml(szObjectName),Inserted,Updated,Deleted,Inserted+Updated+Deleted,HighestTime);
                        } else {
                            HTML += String.format("<tr> <td>%s</td> <td>%d</td> <td>%s</td> </tr>",
                               escapeHtml(szObjectName),Inserted,HighestTime);
                        }
                        // done
                        ProcessingData.remove("OBJECT_OUTPUT_STAT_TIME_" + Integer.toString(OutputStatNbr) );
                    }
                } // Details
                nGraphSize = Math.max(nGraphSize, nThisGraphSize);
            }
            
            // In Only Scenario
            if (!(bIsDirectInput || bIsCaptureScript || bIsApplyScript)) {                
                int  nThisGraphSize = 0;
                HTML += "<table style='margin: 5px auto; table-layout: fixed;'>";
                HTML += "<tr style='text-align: center; font-weight: bold'>";
                
                // The received-bytes column depends on the best received rate, as in the apply
                // section.
                long   BestRate_BytesReceivedAsReceiverIP  = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_BYTESRECEIVEDASRECEIVERIP", ""));
                if (BestRate_BytesReceivedAsReceiverIP > 0) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Network<br>Throughput"));
                    nThisGraphSize += 125;
                }
                 
                HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Source<br>Throughput"));
                nThisGraphSize += 125;
                
                long   Act_LR_InCount  = AgentCommunication.parseLong(ProcessingData.getProperty("LR_INCOUNT", ""));
                long   Act_LR_InTransactional  = AgentCommunication.parseLong(ProcessingData.getProperty("INTRANSACTIONAL", ""));
                long   Act_LR_InUndoRedo  = AgentCommunication.parseLong(ProcessingData.getProperty("INUNDOREDO", ""));
                
                // Same analyzed-data condition as in the capture section.
                if (Act_LR_InCount > 0 && ((Act_LR_InTransactional > 0) || (Act_LR_InUndoRedo > 0))) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                               currEnv.Lang.GetText("Analyzed<br>Data"));
                    nThisGraphSize += 125;
                }

                // Target throughput is always present in this section.
                HTML += String.format("<th style='width: 125px;'>%s</th>",currEnv.Lang.GetText("Target<br>Throughput"));
                nThisGraphSize += 125;    
                
                String   LastNRTGap  = ProcessingData.getProperty("LAST_NRT_GAP", "");
                String   MaxNRTGap  = ProcessingData.getProperty("MAX_NRT_GAP", "");
                if ((!LastNRTGap.isEmpty() || !MaxNRTGap.isEmpty()) && !bIsApplyScript) {
                    HTML += String.format("<th style='width: 125px;'>%s</th>",
                        currEnv.Lang.GetText("Latency"));
                    nThisGraphSize += 125;
                }
                
                HTML += "</tr>";
                HTML += "<tr>";
                
                // Byte/sec Gauge
                if (BestRate_BytesReceivedAsReceiverIP > 0) {
                    long   Rate_BytesReceivedAsReceiverIP  = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_BYTESRECEIVEDASRECEIVERIP", ""));
                    if (BestRate_BytesReceivedAsReceiverIP < 1024) {
                        DiagramOptions.MaxValue  = BestRate_BytesReceivedAsReceiverIP;
                        DiagramOptions.CurentVal = Rate_BytesReceivedAsReceiverIP;                   
                        DiagramOptions.LabelUnten = currEnv.Lang.GetText("Bytes/sec");
                    } else {
                        DiagramOptions.MaxValue  = BestRate_BytesReceivedAsReceiverIP / 1024;
                        DiagramOptions.CurentVal = Rate_BytesReceivedAsReceiverIP / 1024;    
                        DiagramOptions.LabelUnten = currEnv.Lang.GetText("kB/sec");
                    }
                    DiagramOptions.Label  = "";
                    DiagramOptions.DataId = "BytesReceivedAsReceiverIP";
                    HTML += String.format("<td>");
                    HTML += GetGaugeDiagram(DiagramOptions);
                    HTML += String.format("</td>");
                }
                
                // In-records/sec diagram
                long   Rate_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_LR_INCOUNT", ""));
                // Input-rate gauge: best input rate as scale, last input rate as needle.
                long   BestRate_LR_InCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_INCOUNT", ""));
                DiagramOptions.MaxValue = BestRate_LR_InCount;
                DiagramOptions.CurentVal = Rate_LR_InCount; 
                DiagramOptions.LabelUnten = currEnv.Lang.GetText("rec/sec");
                DiagramOptions.Label = "";
                DiagramOptions.DataId = "LR_InCount";
                HTML += String.format("<td>");
                HTML += GetGaugeDiagram(DiagramOptions);
                HTML += String.format("</td>");
                

                if (Act_LR_InCount > 0 && ((Act_LR_InTransactional > 0) || (Act_LR_InUndoRedo > 0))) {
                    // Remainder of input records outside the two groups, clamped at 0 as in the
                    // capture section.
                    long  difference = Act_LR_InCount - Act_LR_InTransactional - Act_LR_InUndoRedo;
                    if (difference <= 0) {
                        difference = 0;
                    }
                    DiagramOptions.Data = String.format("[['Luw', %d], ['Mod', %d], ['Ctl', %d]]",
                        Act_LR_InTransactional,Act_LR_InUndoRedo,difference);
                    DiagramOptions.Label  = "";
                    DiagramOptions.DataId = "LR_InUndoRedo";
                    HTML += String.format("<td>");
                    HTML += GetPieDiagram(DiagramOptions);
                    HTML += String.format("</td>");
                }
                    
                // Out-records/sec diagram
                long   Rate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("LASTRATE_LR_OUTCOUNT", ""));
                // Output-rate gauge: best output rate as scale, last output rate as needle.
                long   BestRate_LR_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LR_OUTCOUNT", ""));
                DiagramOptions.MaxValue = BestRate_LR_OutCount;
                DiagramOptions.CurentVal = Rate_LR_OutCount; 
                DiagramOptions.LabelUnten = currEnv.Lang.GetText("rec/sec");
                DiagramOptions.Label = "";
                DiagramOptions.DataId = "LR_OutCount";
                HTML += String.format("<td>");
                HTML += GetGaugeDiagram(DiagramOptions);
                HTML += String.format("</td>");
            
                if ((!LastNRTGap.isEmpty() || !MaxNRTGap.isEmpty()) && !bIsApplyScript) {
                    DiagramOptions.MaxValue = TimeStamp.getDurationMilliSeconds("1970-01-01-00.00.00.000000", MaxNRTGap) / 1000.0;
                    DiagramOptions.CurentVal = TimeStamp.getDurationMilliSeconds("1970-01-01-00.00.00.000000", LastNRTGap) / 1000.0;
                    DiagramOptions.DataId = "LastNRTGap";
                    HTML += String.format("<td>");
                    HTML += GetLatencyDiagram(DiagramOptions);
                    HTML += String.format("</td>");
                }
                HTML += "</tr></table>";
                    
                
                // Input
                HTML += String.format("<p style = 'text-align:center'><strong>%s</strong></p>",currEnv.Lang.GetText("Processing details"));
                HTML +=  CreateTableStyle(DiagramOptions);
                nThisGraphSize = Math.max(400,nThisGraphSize);
                HTML += String.format("<table id='CurrentDetails' style='width: %dpx;margin: 1%% auto;'>", nThisGraphSize);
                nGraphSize = Math.max(nGraphSize, nThisGraphSize);
                // Source-type row for INPUT_TYPE 1 or 2; other codes add no row.
                if (InputType == 1) {
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Source type"),currEnv.Lang.GetText("Staging data from file"));
                } else if (InputType == 2) {
                    HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Source type"),currEnv.Lang.GetText("Staging data from remote process"));
                }
                
                // Output-type row only for OUTPUT_TYPE 2 or 3; other codes add no row.
                switch (OutputType) {
                    case  2 : HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Output type"),currEnv.Lang.GetText("Staging data to file")); break;
                    case  3 : HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Output type"),currEnv.Lang.GetText("Staging data to Remote Receiver")); break;
                    default: break;
                }
                
                
                HTML += String.format("<tr><th>%s</th><td>%s</td></tr>",currEnv.Lang.GetText("Elapsed process time"),TimeStamp.getFormattedDuration(BaseTime,CallTime));
                
                
                // Processed records are always listed; the average rate follows only after at
                // least one second of run time.
                HTML += String.format("<tr><th>%s</th><td>%d %s</td></tr>",currEnv.Lang.GetText("Processed CDC records"),Act_LR_InCount,currEnv.Lang.GetText("records"));
                if (Act_LR_InCount > 0 && (RuntimeInSeconds > 0)) {
                       long ull = Act_LR_InCount / RuntimeInSeconds;      
                       HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("CDC Processing Throughput (Avg/Best)"), ull, Math.max(ull,BestRate_LR_InCount),currEnv.Lang.GetText("rec/sec"));
                } 
              
                long Act_LC_OutCount  = AgentCommunication.parseLong(ProcessingData.getProperty("LC_OUTCOUNT", ""));
                if (Act_LC_OutCount > 0) {
                    // Halved as in the apply section: 9 gives 4.
                    HTML += String.format("<tr><th>%s</th><td>%d</td></tr>",currEnv.Lang.GetText("Processed Transactions"),  Act_LC_OutCount / 2);
                } 
                if (Act_LC_OutCount > 0 && (RuntimeInSeconds > 0)) {
                    long BestRate_LC_OutCount = AgentCommunication.parseLong(ProcessingData.getProperty("BESTRATE_LC_OUTCOUNT", ""));
                    long ull = (Act_LC_OutCount / 2) / RuntimeInSeconds;      
                    HTML += String.format("<tr><th>%s</th><td>%d (%d) %s</td></tr>",  currEnv.Lang.GetText("Transaction Throughput (Avg/Best)"), ull, Math.max(ull,(BestRate_LC_OutCount/2)),currEnv.Lang.GetText("rec/sec"));
                }
                 
                HTML += "</table>";
                nGraphSize = Math.max(nGraphSize, nThisGraphSize);
            }
               
           
            // Closes the font and div opened before the first section.
            HTML += "</font></div>";  
            
            // 10 percent headroom on the widest detail table, truncated to int: 775 px gives 852.
            // The result replaces every #minwidth# text in the assembled HTML.
            nGraphSize =  (int) (nGraphSize * 1.1);
            HTML = HTML.replace("#minwidth#", Integer.toString(nGraphSize));
        }
        
       // Trim for Web
        while (HTML.contains("   \n")) {
            HTML = HTML.replace("   \n", "\n"); 
        }
        
        while (HTML.contains(" \n")) {
            HTML = HTML.replace(" \n", "\n"); 
        }
         
        while (HTML.contains("  ")) {
            HTML = HTML.replace("  ", " "); 
        }
 
        // Tooltips are added after trimming, so the help texts keep their own spacing.
        HTML = injectInflightHelp(HTML);
        return HTML;
       
    }

    // Label-to-help-key map for injectInflightHelp(). The labels come from
    // the Lang table (GetText(key)); the help texts are looked up by the
    // corresponding key from the help-text set (HelpTexts).
    static final String[][] InflightHelpKeys = new String[][] {
        { "Source<br>Throughput",        "PROCESSLIST:MON:SOURCETHROUGHPUT"     },
        { "Total<br>Completion",         "PROCESSLIST:MON:TOTALCOMPLETION"      },
        { "Target<br>Throughput",        "PROCESSLIST:MON:TARGETTHROUGHPUT"     },
        { "Network<br>Throughput",       "PROCESSLIST:MON:NETWORKTHROUGHPUT"    },
        { "Apply<br>Throughput",         "PROCESSLIST:MON:APPLYTHROUGHPUT"      },
        { "Applied<br>Changes",          "PROCESSLIST:MON:APPLIEDCHANGES"       },
        { "Analyzed<br>Data",            "PROCESSLIST:MON:ANALYZEDDATA"         },
        { "Analyzed<br>Changes",         "PROCESSLIST:MON:ANALYZEDCHANGES"      },
        { "Apply<br>Latency",            "PROCESSLIST:MON:APPLYLATENCY"         },
        { "Capture<br>Latency",          "PROCESSLIST:MON:CAPTURELATENCY"       },
        { "Latency",                     "PROCESSLIST:MON:LATENCY"              },
        { "Progress of bulk tasks",      "PROCESSLIST:MON:BULKPROGRESS"         },
        { "Source type",                 "PROCESSLIST:MON:SOURCETYPE"           },
        { "Output type",                 "PROCESSLIST:MON:OUTPUTTYPE"           },
        { "Capture Source",              "PROCESSLIST:MON:CAPTURESOURCE"        },
        { "Apply Target",                "PROCESSLIST:MON:APPLYTARGET"          },
        { "Elapsed apply time",          "PROCESSLIST:MON:ELAPSEDAPPLY"         },
        { "Elapsed capture time",        "PROCESSLIST:MON:ELAPSEDCAPTURE"       },
        { "Elapsed process time",        "PROCESSLIST:MON:ELAPSEDPROCESS"       },
        { "Processed CDC records",       "PROCESSLIST:MON:PROCESSEDCDC"         },
        { "Captured records",            "PROCESSLIST:MON:CAPTUREDRECS"         },
        { "Forwarded CDC records",       "PROCESSLIST:MON:FORWARDEDCDC"         },
        { "CDC Processing Throughput (Avg/Best)",
                                         "PROCESSLIST:MON:CDCPROCTHROUGHPUT"    },
        { "Capture Throughput (Avg/Best)",
                                         "PROCESSLIST:MON:CAPTURETHROUGHPUT"    },
        { "Forwarding Throughput (Avg/Best)",
                                         "PROCESSLIST:MON:FORWARDTHROUGHPUT"    },
        { "Applied Modifies",            "PROCESSLIST:MON:APPLIEDMODIFIES"      },
        { "Modify Apply Throughput (Avg/Best)",
                                         "PROCESSLIST:MON:MODIFYAPPLYTHROUGHPUT"},
        { "Applied Transactions",        "PROCESSLIST:MON:APPLIEDTX"            },
        { "Processed Transactions",      "PROCESSLIST:MON:PROCESSEDTX"          },
        { "Transaction Throughput (Avg/Best)",
                                         "PROCESSLIST:MON:TXTHROUGHPUT"         },
        { "Throughput (Avg/Best)",       "PROCESSLIST:MON:THROUGHPUT"           },
        { "Throughput (Avg)",            "PROCESSLIST:MON:THROUGHPUTAVG"        },
        { "Last apply latency",          "PROCESSLIST:MON:LASTLATENCY"          },
        { "Last apply latency timestamp","PROCESSLIST:MON:LASTLATENCYTST"       },
        { "Max. apply latency",          "PROCESSLIST:MON:MAXLATENCY"           },
        { "Max. apply latency timestamp","PROCESSLIST:MON:MAXLATENCYTST"        },
        { "Estimated Count",             "PROCESSLIST:MON:ESTIMATEDCOUNT"       },
        { "Transferred Count",           "PROCESSLIST:MON:TRANSFERREDCOUNT"     },
        { "Bulk source",                 "PROCESSLIST:MON:BULKSOURCE"           },
        { "Table Name",                  "PROCESSLIST:MON:TABLENAME"            },
        { "Load Duration",               "PROCESSLIST:MON:LOADDURATION"         },
        { "Progress",                    "PROCESSLIST:MON:PROGRESS"             },
        { "Inserts",                     "PROCESSLIST:MON:INSERTS"              },
        { "Updates",                     "PROCESSLIST:MON:UPDATES"              },
        { "Deletes",                     "PROCESSLIST:MON:DELETES"              },
        { "Total",                       "PROCESSLIST:MON:TOTAL"                },
        { "Last Modified",               "PROCESSLIST:MON:LASTMODIFIED"         },
    };

    // Post-processes the monitoring HTML: wherever a table header carries a
    // label of the metric table (InflightHelpKeys), a tooltip with the
    // matching help text is injected.
    static String injectInflightHelp(String HTML) {
        // Without a loaded help-text set the HTML is returned unchanged.
        Environment currEnv = Dashboard.getEnvironment();
        if (currEnv.HelpTexts == null) {
            return HTML;
        }
        // For each label and key pair the help text is looked up by key, and nothing is added for
        // an empty result.
        for (String[] mapEntry : InflightHelpKeys) {
            String tip = currEnv.HelpTexts.getProperty(mapEntry[1], "");
            // A text starting with '>>' names another key, which is followed once; the target's
            // text is used as it is, even if it starts with '>>' itself.
            if (tip.startsWith(">>")) { // key redirect
                tip = currEnv.HelpTexts.getProperty(tip.substring(2), "");
            }
            if (tip.isEmpty()) {
                continue;
            }
            // escape reserved HTML characters within the title attribute
            tip = tip.replace("&", "&amp;")
                     .replace("\"", "&quot;")
                     .replace("<", "&lt;")
                     .replace(">", "&gt;");
            // The label is localized as it was when the page was built, so matching uses the exact
            // shown text. The three patterns cover detail rows, styled column titles and plain
            // titles; the tag or quote before the label keeps 'Latency' from matching inside
            // 'Apply<br>Latency', and the closing tag keeps 'Total' from matching
            // 'Total<br>Completion'.
            String label = currEnv.Lang.GetText(mapEntry[0]);
            // detail table rows: tooltip on the whole row
            HTML = HTML.replace("<tr><th>" + label + "</th>",
                                "<tr title=\"" + tip + "\"><th>" + label + "</th>");
            // column headers with style attribute
            HTML = HTML.replace("'>" + label + "</th>",
                                "' title=\"" + tip + "\">" + label + "</th>");
            // plain column headers
            HTML = HTML.replace("<th>" + label + "</th>",
                                "<th title=\"" + tip + "\">" + label + "</th>");
        }
        return HTML;
    }
    
    /**
     * Animated vertical total-completion bar: a jqPlot stacked bar of the percentage over a fixed
     * 100 background, a percent caption and a time caption beneath. Empty colours are filled with
     * a default that stays in DiagramOptions for later calls.
     */
    static String GetScriptBarTitel(DiagramOptionsClass DiagramOptions) {
           if (DiagramOptions.Colorout.isEmpty() ) {
                DiagramOptions.Colorout = "#990099";
            }
            if (DiagramOptions.Colorin.isEmpty() ) {
                DiagramOptions.Colorin = "#990099";
            }
           // Three placeholders: the plot area, the percent text and the time caption under it.
           String HTML = "<div>" +
"<div id='TotalComp_#divid#' style= 'float:left; width:45px; height: 200px; margin-left:1%; clear:left; font-size:12px;'> </div>" + 
"<div style='width: 50px; height: 150px; float: left;'><div id='Fortschritt_#divid#'style='margin-top: 100%;'></div>" + 
"<div id='Start_#divid#' style='margin-top: 215%;'></div></div>" + 
"</div>";

        // The libraries are inlined only with the first chart of a render; later charts get ''.
        HTML += CreateDiagramHeader(DiagramOptions);

        // LastValue_<type>_<script> keeps the previous render's percentage. If it is undefined or
        // no interval is set the bar jumps to the new value; a lower new value restarts from 0.
        // Otherwise updatePlot redraws every 100 ms, moving (new - last) / seconds / 10 per tick,
        // e.g. 20 to 50 over 3 s moves 1 for 30 ticks, and snaps to the target once closer than a
        // step; 0 is drawn as 1.
        HTML += 
" <script type='text/javascript' language='JavaScript'> " +
"function getColor_#divid#() {                                                                                                                                " +
"    var div = document.getElementById('TotalComp_#divid#');                                                                                                    " + 
"    var Element = ''; var Anz = div.childNodes.length;                                                                                                          " + 
"    for( i = Anz-1; i>0 ; i--) {                                                                                                                                 " + 
"        if (div.childNodes[i].getAttribute('class') == 'jqplot-highlight-canvas') {                                                                                  " +
"         $(div.childNodes[i-1]).css('background-image', 'linear-gradient(90deg,#colorout#,#colorin#,#colorout#)');                                                  " +                                                  
"            break;                                                                                                                                                   " +
"        }                                                                                                                                                        " +
"    }                                                                                                                                                        " +
"};                                                                                                                                                        " +
"function updatePlot_#divid#() {                                                                                                                              " +
"    if (Math.abs(LastValue_#type#_#script# - NewValue_#divid#) < Math.abs(ValueStep_#divid#))                                                                    " +
"         LastValue_#type#_#script# = NewValue_#divid#;                                                                                                            " +
"    Fortschritt_#divid#.innerHTML = '<strong>' +  Math.floor(LastValue_#type#_#script#) +'%</strong>';                                                         " +
"    Plot_#divid#.destroy();                                                                                                                                    " +
"    Plot_#divid# = $.jqplot('TotalComp_#divid#' , [ [[1, LastValue_#type#_#script# ? LastValue_#type#_#script# : 1 ]], [[1, 100]] ], options_#divid# );        " +
"    getColor_#divid#();                                                                                                                                        " +
"    if (LastValue_#type#_#script# != NewValue_#divid#) {                                                                                                         " +
"        LastValue_#type#_#script# = LastValue_#type#_#script# + ValueStep_#divid#;                                                                                 " +
"        g_timers_#main#[timerslot_#divid#] = setTimeout(updatePlot_#divid#, 100);                                                                                " +
"    }                                                                                                                                                          " +
"    else                                                                                                                                                         " +
"        document.getElementById('Start_#divid#').innerHTML = LastTimeBT_#script#;                                                                              " +
"};                                                                                                                                                               " +
"                                                                                                                                                                " +
"                                                                                                                                                                " +
"                                                                                                                                                                " +
"                                                                                                                                                                " +
"var options_#divid# = {                                                                                                                                      " +
"    stackSeries: true, seriesColors: ['#123456', '#ffffff'],                                                                                                    " +
"    seriesDefaults: {shadow:false, renderer: $.jqplot.BarRenderer, rendererOptions: { barWidth: 25,  highlightMouseDown: true} },                              " +
"    legend: {show: false}, axesDefaults: {tickRenderer: $.jqplot.CanvasAxisTickRenderer },                                                                      " +
"        axes: { xaxis: {renderer: $.jqplot.CategoryAxisRenderer, showTicks: false, ticks: ['']}, yaxis: { min: 0, max: 100, showTicks: false }},                   " +
"    grid: { background: 'transparent', drawGridLines: true, gridLineColor:'transparent', borderColor:'#colorout#' , shadow: false,  borderWidth: 1.0 },        " +  
"    series:[{pointLabels: { show: false}},{ pointLabels: { show: false}}]                                                                                     " +
"};                                                                                                                                                               " +
"                                                                                                                                                                " +
"var UpdateSeconds_#divid# = #seconds#;                                                                                                                      " + 
"var timerslot_#divid# = #slot#;                                                                                                                             " +
"g_timers_#main#[timerslot_#divid#] = new Object();                                                                                                          " + 
"var NewValue_#divid# = #value#;                                                                                                                             " +
"                                                                                                                                                                " +
"if (typeof LastValue_#type#_#script# == 'undefined' || !UpdateSeconds_#divid#)                                                                                " + 
"    LastValue_#type#_#script# = NewValue_#divid#;                                                                                                             " +
"else if (NewValue_#divid# < LastValue_#type#_#script#)                                                                                                        " + 
"    LastValue_#type#_#script# = 0;                                                                                                                            " +
"var ValueStep_#divid# = 1;                                                                                                                                  " + 
"if (UpdateSeconds_#divid#)                                                                                                                                      " +
"    ValueStep_#divid# = (NewValue_#divid# - LastValue_#type#_#script#) / UpdateSeconds_#divid# / 10;                                                        " +
"if (typeof LastTimeBT_#script# == 'undefined')                                                                                                                " + 
"    document.getElementById('Start_#divid#').innerHTML = '#time#';                                                                                            " +
"else                                                                                                                                                          " +
"    document.getElementById('Start_#divid#').innerHTML = LastTimeBT_#script#;                                                                                 " + 
"LastTimeBT_#script# = '#time#';                                                                                                                             " + 
"var Fortschritt_#divid# = document.getElementById('Fortschritt_#divid#');                                                                                   " +
"var Plot_#divid# = $.jqplot('TotalComp_#divid#' , [ [[1, LastValue_#type#_#script# ? LastValue_#type#_#script# : 1 ]], [[1, 100]] ], options_#divid# );     " +   
"    updatePlot_#divid#();                                                                                                                                     " +
"                                                                                                                                                                " +
"</script>";

       // Placeholders are filled by plain replacement over the whole template. #slot#
       // pre-increments iUsage and #divid# reuses that value, so the third chart of a render gets
       // slot 3 and ids ending in DIV_3; the two lines must stay in this order.
       HTML = HTML.replace("#main#",   DiagramOptions.MainId);
       HTML = HTML.replace("#script#", DiagramOptions.ScriptId);
       HTML = HTML.replace("#type#",   DiagramOptions.DataId);
       HTML = HTML.replace("#colorin#", DiagramOptions.Colorin);
       HTML = HTML.replace("#colorout#", DiagramOptions.Colorout);
       // The time caption shows the previous render's time from LastTimeBT_<script> until the
       // animation ends, then the current one.
       HTML = HTML.replace("#time#",   DiagramOptions.CurentTime);
       HTML = HTML.replace("#slot#",   Integer.toString(++DiagramOptions.iUsage));
       HTML = HTML.replace("#divid#",  "DIV_" + Integer.toString(DiagramOptions.iUsage));
       // An interval of 0, the constructor default, makes the script skip animation.
       HTML = HTML.replace("#seconds#",Integer.toString(DiagramOptions.iRefreshInterval));
       // Rounded percentage: (CurentVal / MaxValue) * 100 + 0.5, truncated; 250 of 1000 gives
       // 25.5, so 25, and 2 of 3 gives 67.17, so 67. A MaxValue of 0 or less gives 0.
       int iRoundedPercent = (int)(DiagramOptions.MaxValue > 0.0 ? ((DiagramOptions.CurentVal / DiagramOptions.MaxValue) * 100.0) + 0.5 : 0.0);
       HTML = HTML.replace("#value#",  Integer.toString(iRoundedPercent));
       
       return HTML; 
    }
    
    /**
     * Small jqPlot pie built from DiagramOptions.Data, with data labels for slices of at least 5
     * percent and a hover tooltip 'label: value'; slice colours are derived from ColorStart.
     */
    static String GetPieDiagram(DiagramOptionsClass DiagramOptions) {
           // The default start colour is written back into DiagramOptions, so later pies of the
           // render use it too.
           if (DiagramOptions.ColorStart.isEmpty() )  {
               DiagramOptions.ColorStart = "009cF7"; 
           }
           String HTML =  "<div id='Mini_Plot_#divid#' style='float:left;  height: 150px; width:150px;top: 5px; color: #000000;'> </div>";
        HTML += CreateDiagramHeader(DiagramOptions);
        // tooltipContentEditor has a fixed name, so each pie's script redefines the same global
        // function and all pies format tooltips alike; getColor adds a radial highlight to the
        // pie's highlight canvas.
        HTML += 

" <script type='text/javascript' language='JavaScript'> " + 
" function getColor_#divid#(){                                                                                                                                " +
"   var div = document.getElementById('Mini_Plot_#divid#');                                                                                                    " +
"  var Element = ''; var Anz = div.childNodes.length;                                                                                                          " +
"  for( i = Anz-1; i>0 ; i--) {                                                                                                                                " +
"      if (div.childNodes[i].getAttribute('class') == 'jqplot-pieRenderer-highlight-canvas') {                                                                 " +
"          $(div.childNodes[i]).css('background-image', 'radial-gradient(ellipse at center, rgba(255,255,255,.5) 0%,rgba(255,255,255,0) 50%)');                " +                  
"          break;                                                                                                                                                " +
"      }                                                                                                                                                       " +
"  }                                                                                                                                                        " +
"};                                                                                                                                                        " +
"                                                                                                                                                          " +
"function tooltipContentEditor(str, seriesIndex, pointIndex, plot) {                                                                                          " +
"   var yVal = plot.data[seriesIndex][pointIndex];                                                                                                             " +
"   return yVal[0]+ ': ' + yVal[1];                                                                                                                          " +
"}                                                                                                                                                          " +
"                                                                                                                                                          " +
"var data_#divid# = #data#;                                                                                                                                " +
"                                                                                                                                                          " + 
"var options_#divid# = {                                                                                                                                      " + 
"        seriesColors: [#colors#],                                                                                                                                  " +
"        seriesDefaults: { shadow: false, renderer: jQuery.jqplot.PieRenderer,                                                                                      " +  
"        rendererOptions: { diameter: 100, showDataLabels: true, dataLabelThreshold: 5, dataLabels: 'label'}},                                                      " +  
"        legend: { show: false}, gridPadding: {top:0, bottom:0, left:0, right:0},                                                                                   " + 
"    grid: { background: 'transparent',drawGridLines: false, gridLineColor: 'transparent', borderColor: 'transparent', shadow: false, borderWidth: 1.0 },       " + 
"        highlighter: { show: true, sizeAdjust: 3, useAxesFormatters: false, tooltipContentEditor: tooltipContentEditor}                                          " + 
"};                                                                                                                                                          " +
"                                                                                                                                                          " + 
"jQuery.jqplot('Mini_Plot_#divid#', [data_#divid#], options_#divid#);                                                                                       " +
"                                                                                                                                                          " +
"getColor_#divid#();                                                                                                                                      " +
"                                                                                                                                                          " +
"</script>";
        HTML = HTML.replace("#main#",   DiagramOptions.MainId);
        HTML = HTML.replace("#script#", DiagramOptions.ScriptId);
        HTML = HTML.replace("#type#",   DiagramOptions.DataId);
        HTML = HTML.replace("#slot#",   Integer.toString(++DiagramOptions.iUsage));
        HTML = HTML.replace("#divid#",  "DIV_" + Integer.toString(DiagramOptions.iUsage)); 
        HTML = HTML.replace("#data#",   DiagramOptions.Data); 

        // start color as RRGGBB, lightened for each further slice
        int  nBlue = Integer.decode("0x" + DiagramOptions.ColorStart.substring(4, 6));
        // ColorStart needs at least six hex digits; shorter text makes substring throw.
        int  nGreen = Integer.decode("0x" + DiagramOptions.ColorStart.substring(2, 4));
        int  nRed = Integer.decode("0x" + DiagramOptions.ColorStart.substring(0, 2));
        String szColors = "";

        // Nine colours; each channel rises by 20 while it stays below 256, else it stays. E.g.
        // from 009cF7 the first is '#009cf7', then blue 247+20 would pass 255 and stays, red goes
        // 0 to 20, green 156 to 176, giving '#14b0f7'.
        for (int i=0; i < 9; i++) {
            if (i > 0) {
                szColors += ",";  
            }
            szColors += String.format("'#%02x%02x%02x'", nRed, nGreen, nBlue);
            if (nBlue +20 < 256) {
                nBlue += 20;
            }
            
            if (nRed +20 < 256) {
                nRed += 20; 
            }
            
            if (nGreen + 20 < 256) {
                nGreen += 20;    
            }
        }
        HTML = HTML.replace("#colors#", szColors);
        
    return HTML;
    }
    
    /**
     * Static vertical bar with a label tick under it, used for the four multi-table progress bars.
     * It has no animation, keeps no value between renders and is redrawn on window resize.
     */
    static String GetScriptBarVertical(DiagramOptionsClass DiagramOptions) {
        String HTML = "";
        if (DiagramOptions.Colorout.isEmpty() ) {
            DiagramOptions.Colorout = "#990099";
        }
        if (DiagramOptions.Colorin.isEmpty() ) {
            DiagramOptions.Colorin = "#990099";
        }

        HTML +="<div id='BarOT_#divid#' style='float:left;  height: 150px; width:35px;  margin-right:25px; margin-left:25px;'> </div>";

        HTML += CreateDiagramHeader(DiagramOptions);
        // getColor is called before its declaration in the script; JavaScript hoists function
        // declarations, so the call works. It finds jqPlot's highlight canvas and paints the
        // canvas just before it with a Colorout, Colorin, Colorout gradient.
        HTML += 
" <script type='text/javascript' language='JavaScript'>  " +
"   var options_#divid# = {                                                                                                                                         " +
"    stackSeries: true, title: '', seriesColors: ['#123456', '#ffffff'],                                                                                                  " +
"    seriesDefaults: {shadow:false, renderer: $.jqplot.BarRenderer, rendererOptions: { barWidth: 25,  highlightMouseDown: true} },                                 " +
"    legend: {show: false}, axesDefaults: { tickRenderer: $.jqplot.CanvasAxisTickRenderer },                                                                       " +
"   axes: {xaxis: {renderer: $.jqplot.CategoryAxisRenderer, showTicks: true, ticks: ['#label#']},  yaxis: { min: 0, max: 100, showTicks: false }},                " +
"    grid: { background: 'transparent', drawGridLines: true, gridLineColor:'transparent', borderColor:'#colorout#' , shadow: false,  borderWidth: 1.0 },           " +
"    series:[{pointLabels: { show: false}},{ pointLabels: { show: false}}]                                                                                       " +
"};                                                                                                                                                              " +
"                                                                                                                                                                " +
"var Plot_#divid# = $.jqplot('BarOT_#divid#' , [[[1, #value# ? #value# : 1]], [[1, 100]] ], options_#divid# );                                                 " +
"                                                                                                                                                                " +
"getColor_#divid#();                                                                                                                                            " +
"                                                                                                                                                                " +
"function getColor_#divid#() {                                                                                                                                   " +
"    var div = document.getElementById('BarOT_#divid#');                                                                                                           " +
"    var Element = ''; var Anz = div.childNodes.length;                                                                                                            " +
"    for( i = Anz-1; i>0 ; i--) {                                                                                                                                    " +
"        if (div.childNodes[i].getAttribute('class') == 'jqplot-highlight-canvas') {                                                                                     " +
"            $(div.childNodes[i-1]).css('background-image', 'linear-gradient(90deg,#colorout#,#colorin#,#colorout#)');                                                     " +
"            break;                                                                                                                                                      " +
"    }                                                                                                                                                           " +
"}                                                                                                                                                               " +
"};                                                                                                                                                               " +
"                                                                                                                                                                " +
"$(window).resize(function () {                                                                                                                                  " +
"    if( Plot_#divid#) {                                                                                                                                             " +
"        Plot_#divid#.replot();                                                                                                                                        " +
"        getColor_#divid#();                                                                                                                                         " +
"    }                                                                                                                                                           " +
"});                                                                                                                                                             " +
"                                                                                                                                                                " +
"</script>";

       HTML = HTML.replace("#main#", DiagramOptions.MainId);
       HTML = HTML.replace("#script#", DiagramOptions.ScriptId);
       HTML = HTML.replace("#type#",   DiagramOptions.DataId);
       HTML = HTML.replace("#colorin#", DiagramOptions.Colorin);
       HTML = HTML.replace("#colorout#", DiagramOptions.Colorout);
       // The label becomes the x-axis tick, e.g. 'Completed 2', inside a single-quoted JavaScript
       // string.
       HTML = HTML.replace("#label#",    DiagramOptions.Label);
       HTML = HTML.replace("#slot#",   Integer.toString(++DiagramOptions.iUsage));
       HTML = HTML.replace("#divid#",  "DIV_" + Integer.toString(DiagramOptions.iUsage));
       // Same rounding as the completion bar: 2 of 5 tables gives 40.5, so 40.
       int iRoundedPercent = (int)(DiagramOptions.MaxValue > 0.0 ? ((DiagramOptions.CurentVal / DiagramOptions.MaxValue) * 100.0) + 0.5 : 0.0);
       HTML = HTML.replace("#value#",    Integer.toString(iRoundedPercent));
        
     return HTML;
    }
     
    
    /**
     * Dial gauge: a background image with a needle drawn by Flot ($.plot) and a value label
     * beneath. The needle position comes from CurentVal / MaxValue as a percentage.
     */
    static String GetGaugeDiagram(DiagramOptionsClass DiagramOptions) {
        String HTML = "<div style='float:left;'>";
        // A title above the gauge is printed only for a non-empty Label; every call in
        // getInflightMonitoringHTML sets it to ''.
        if (!DiagramOptions.Label.isEmpty()) {
            HTML +=  "<p style='text-align:center;'>#label#</p>";
        }
        // The image resource text is placed as is inside url(...).
        HTML +="<div id='Mini_Gauge_#divid#' style='background-image:url(" + 
                                              getImageBase64String("percent-gauge2.png") + 
                                          ");width:100px;height:100px;bottom:3%;background-size:100px,100px;margin-top:25px;margin-left:15px'></div>";
        // Shows 'n/a' until the script writes the value.
        HTML+= "<div id='label_#divid#' style='width:125px; margin-top: 2%; text-align:center;font-size:75%'>n/a</div> </div>";
         
        HTML += CreateDiagramHeader(DiagramOptions);
        // CalcPos maps a percentage to a dial point with angle = 3.927 - 4.712 * percent / 100
        // radians: 0 percent points at about 225 degrees (lower left), 50 at about 90 (straight
        // up), 100 at about -45 (lower right). The needle is a line from radius 5 to 85 inside a
        // -100..100 plot area.
        HTML += 
" <script type='text/javascript' language='JavaScript'>  " +
"var CalcPos_#divid# = function (radius, percent) { " +
"    var angle = (3.927 - 4.712 * percent / 100);                                                                                                                  " +
"    var posX = radius * Math.cos(angle);                                                                                                                          " +
"    var posY = radius * Math.sin(angle);                                                                                                                          " +
"    return [posX, posY];                                                                                                                                        " +
"};                                                                                                                                                                " +
"                                                                                                                                                               " + 
"PlotVars_#divid# = function () {                                                                                                                                    " +
"    var data1 = [CalcPos_#divid#(InnerRadius, LastPercent_#type#_#script#), CalcPos_#divid#(OuterRadius, LastPercent_#type#_#script#)];                                               " +
"    var dataset = [{ data: data1, color: NeedleColor}];                                                                                                               " +
"    $.plot(PlotElement_#divid#, dataset, options_#divid#);                                                                                                            " +
"    if (LastValue_#type#_#script# == 0)                                                                                                                                       " +
"        LabelElement_#divid#.innerHTML = '#noactivity#';                                                                                                               " +
"    else                                                                                                                                                              " +
"        LabelElement_#divid#.innerHTML = Math.floor(LastValue_#type#_#script#) + ' ' + LabelText_#divid#;                                                             " +
"};                                                                                                                                                                " +
"                                                                                                                                                               " + 
"updatePlot_#divid# = function () {                                                                                                                                  " +
"    if (Math.abs(LastPercent_#type#_#script# - NewPercent_#divid#) < Math.abs(PercentStep_#divid#)) {                                                                  " +
"        LastPercent_#type#_#script# = NewPercent_#divid#;                                                                                                               " +
"        LastValue_#type#_#script# = NewValue_#divid#                                                                                                                    " +
"    };                                                                                                                                                          " +
"    PlotVars_#divid#();                                                                                                                                               " +
"    if (LastPercent_#type#_#script# != NewPercent_#divid#) {                                                                                                            " +
"        LastPercent_#type#_#script# = LastPercent_#type#_#script# + PercentStep_#divid#;                                                                                  " +
"        LastValue_#type#_#script# = LastValue_#type#_#script# + ValueStep_#divid#;                                                                                        " +
"        g_timers_#main#[timerslot_#divid#] = setTimeout(updatePlot_#divid#, 100);                                                                                       " +
"    }                                                                                                                                                           " +
"};                                                                                                                                                                " +
"                                                                                                                                                               " +                                 
"var PlotElement_#divid# = document.getElementById('Mini_Gauge_#divid#');                                                                                          " +
"var LabelElement_#divid# = document.getElementById('label_#divid#');                                                                                              " + 
"var options_#divid# = { xaxis: { min: -100, max: 100, show: false }, yaxis: { min: -100, max: 100, show: false }, grid: { show: false }, series: { lines: { lineWidth: 2} }};   " + 
"var InnerRadius = 5; var OuterRadius = 85; var NeedleColor = '#b00000';                                                                                           " +
"var LabelText_#divid# = '#label#';                                                                                                                                " +
"var UpdateSeconds_#divid# = #seconds#;                                                                                                                            " +
"var timerslot_#divid# = #slot#;                                                                                                                                   " +
"g_timers_#main#[timerslot_#divid#] = new Object();                                                                                                                " +
"var NewPercent_#divid# = #percent#;                                                                                                                               " +
"var NewValue_#divid# = #curval#;                                                                                                                                   " +
"if (typeof LastPercent_#type#_#script# == 'undefined') {                                                                                                              " +
"    LastPercent_#type#_#script# = NewPercent_#divid#;                                                                                                                 " +
"    LastValue_#type#_#script# = NewValue_#divid#;                                                                                                                     " +
"} else {                                                                                                                                                             " +
"    NewPercent_#divid# -= (NewPercent_#divid# - LastPercent_#type#_#script#) / 2;                                                                                     " +
"    NewValue_#divid# -= (NewValue_#divid# - LastValue_#type#_#script#) / 2;                                                                                           " +
"    if (NewPercent_#divid# < 1) {                                                                                                                                     " +
"        NewPercent_#divid# = LastValue_#type#_#script#   = 0;                                                                                                             " +
"        NewValue_#divid#   = LastPercent_#type#_#script# = 0;                                                                                                             " +
"    }                                                                                                                                                             " +
"};                                                                                                                                                                " +
"var PercentStep_#divid# = (NewPercent_#divid# - LastPercent_#type#_#script#) / UpdateSeconds_#divid# / 10;                                                        " +
"var ValueStep_#divid# = (NewValue_#divid# - LastValue_#type#_#script#) / UpdateSeconds_#divid# / 10;                                                              " +
"if (NewPercent_#divid# != LastPercent_#type#_#script# || NewValue_#divid# != LastValue_#type#_#script#) {                                                           " +
"    updatePlot_#divid#();                                                                                                                                           " +                                     
"}                                                                                                                                                                 " +                                      
"else                                                                                                                                                              " +  
"    PlotVars_#divid#();                                                                                                                                           " +     
"                                                                                                                                                                 " +                                      
"</script>";

         // On a repeated render the script first moves the new percent and value halfway toward
         // the last ones, e.g. last 40 and new 80 becomes 60, and a result below 1 percent resets
         // both to 0. A value of 0 shows the localized 'No Activity' text.
         HTML = HTML.replace("#main#",   DiagramOptions.MainId);
         HTML = HTML.replace("#script#", DiagramOptions.ScriptId);
         HTML = HTML.replace("#type#",   DiagramOptions.DataId);
         HTML = HTML.replace("#label#",  DiagramOptions.LabelUnten);
         HTML = HTML.replace("#noactivity#",  Dashboard.getEnvironment().Lang.GetText("No Activity"));
         // Unrounded percentage as a double, e.g. 300 of 1200 gives 25.0; it is not capped, so a
         // last rate above the best gives more than 100.
         double percent = DiagramOptions.MaxValue > 0.0 ? (DiagramOptions.CurentVal / DiagramOptions.MaxValue) * 100.0 : 0.0;
         HTML = HTML.replace("#percent#", Double.toString(percent));
         // The value label floors this number in the script, e.g. 2.7 shows as 2.
         HTML = HTML.replace("#curval#", Double.toString(DiagramOptions.CurentVal));
         HTML = HTML.replace("#slot#",   Integer.toString(++DiagramOptions.iUsage));
         HTML = HTML.replace("#divid#",  "DIV_" + Integer.toString(DiagramOptions.iUsage));
         // Gauges divide their steps by the interval, so 0 or less becomes 2 s, which is 20 ticks
         // of 100 ms.
         HTML = HTML.replace("#seconds#",Integer.toString(DiagramOptions.iRefreshInterval > 0 ? DiagramOptions.iRefreshInterval : 2));
           
    return HTML;
    }
    
    /**
     * Animated horizontal bar with a percent caption beside it, one per table of the multi-table
     * list. ctr, the table number, goes into the global value name so each table animates from its
     * own previous value.
     */
    static String GetScriptBarHorizontal(DiagramOptionsClass DiagramOptions,int  ctr ) {
        String HTML = "";
        if (DiagramOptions.Colorout.isEmpty() ) {
            DiagramOptions.Colorout = "#990099";
        }
        if (DiagramOptions.Colorin.isEmpty() ) {
            DiagramOptions.Colorin = "#990099";
        }
        HTML +="<div id='BarQOT_#divid#' style='float:left;  height: 30px; width:150px;  margin-right:1%; margin-left:1%;'> </div>";
        HTML = HTML + ("<div id='Fortschritt_#divid#' style='float:left; margin-top:5px;width:50px'></div>");
        HTML += CreateDiagramHeader(DiagramOptions);
        // Same animation rules as the completion bar, plus one: a new value of exactly 100 is
        // shown at once, so finished tables do not animate.
        HTML += 
" <script type='text/javascript' language='JavaScript'> " + 
" function getColor_#divid#(){                                                                                                                                     " +     
"    var div = document.getElementById('BarQOT_#divid#');                                                                                                                " +
"    var Element = ''; var Anz = div.childNodes.length;                                                                                                              " +
"    for( i = Anz-1; i>0 ; i--) {                                                                                                                                    " +
"        if (div.childNodes[i].getAttribute('class') == 'jqplot-highlight-canvas') {                                                                                     " +
"        $(div.childNodes[i-1]).css('background-image', 'linear-gradient(#colorout#,#colorin#,#colorout#)');                                                                  " +        
"            break;                                                                                                                                                      " +
"        }                                                                                                                                                           " +
"    }                                                                                                                                                               " +
"};                                                                                                                                                               " +
"function updatePlot_#divid#() {                                                                                                                                     " +
"    if (Math.abs(LastValue_#type#_#ctr#_#script# - NewValue_#divid#) < Math.abs(ValueStep_#divid#))                                                                         " +
"         LastValue_#type#_#ctr#_#script# = NewValue_#divid#;                                                                                                                " +
"    Fortschritt_#divid#.innerHTML = '<strong>' +  Math.floor(LastValue_#type#_#ctr#_#script#) +'%</strong>';                                                             " +
"    Plot_#divid#.destroy();                                                                                                                                          " +
"    Plot_#divid# = $.jqplot('BarQOT_#divid#' , [ [[LastValue_#type#_#ctr#_#script# ? LastValue_#type#_#ctr#_#script# : 1 , 1]], [[100 ,1]] ], options_#divid# );              " +
"    getColor_#divid#();                                                                                                                                                   " +
"    if (LastValue_#type#_#ctr#_#script# != NewValue_#divid#) {                                                                                                                 " +
"        LastValue_#type#_#ctr#_#script# = LastValue_#type#_#ctr#_#script# + ValueStep_#divid#;                                                                                    " +
"        g_timers_#main#[timerslot_#divid#] = setTimeout(updatePlot_#divid#, 100);                                                                                   " +
"    }                                                                                                                                                           " +
"};                                                                                                                                                               " +
"                                                                                                                                                              " +
"                                                                                                                                                              " +                                                 
"var options_#divid# = {                                                                                                                                             " + 
"        stackSeries: true,                                                                                                                                          " +
"        seriesColors: ['#123456', '#ffffff'],                                                                                                                         " +
"         seriesDefaults: { shadow:false, renderer: $.jqplot.BarRenderer, rendererOptions: { barWidth: 20, barDirection: 'horizontal', highlightMouseDown: true} },   " +
"         legend: {show: false}, axesDefaults: { tickRenderer: $.jqplot.CanvasAxisTickRenderer },                                                                       " +
"        axes: {xaxis: { min: 0, max: 100, showTicks: false},  yaxis: { renderer: $.jqplot.CategoryAxisRenderer, showTicks: false, ticks: 'o'}},                      " +
"                                                                                                                                                                  " +
"        grid: { background: 'transparent', drawGridLines: true, gridLineColor:'transparent', borderColor:'#colorout#' , shadow: false,  borderWidth: 1.0 },         " +                                            
"        series:[{pointLabels: { show: false}},{ pointLabels: { show: false}}]                                                                                      " +
"    };                                                                                                                                                          " +
"                                                                                                                                                               " +
"                                                                                                                                                              " +
"var UpdateSeconds_#divid# = #seconds#;                                                                                                                              " +
"var timerslot_#divid# = #slot#;                                                                                                                                     " +
"g_timers_#main#[timerslot_#divid#] = new Object();                                                                                                                  " +
"var NewValue_#divid# = #value#;                                                                                                                                     " +
"                                                                                                                                                              " +
"if (NewValue_#divid# == 100)                                                                                                                                           " +
"    LastValue_#type#_#ctr#_#script# = 100;                                                                                                                               " +
"else if (typeof LastValue_#type#_#ctr#_#script# == 'undefined' || !UpdateSeconds_#divid#)                                                                              " +
"    LastValue_#type#_#ctr#_#script# = NewValue_#divid#;                                                                                                                  " +
"else if (NewValue_#divid# < LastValue_#type#_#ctr#_#script#)                                                                                                           " +
"    LastValue_#type#_#ctr#_#script# = 0;                                                                                                                                " +
"var ValueStep_#divid# = 1;                                                                                                                                           " +
"if (UpdateSeconds_#divid#)                                                                                                                                               " +
"    ValueStep_#divid# = (NewValue_#divid# - LastValue_#type#_#ctr#_#script#) / UpdateSeconds_#divid# / 10;                                                            " +
"var Fortschritt_#divid# = document.getElementById('Fortschritt_#divid#');                                                                                              " +
"var Plot_#divid# = $.jqplot('BarQOT_#divid#' , [ [[LastValue_#type#_#ctr#_#script# ? LastValue_#type#_#ctr#_#script# : 1 , 1]], [[100 ,1]] ], options_#divid# );   " +
"    updatePlot_#divid#();                                                                                                                                            " +
"                                                                                                                                                              " +
"</script>";

       HTML = HTML.replace("#main#",    DiagramOptions.MainId);
       HTML = HTML.replace("#script#",  DiagramOptions.ScriptId);
       HTML = HTML.replace("#type#",    DiagramOptions.DataId);
       HTML = HTML.replace("#colorin#", DiagramOptions.Colorin);
       HTML = HTML.replace("#colorout#",DiagramOptions.Colorout);
       HTML = HTML.replace("#time#",    DiagramOptions.CurentTime);
       HTML = HTML.replace("#slot#",    Integer.toString(++DiagramOptions.iUsage));
       HTML = HTML.replace("#divid#",   "DIV_" + Integer.toString(DiagramOptions.iUsage));
       HTML = HTML.replace("#ctr#",     Integer.toString(ctr));
       HTML = HTML.replace("#seconds#", Integer.toString(DiagramOptions.iRefreshInterval));
  
       // Same rounding as the other bars; 49950 of 100000 gives 50.45, so 50.
       int iRoundedPercent = (int)(DiagramOptions.MaxValue > 0.0 ? ((DiagramOptions.CurentVal / DiagramOptions.MaxValue) * 100.0) + 0.5 : 0.0);
       HTML = HTML.replace("#value#",  Integer.toString(iRoundedPercent));
 
        return HTML;
    }
     
    // encode reserved HTML characters of plain text values
    private static String escapeHtml(String text) {
        // String.valueOf turns null into the text 'null' instead of throwing. '&' is replaced
        // first so the entities added afterwards are not escaped again, e.g. 'a<b & c' becomes
        // 'a&lt;b &amp; c'; single quotes are escaped too because many attributes here are
        // single-quoted.
        return String.valueOf(text).replace("&", "&amp;")
                                   .replace("<", "&lt;")
                                   .replace(">", "&gt;")
                                   .replace("\"", "&quot;")
                                   .replace("'", "&#39;");
    }

    /**
     * Turns seconds into localized text at a coarse unit: over a day '> 1 day', over an hour hours
     * and minutes, over a minute minutes and seconds, above 0 whole seconds, otherwise '< 1 sec'.
     */
    static String GetLatencyString(double seconds) {
        Environment currEnv = Dashboard.getEnvironment();
        String   Latency = "";
        if (seconds > (24 * 3600)) {
            Latency =  String.format("> 1 %s", currEnv.Lang.GetText("day"));    
        } else if (seconds > 3600) {
            // The cast applies to seconds before dividing, so the fraction is cut first: 7384.9 s
            // gives 7384, 2 hrs, and 184 / 60 = 3 min.
            Latency =  String.format("%d %s, ", (int)seconds / 3600,currEnv.Lang.GetText("hrs"));
            Latency += String.format("%d %s", (int)seconds % 3600 / 60,currEnv.Lang.GetText("min"));
        } else if (seconds > 60) {  
            // E.g. 125 s gives '2 min, 5 sec'.
            Latency += String.format("%d %s, ", (int)seconds % 3600 / 60,currEnv.Lang.GetText("min"));
            Latency += String.format("%d %s", (int)seconds % 60,currEnv.Lang.GetText("sec"));
        } else if (seconds > 0) {  
            // A value between 0 and 1 prints '0 sec' here; only 0 or less reaches '< 1 sec'.
            Latency += String.format("%d %s", (int)seconds,currEnv.Lang.GetText("sec"));
        } else {
            Latency += String.format("< 1 %s",currEnv.Lang.GetText("sec"));
        }   
        return Latency;
    }
     
    /**
     * Latency dial: a jqPlot pie starting at the top, with a transparent 'Fill' slice and a
     * coloured 'Latency' slice over a dial image and GetLatencyString's text below. The full
     * circle stands for a scale picked from the latency itself.
     */
    static String GetLatencyDiagram(DiagramOptionsClass DiagramOptions) {
        String HTML = "";
        
        // Default slice colour when the caller has set none.
        if (DiagramOptions.Colorin.isEmpty() ) {
            DiagramOptions.Colorin = "#a5d2ff";
        }
        
        HTML += "<div style='float:left;'>";
        HTML += "<div id='Latency_Plot_Canvas_#divid#' style='width:125px;height:125px'>";
        HTML += "<div id='Latency_Plot_#divid#'style='background-image:url(" + getImageBase64String("latency-gauge2.png") + ");width:100px;height:100px;top:17px;background-size: 100px, 100px;margin-left:10px'></div>";
        HTML += "<div id='label_#divid#' style='width:125px; margin-top: 20px; text-align:center; font-size:75%'>#label#</div></div>";
        HTML += "</div>";
       
        HTML += CreateDiagramHeader(DiagramOptions);
        HTML +=
" <script type='text/javascript' language='JavaScript'>  " +  
"    function getColor_#divid#(){                                                                                                                              " +
"    var div = document.getElementById('Latency_Plot_#divid#');                                                                                              " +
"    var Element = ''; var Anz = div.childNodes.length;                                                                                                      " +
"    for( i = Anz-1; i>0 ; i--) {                                                                                                                              " +
"        if (div.childNodes[i].getAttribute('class') == 'jqplot-pieRenderer-highlight-canvas') {                                                                   " +
"            $(div.childNodes[i]).css('background-image', 'radial-gradient(ellipse at center, rgba(255,255,255,.5) 0%,rgba(255,255,255,0) 50%)');                    " +
"            break;                                                                                                                                                " +
"        }                                                                                                                                                     " +
"    }                                                                                                                                                     " +
"    };                                                                                                                                                      " +
"                                                                                                                                                            " + 
"    var options_#divid# = {                                                                                                                                   " +
"        seriesColors: ['rgba(0, 0, 0, 0.0)', '#colorin#'],                                                                                                       " +
"        seriesDefaults: { shadow: false, renderer: jQuery.jqplot.PieRenderer, rendererOptions: { diameter: 80, startAngle: -90}},                                 " +
"        legend: { show: false}, gridPadding: {top:0, bottom:0, left:1, right:0},                                                                              " +
"    grid: { background: 'transparent',drawGridLines: false, gridLineColor: 'transparent', borderColor: 'transparent', shadow: false, borderWidth: 0 },      " +  
"        highlighter: { show: false }                                                                                                                          " +  
"    };                                                                                                                                                      " +
"    var data_#divid# = #data#;                                                                                                                            " +
"    jQuery.jqplot('Latency_Plot_#divid#', [data_#divid#], options_#divid#);                                                                               " +
"    getColor_#divid#();                                                                                                                                     " + 
" </script>";

        HTML = HTML.replace("#main#", DiagramOptions.MainId);
        HTML = HTML.replace("#script#", DiagramOptions.ScriptId);
        HTML = HTML.replace("#type#",   DiagramOptions.DataId);
        
        HTML = HTML.replace("#slot#",   Integer.toString(++DiagramOptions.iUsage));
        HTML = HTML.replace("#divid#",  "DIV_" + Integer.toString(DiagramOptions.iUsage));
        HTML = HTML.replace("#colorin#", DiagramOptions.Colorin);
        // Scale steps: up to 60 s the circle is one minute, up to 1 h one hour, up to 12 h twelve
        // hours, up to 24 h a day; beyond that the scale equals the value, so the circle is full.
        // E.g. 45 s gives [['Fill', 15],['Latency', 45]], three quarters, and 7200 s on the 43200
        // scale fills one sixth.
        double dBaseValue;
        if (DiagramOptions.CurentVal > (24*3600)) {
            dBaseValue = DiagramOptions.CurentVal; 
            DiagramOptions.Colorin = "#D90000";  // critical latency
        } else if (DiagramOptions.CurentVal > (12*3600)) {
            dBaseValue = 24*3600;       
        } else if (DiagramOptions.CurentVal > 3600) {
            dBaseValue = 12*3600;    
        } else if (DiagramOptions.CurentVal > 60) {
                dBaseValue = 3600;  
        } else {
            dBaseValue = 60;  
        }
        
        DiagramOptions.CurentVal = Math.min(DiagramOptions.CurentVal, dBaseValue);

        // The int casts drop fractions: 45.7 s gives Latency 45 and Fill 14.
        HTML = HTML.replace("#data#", 
            String.format("[['Fill', %d],['Latency', %d]]", (int)(dBaseValue - DiagramOptions.CurentVal),(int)DiagramOptions.CurentVal));
        // The label text is written back into DiagramOptions.Label, which holds it after the call.
        DiagramOptions.Label = GetLatencyString(DiagramOptions.CurentVal);
        HTML = HTML.replace("#label#", DiagramOptions.Label); 
        return HTML;
    }
    
    /**
     * Inlines the chart CSS and JavaScript libraries once per DiagramOptions: the first call
     * returns them all and sets LinksGiven, and later calls return '', so the first chart of a
     * render carries the libraries.
     */
    static String CreateDiagramHeader(DiagramOptionsClass DiagramOptions) {
        String HTML = "";
        if (DiagramOptions.LinksGiven) {
            return "";
        }
        DiagramOptions.LinksGiven = true;
        // Order matters: jQuery first, then jqPlot core before its renderer and plugin files,
        // since each inline script runs as soon as the browser reaches it.
        HTML += getCSSStyle("jquery.jqplot.min.css");    
        HTML += getJavaScript("jquery.js");
        HTML += getJavaScript("jquery.jqplot.min.js");
        HTML += getJavaScript("jquery.flot.js");
        HTML += getJavaScript("jqplot.categoryAxisRenderer.min.js");
        HTML += getJavaScript("jqplot.pointLabels.min.js");
        HTML += getJavaScript("jqplot.highlighter.min.js");
        HTML += getJavaScript("jqplot.canvasTextRenderer.min.js");
        HTML += getJavaScript("jqplot.canvasAxisTickRenderer.min.js");
        HTML += getJavaScript("jqplot.pieRenderer.min.js");
        HTML += getJavaScript("jqplot.barRenderer.min.js");
       
        return HTML;
    }
     
    /**
     * Reads the resource relative to this class's package, i.e. org/fenrelia/js/<name>. If it is
     * missing, getResourceAsStream returns null and the reader constructor throws. That is caught
     * and traced, and "" is returned, so the page simply lacks that library. Line breaks are kept,
     * since joining lines could let a // comment swallow the code that follows. Bytes are decoded
     * as ASCII, so anything outside that range does not survive as written.
     */
    static String getJavaScript(String name) {
      
        try {
         InputStream  m_InStream =  InflightMonitoring.class.getResourceAsStream( "js/" + name);
         StringBuilder inputStringBuilder = new StringBuilder();
         BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(m_InStream, "ASCII"));
         String line = bufferedReader.readLine();
         while(line != null) {
            inputStringBuilder.append(line);
            inputStringBuilder.append('\n');
            line = bufferedReader.readLine();
         }
         bufferedReader.close();
            return "<script type='text/javascript'> " + inputStringBuilder.toString() + "</script>";
        } catch (Exception e1) {
            Dashboard.traceStack(e1);
            return "";
        }
    }  
    
   /**
    * Reads like getJavaScript, from the same js/ folder, but wraps the text in a style element; a
    * missing resource is traced and yields ''.
    */
   static String getCSSStyle(String name) {
         
        try {
         InputStream  m_InStream =  InflightMonitoring.class.getResourceAsStream( "js/" + name);
         StringBuilder inputStringBuilder = new StringBuilder();
         BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(m_InStream, "ASCII"));
         String line = bufferedReader.readLine();
         while(line != null) {
            inputStringBuilder.append(line);
            inputStringBuilder.append('\n');
            line = bufferedReader.readLine();
         }
         bufferedReader.close();
            return "<style>" + inputStringBuilder.toString() + "</style>";
        } catch (Exception e1) {
            Dashboard.traceStack(e1);
            return "";
        }
    }  
   
    /**
     * Reads js/<name>.base64 and joins its lines with no separator, since base64 text inside
     * url(...) must be one unbroken string; a missing resource yields '' and so an empty url().
     */
    static String getImageBase64String(String name) {   
        try {
         InputStream  m_InStream =  InflightMonitoring.class.getResourceAsStream( "js/" + name + ".base64");
         StringBuilder inputStringBuilder = new StringBuilder();
         BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(m_InStream, "ASCII"));
         String line = bufferedReader.readLine();
         while(line != null) {
            inputStringBuilder.append(line);
            line = bufferedReader.readLine();
         }
         bufferedReader.close();
         return inputStringBuilder.toString();
        } catch (Exception e1) {
            Dashboard.traceStack(e1);
            return "";
        }
    }  
   
    /**
     * Emits the detail-table CSS once per DiagramOptions, guarded by StyleGiven. The rules select
     * the id CurrentDetails, which every detail table in getInflightMonitoringHTML carries, so one
     * style block serves them all.
     */
    static String CreateTableStyle(DiagramOptionsClass DiagramOptions) {
        String HTML = "";
        if (DiagramOptions.StyleGiven) {
            return "";
        }
        DiagramOptions.StyleGiven = true;
         
        HTML += "<style>";
        HTML += "#CurrentDetails { width: 97%; border-collapse: collapse; font-size: 75%;}";
        HTML += "#CurrentDetails td, #CurrentDetails th { border: 1px solid #808080; padding: 1px 1px 1px 2px;}";
        HTML += "#CurrentDetails th { text-align: left; padding-top: 1px; padding-bottom: 1px;}";
        HTML += "</style>";
        
        return HTML;
    }
}
