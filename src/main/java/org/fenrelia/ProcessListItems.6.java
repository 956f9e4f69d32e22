package org.fenrelia;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Display information about one or more processes
 */
public class ProcessListItems {
  // get reference to environment
  private Environment   currEnv = Dashboard.getEnvironment();

  public boolean showProcessInDialog(final Composite dialog, String ProcessName, String ProcessStart) 
  {
    // prepare rightside panel
    RightSide rightSide = currEnv.mainRightSide;

    // read all process list entries from the repository for a given process (group)
    ArrayList<RepoProcessList> ProcessList = RepoProcessList.get(null, currEnv.GroupId, ProcessName, ProcessStart, "");
    // Null ends the view without touching the panel; an empty result is handled separately below,
    // also before anything is cleared.
    if (ProcessList == null)
      return false;

    // also search for all related (sub)processes
    if (!ProcessName.contains(":")) {
      // Names that already contain a colon are part names, so the related-part lookup runs only
      // for a main name. The ":%" suffix asks for entries named after this process followed by a
      // colon.
      ArrayList<RepoProcessList> ProcessListWithColon = RepoProcessList.get(null, currEnv.GroupId, ProcessName + ":%", ProcessStart, "");
      if (ProcessListWithColon != null)
        ProcessList.addAll(ProcessListWithColon);
    }

    if (ProcessList.size() == 0)
      return false;
    else
      ProcessList = groupProcesses(ProcessList);
    
    // clear panel
    for(Control control : dialog.getChildren()) {
      // Every child is disposed before rebuilding, including process boxes whose listeners may
      // still receive events; that is why both listeners check isDisposed first.
      control.dispose();
    }

    // One group left after grouping means a detailed view of that process; several groups give the
    // clickable list below.
    if (ProcessList.size() == 1) {
      final RepoProcessList Process = ProcessList.get(0); // first (main) process entry 
      
      // build header
      String processPartName = Process.m_szProcessName;
      String processName = processPartName;
      if (!processName.startsWith("Connector: ")) { // do not split connector output
        // Keeps only the text before the first colon, e.g. "Load:Input:Processing" gives "Load".
        processName = processPartName.split(Pattern.quote(":"))[0]; // get name of main processing entry
        // Parallel instances carry a dotted suffix, e.g. "Load.2" with a parallel number of 2
        // becomes "Load". A name without a dot is left as it is.
        if (Process.m_nParallelProcessingNumber > 0 && processName.contains("."))
          processName = processName.substring(0, processName.lastIndexOf('.'));
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Information about the process %s", processName));
      }
      else
        rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Information about the connector %s", processName.substring(11)));
      
      // draw all process parts
      RepoProcessList ProcessPart = Process;
      while (ProcessPart != null) {
        showProcessPart(rightSide, dialog, ProcessList.get(0), ProcessPart);
        ProcessPart = ProcessPart.m_nextProcessPart;
      }
      
      return true;
    }
    
    // create some fonts
    Font fontHeader = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize+3, SWT.BOLD);
    Font fontBold = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
    Font fontNormal = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);

    // prepare some images
    final Image runImage = RightSide.getImage("running_16x16.png");
    final Image runwarnImage = RightSide.getImage("running_warning_16x16.png");
    final Image okImage = RightSide.getImage("successfull_16x16.png");
    final Image warnImage = RightSide.getImage("warning_16x16.png");
    final Image errorImage = RightSide.getImage("error_16x16.png");
    final Image exclImage = RightSide.getImage("exclamation.png");
    
    // canvas header
    CLabel header = rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Process list"), "HEADER");
    
    // now print all main process entries withing overall process group
    for(RepoProcessList Process : ProcessList) 
    {
      // go back to the first part of the process
      while (Process.m_prevProcessPart != null)
        Process = Process.m_prevProcessPart;
      
      // create a canvas area
      GridLayout gl = new GridLayout();
      gl.marginTop = 9;
      gl.marginLeft = 9;
      gl.verticalSpacing = 0;
      gl.horizontalSpacing = 0;
      final Canvas processBox = rightSide.MakeCanvas(dialog, 0, "PROCESSLISTBOX", gl);
      
      GridData data = (GridData)processBox.getLayoutData();
      data.heightHint = 60;
      data.minimumWidth = 55;
      data.horizontalAlignment = SWT.FILL;
      processBox.setLayoutData(data);
      // Each box is moved directly below the header, so every new box lands above the previous one
      // and the list shows in reverse order of ProcessList.
      processBox.moveBelow(header);
      
      // remember related process information
      processBox.setData("Process", Process);
      
      // repaint content
      processBox.setBackgroundMode(SWT.INHERIT_FORCE);
      processBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
      // Everything is recomputed on every paint from the "Process" data, so the icon and durations
      // stay current whenever the box repaints.
      processBox.addListener(SWT.Paint, new Listener() {
        @Override
        public void handleEvent(Event e) {
          if (processBox.isDisposed())
            return;
          
          // get process information
          RepoProcessList Process = (RepoProcessList)processBox.getData("Process");
          boolean isNewStyleProcess = !Process.m_szProcessPartStart.isEmpty() && Process.m_szProcessTyp.equals("D");
          // The control style is tested first below, so a "C" entry never uses the part-by-part
          // layout.
          boolean isControlProcess = Process.m_szProcessTyp.equals("C");
          
          // status icon and simple process name 
          Image runIcon;
          String processName = Process.m_szProcessName;
          if (!processName.startsWith("Connector: ")) { // do not split connector output
            processName = processName.split(Pattern.quote(":"))[0]; // get name of main processing entry
          }
          if (Process.m_nParallelProcessingNumber > 0 && processName.contains("."))
            processName = processName.substring(0, processName.lastIndexOf('.'));
          
          // An end time starting with "9" is treated as "not yet ended".
          if (Process.m_szEndTime.startsWith("9")) {
            // The plain running icon needs every following part to be still running as well. A
            // process with no following part, or with any ended part after it, gets the warning
            // icon.
            boolean partRunning = true;
            if (Process.m_nextProcessPart == null)
              partRunning = false;
            else {
              RepoProcessList nextProcess = Process.m_nextProcessPart;
              while (nextProcess != null && partRunning) {
                if (!nextProcess.m_szEndTime.startsWith("9"))
                  partRunning = false;
                nextProcess = nextProcess.m_nextProcessPart;
              }
            }
            
            // These two overrides always show the plain running icon, whatever the state of the
            // following parts.
            if (Process.m_szProcessName.contains(":Input:Processing:Applying"))
              partRunning = true;
            if (!Process.m_szProcessTyp.equals("D"))
              partRunning = true;
            runIcon = partRunning?runImage:runwarnImage;
          }
          else {
            // Only the exact codes "00000000" (success) and "00000004" (warning) are recognised;
            // any other value, including an empty one, shows the error icon.
            switch (Process.m_szOPSysReturnCode) {
            case "00000000":
              runIcon = okImage;
              break;
            case "00000004":
              runIcon = warnImage;
              break;
            default:
              runIcon = errorImage;
            }
          }

          // prepare graphics context
          GC gc = e.gc;
          gc.setAntialias(SWT.ON);
          
          Point size = processBox.getSize();
          if (isControlProcess) {
            Color colorSave = processBox.getForeground();
            gc.setForeground(currEnv.colorGradientLeft);
            gc.setBackground(currEnv.colorGradientRight);
            // false gives a horizontal gradient from the left to the right colour.
            gc.fillGradientRectangle(0, 0, size.x, size.y, false);
            gc.setForeground(currEnv.colorBorder);
            // Width and height minus one keep the right and bottom border inside the client area.
            gc.drawRectangle(0, 0, size.x-1, size.y-1);
            gc.setForeground(colorSave);
            
            gc.drawImage(runIcon, 10, 10);
            
            String drawtext = currEnv.Lang.GetText("Control process") + " " + processName; // first line
            gc.setFont(fontHeader);
            // The transparent flag lets the gradient show behind the text.
            gc.drawText(drawtext, 30, 8, true);
            
            gc.setFont(fontNormal);
            drawtext = currEnv.Lang.GetText("Agent") + ": " + Process.m_szAgentName+ ", ";
            drawtext += currEnv.Lang.GetText("Start of process") + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
            drawtext += currEnv.Lang.GetText("Active for") + ": " + TimeStamp.getFormattedDuration (Process.m_szStartTime, TimeStamp.getNowUTC());
            gc.drawText(drawtext, 30, 35, true); // second line
          }
          else if (isNewStyleProcess) {
            Color colorSave = processBox.getForeground();
            gc.setForeground(currEnv.colorGradientLeft);
            gc.setBackground(currEnv.colorGradientRight);
            gc.fillGradientRectangle(0, 0, size.x, size.y, false);
            gc.setForeground(currEnv.colorBorder);
            gc.drawRectangle(0, 0, size.x-1, size.y-1);
            gc.setForeground(colorSave);
            
            gc.drawImage(runIcon, 10, 10);
            
            String drawtext = currEnv.Lang.GetText("Data process") + " " + processName; // first line
            gc.setFont(fontHeader);
            gc.drawText(drawtext, 30, 8, true);
            
            drawtext = currEnv.Lang.GetText("Start of process") + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
            drawtext += currEnv.Lang.GetText("Active for") + ": " + TimeStamp.getFormattedDuration (Process.m_szStartTime, TimeStamp.getNowUTC());
            gc.setFont(fontNormal);
            gc.drawText(drawtext, 30, 35, true); // second line
            
            Point point = gc.textExtent("M");
            // Line height comes from the extent of "M". With a height of 16 pixels the first part
            // starts at 40 + 24 = 64.
            int yPos = (int) (40.0 + (point.y * 1.5)); // receive font dimension in pixels
            
            RepoProcessList ProcessPart = Process;
            while (ProcessPart != null) {
              String title = getProcessPartTitle(ProcessPart);
              
              // The whole process is still running but this part has ended. The last part is
              // reported as not active; an earlier part is reported with its return code.
              if (Process.m_szEndTime.startsWith("9") && !ProcessPart.m_szEndTime.startsWith("9")) {
                if (ProcessPart.m_nextProcessPart == null) {
                  title += " (" + currEnv.Lang.GetText("not active") + ")";
                }
                else {
                  title += " (" + currEnv.Lang.GetText("terminated with error code") + " " + Integer.toString(ProcessPart.m_nProcessReturnCode) + ")";
                }
                gc.drawImage(exclImage, 10, yPos);
              }
               
              gc.setFont(fontBold);
              drawtext = currEnv.Lang.GetText("Processing part:") + " " + title; // draw process part name
              if (ProcessPart.m_nParallelProcessingNumber > 0)
                drawtext = currEnv.Lang.GetText("Parallel process instance %d", ProcessPart.m_nParallelProcessingNumber) + "; " + drawtext; // draw number of parallel process
              gc.drawText(drawtext, 30, yPos, true); // draw process part name
              
              // Each part uses 1.2 lines for its title plus 1.5 lines for its details. At 16
              // pixels that is 19 + 24 = 43 pixels per part.
              yPos = (int) (yPos + (point.y * 1.2));
                                
              drawtext = currEnv.Lang.GetText("Agent") + ": " + ProcessPart.m_szAgentName + ", ";
              // Block counts are shown only when no records were counted but blocks were;
              // otherwise the record count is shown, even when it is zero.
              if (ProcessPart.m_nDataRecsInput == 0 && ProcessPart.m_nDataBlocksInput > 0)
                drawtext += currEnv.Lang.GetText("Data blocks in") + ": " + Integer.toString(ProcessPart.m_nDataBlocksInput) + ", ";
              else 
                drawtext += currEnv.Lang.GetText("Data records in") + ": " + Integer.toString(ProcessPart.m_nDataRecsInput) + ", ";
              if (ProcessPart.m_nDataRecsOutput == 0 && ProcessPart.m_nDataBlocksOutput > 0)
                drawtext += currEnv.Lang.GetText("Data blocks out") + ": " + Integer.toString(ProcessPart.m_nDataBlocksOutput);
              else 
                drawtext += currEnv.Lang.GetText("Data records out") + ": " + Integer.toString(ProcessPart.m_nDataRecsOutput);
              if (ProcessPart.m_nLUWCount > 0)
                drawtext += ", " + currEnv.Lang.GetText("Processed transactions") + ": " + Integer.toString(ProcessPart.m_nLUWCount);
              
              gc.setFont(fontNormal);

              gc.drawText(drawtext, 60, yPos, true);        
              
              yPos = (int) (yPos + (point.y * 1.5));
              
              ProcessPart = ProcessPart.m_nextProcessPart;
            }
            
            // The flag makes the height change happen only once per box. Changing the layout on
            // every paint would trigger repaint after repaint.
            if (processBox.getData("SizeSet") == null) {
              processBox.setData("SizeSet", "Yes");
              final int finalYPos = yPos;
              // The resize is deferred out of the paint handler. The fixed height of 60 set above
              // is replaced by the height the parts actually used.
              processBox.getDisplay().timerExec(100, new Runnable () {
                @Override
                public void run() {
                  GridData data = (GridData)processBox.getLayoutData();
                  data.heightHint = finalYPos;
                  processBox.setLayoutData(data);
                  processBox.layout(true);
                  dialog.layout(true);
                }
              });
            }
          }
          else {
            Color colorSave = processBox.getForeground();
            gc.setForeground(currEnv.colorGradientLeft);
            gc.setBackground(currEnv.colorGradientRight);
            gc.fillGradientRectangle(0, 0, size.x, size.y, false);
            gc.setForeground(currEnv.colorBorder);
            gc.drawRectangle(0, 0, size.x-1, size.y-1);
            gc.setForeground(colorSave);
            
            gc.drawImage(runIcon, 10, 10);
            
            String drawtext = currEnv.Lang.GetText("Data process") + " " + processName;
            gc.setFont(fontHeader);
            gc.drawText(drawtext, 30, 8, true); // first line

            gc.setFont(fontNormal);
            drawtext = currEnv.Lang.GetText("Agent") + ": " + Process.m_szAgentName + ", ";
            drawtext += currEnv.Lang.GetText("Start of process") + ": " + TimeStamp.getLocalFromUTC(Process.m_szStartTime) + ", ";
            drawtext += currEnv.Lang.GetText("Active for") + ": " + TimeStamp.getFormattedDuration (Process.m_szStartTime, TimeStamp.getNowUTC());
            gc.drawText(drawtext, 30, 35, true);
          }
        } // Paint Listener
      });
      
      processBox.addListener(SWT.MouseUp, new Listener() {
        @Override
        public void handleEvent(Event event) {
          if (processBox.isDisposed())
            return;
          
          // get process information
          final RepoProcessList Process = (RepoProcessList)processBox.getData("Process");

          // find main process name
          String processName = Process.m_szProcessName;
          if (!processName.startsWith("Connector: ")) { // do not split connector output
            processName = processName.split(Pattern.quote(":"))[0]; // get name of main processing entry
          }
          if (Process.m_nParallelProcessingNumber > 0 && processName.contains("."))
            processName = processName.substring(0, processName.lastIndexOf('.'));
          
          // A click rebuilds the whole panel for this process's main name and start time, which
          // disposes this box.
          ProcessListItems.this.showProcessInDialog(dialog, processName, Process.m_szStartTime);
        }
      });
    }

    return true;
  }
  
  /**
   * Index 0 is the main process name and is skipped, so a name without a colon gives an empty
   * title. "Input" starts the title again; "Processing" and "Applying" are joined with " + ". For
   * example, "Load:Input:Processing:Applying" gives "Input + Processing + Applying", and
   * "Load:Input:Receiving" gives "Input/Receiving" (each word translated).
   */
  private String getProcessPartTitle (RepoProcessList Process) {
    String[] processParts = Process.m_szProcessName.split(Pattern.quote(":"));
    String title = "";
    
    for (int i=1; i<processParts.length; ++i) {
      switch (processParts[i]) {
        case "Input":
          title = currEnv.Lang.GetText(processParts[i]);
          break;
        case "Processing":
        case "Applying":
          if (!title.isEmpty())
            title += " + ";
          title += currEnv.Lang.GetText(processParts[i]);
          break;
        case "Receiving":
          title += "/" + currEnv.Lang.GetText(processParts[i]);
          break;
        default:
          title += " - " + processParts[i]; 
      }
    }
    
    return title;
  }
}
