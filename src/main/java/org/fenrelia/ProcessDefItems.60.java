package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the expand-bar sections for loader output settings and output file segmentation on
 * showView. Every edit is written back through changeWorkingProcessDef, and then showView is sent
 * SWT.Modify with workProcessDef as its data so the view can redraw.
 */
public class ProcessDefItems 
	{
	private Properties workProcessDef = null;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;  	
	private Composite showView = null;   // the view we are building on
	private AgentItems agentItem = new AgentItems(); 	
	private Environment currEnv = Dashboard.getEnvironment();		

	private void showLoaderParmSection (boolean isOpen)
		{
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

		String Output_Type = getAndMarkParameterAsUsed("Output_Type", "");
		int	Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
		int	Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Fixed field lengths:"), 0, 0);
		rightSide.MakeCheck(dialog, null, (Output_File_Type & 0x20) != 0, "FIXEDFIELDLENGTH");
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);

		// check if for the target we have to offer the "DB2RRF" with a check box
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Use Db2 internal format:"), 0, 0, "DB2RRF_LABEL");
		rightSide.MakeCheck(dialog, null, (Output_File_Type & 0x200000) != 0, "DB2RRF");  // support Db2 internal format (RRF) for Db2 targets
		rightSide.MakeFiller(dialog, "DB2RRF_FILLER");
		rightSide.MakeFiller(dialog, "DB2RRF_LABEL");
		// The Db2 internal format row is hidden by default. It is shown only for DIRECTLOAD to a
		// Db2 target whose connection string contains SERVERCLASS=M and whose agent platform does
		// not start with "z/OS".
		rightSide.hideControls(dialog, "DB2RRF");
		if (Output_Type.equals("DIRECTLOAD"))  // for LOAD we propose RRF only if it is not main frame
			{
			// Only the first target found for the group, name and current UTC time is consulted.
			// With no match, the row stays hidden.
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, getAndMarkParameterAsUsed("Output_Target_Name", ""), TimeStamp.getNowUTC());
			if (OutputTargets != null && OutputTargets.size() > 0)
				{
				RepoOutputTarget OutputTarget = OutputTargets.get(0);
				if (OutputTarget.m_szTargetType.equals("DB2"))
					if (OutputTarget.m_szConnectionString.contains("SERVERCLASS=M"))
						{
						String Platform = agentItem.getPlatformOfAgent(OutputTarget.m_szAgentName);		
						if (!Platform.startsWith("z/OS"))	rightSide.showControls(dialog, "DB2RRF");
						}
				}
			}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Special data formatting:"), 0, 0, "REPDRIVEN_LABEL");
		// The checkbox logic is inverted. Bit 0x8000 set means special data formatting is off, so
		// the box is checked when the bit is clear.
		rightSide.MakeCheck(dialog, null, (Output_File_Type & 0x8000) == 0, "REPDRIVEN");
		rightSide.MakeFiller(dialog);
		// Special data formatting can never be changed for DIRECTLOAD output.
		rightSide.enableControls(dialog, "REPDRIVEN", !Output_Type.equals("DIRECTLOAD"));			

		Composite container = rightSide.MakeGroup(dialog, SWT.NULL, new GridLayout(3, false), 500);

		rightSide.MakeCheck(container, currEnv.Lang.GetText("Convert numeric values to binary:"), (Output_File_Type & 0x40) != 0, "REPDRIVEN_NUM_BINARY");

		rightSide.MakeLabel(container, currEnv.Lang.GetText("Decimal point:"), 0, 0, "REPDRIVEN_DECIMAL_POINT_LABEL");	
		rightSide.MakeEdit(container, getAndMarkParameterAsUsed("Decimal_Point", "."), 0, "REPDRIVEN_DECIMAL_POINT", 50); 

		rightSide.MakeCheck(container, currEnv.Lang.GetText("Use NULL-indicators:"), (Output_File_Type & 0x400) != 0, "REPDRIVEN_NULL_INDICATOR");

		rightSide.MakeLabel(container, currEnv.Lang.GetText("Quotation mark:"), 0, 0, "REPDRIVEN_DECIMAL_POINT_LABEL");	
		rightSide.MakeEdit(container, getAndMarkParameterAsUsed("Quote_Char", "\""), 0, "REPDRIVEN_QUOTE_CHAR", 50);
																																	
		rightSide.MakeCheck(container, currEnv.Lang.GetText("Write column names into first row:"), (Output_Flags & 0x80000) != 0, "REPDRIVEN_COLNAMES");

		rightSide.MakeLabel(container, currEnv.Lang.GetText("Separator:"), 0, 0, "REPDRIVEN_DELIMITER_CHAR_LABEL");
		rightSide.MakeEdit(container, getAndMarkParameterAsUsed("Delimiter_Char", ""), 0, "REPDRIVEN_DELIMITER_CHAR", 50);
		
		rightSide.enableControls(dialog, "REPDRIVEN_", (Output_File_Type & 0x8000) == 0);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Generate control files for the loader utility:"), 0, 0, "GENLOADERCTLCHECK_LABEL");
		rightSide.MakeCheck(dialog, null, (Output_Flags & 0x4000) != 0, "GENLOADERCTL");
		rightSide.MakeFiller(dialog);

		container = rightSide.MakeGroup(dialog, SWT.NULL, new GridLayout(3, false), 500);

		rightSide.MakeLabel(container, currEnv.Lang.GetText("Suffix:"), 0, 0, "GENLOADERCTL_LOADER_CTL_FILE_LABEL");	
		String LOADER_CTL_FILE = getAndMarkParameterAsUsed("Loader_CTL_File", "");
		Text edit = rightSide.MakeEdit(container, LOADER_CTL_FILE, 0, "GENLOADERCTL_LOADER_CTL_FILE", 300);
		// Control files are offered only when the output is not DIRECTLOAD and special formatting
		// is off (0x8000 set). The suffix edit is enabled only if 0x4000 is also set.
		if (!Output_Type.equals("DIRECTLOAD") && (Output_File_Type & 0x8000) == 0x8000)
			rightSide.enableControls(container, "GENLOADERCTL_", (Output_Flags & 0x4000) != 0);
		else rightSide.enableControls(dialog, "GENLOADERCTL", false);
		// An empty suffix is flagged only while its edit is enabled.
		if (edit.getEnabled() && edit.getText().isEmpty())
			{
			rightSide.setControlProblem(dialog, edit, currEnv.Lang.GetText("Please enter a suffix for the control files."));
			}

		BOSExpandItem item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Loader data generation settings"), "LOADERPARMSECTION", isOpen);

		Listener sectionRemoveListener = new Listener()
			{
			public void handleEvent(Event event)	
				{
				// The null check guards only the property writes. The item is still disposed and
				// the view still notified.
				if (workProcessDef != null)		
					{
					// Removing the section replaces the whole Output_File_Type with 0x8030. This
					// sets 0x8000 (special formatting off) and 0x20 (fixed field lengths) and
					// clears every other bit, including 0x200000 (Db2 internal format).
					changeWorkingProcessDef("Output_File_Type", 0x8030);
					int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
					Output_Flags &= ~0x80000;
					Output_Flags &= ~4;
					Output_Flags &= ~0x200000;
					Output_Flags |= 0x4000;
					changeWorkingProcessDef("Output_Flags", Output_Flags);
					changeWorkingProcessDef("Decimal_Point", null);
					changeWorkingProcessDef("Quote_Char", null);
					changeWorkingProcessDef("Delimiter_Char", null);
					changeWorkingProcessDef("Loader_CTL_File", ".CTL");
					}
				
				((BOSExpandItem)event.data).dispose();				// dispose the item in the expandbar
				// A new Event is built because the incoming event.data holds the expand item,
				// while view listeners expect the process definition.
				event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event); 	// notify the view with the updated process definition
				} 
			};
		rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
		
		rightSide.addModifyListeners(dialog, new Listener ()
			{
			public void handleEvent(Event e)
				{
				String Id = rightSide.getEventID(e);
				if (Id == null) return;
				switch (Id)
					{
					case "FIXEDFIELDLENGTH":
						// Each case reads the flags again from the process definition instead of
						// using the values captured when the dialog was built. Earlier events may
						// already have changed them.
						int	Output_File_Type = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
						if (rightSide.isControlChecked(dialog, Id))
							{
							Output_File_Type |= 0x20;
							Output_File_Type &= ~0x200000;  // fixed field lengths and Db2 internal format exclude each other
							rightSide.setControlChecked(dialog, "DB2RRF", false);
							}
						else Output_File_Type &= ~0x20;
						changeWorkingProcessDef("Output_File_Type", Output_File_Type);
						break;
					case "DB2RRF":
						int	Output_File_Type1 = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
						if (rightSide.isControlChecked(dialog, Id))
							{
							Output_File_Type1 |= 0x200000;
							Output_File_Type1 &= ~0x20;  // Db2 internal format and fixed field lengths exclude each other
							rightSide.setControlChecked(dialog, "FIXEDFIELDLENGTH", false);
							}
						else Output_File_Type1 &= ~0x200000;
						changeWorkingProcessDef("Output_File_Type", Output_File_Type1);
						break;
					// Turning special formatting on clears 0x8000 and sets bit 4 of Output_Flags.
					// It resets the edits to '.', '"' and empty, and it switches off control file
					// generation, since the two options exclude each other.
					case "REPDRIVEN":
						int	Output_File_Type2 = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));
						if (rightSide.isControlChecked(dialog, Id))
							{
							rightSide.enableControls(dialog, "REPDRIVEN_", true);
							Output_File_Type2 &= ~0x8000;
							changeWorkingProcessDef("Output_File_Type", Output_File_Type2);
							int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
							Output_Flags |= 4;
							changeWorkingProcessDef("Output_Flags", Output_Flags);
							rightSide.setContentForControl(dialog, "REPDRIVEN_DECIMAL_POINT", ".");
							rightSide.setContentForControl(dialog, "REPDRIVEN_QUOTE_CHAR", "\"");
							rightSide.setContentForControl(dialog, "REPDRIVEN_DELIMITER_CHAR", "");
							rightSide.enableControls(dialog, "GENLOADERCTL", false);
							rightSide.setControlChecked(dialog, "GENLOADERCTL", false);		// loader control files are not offered with special data formatting
							}
						else
							{
							// Turning it off clears every sub-option: binary numbers (0x40), NULL
							// indicators (0x400), column names (0x80000) and bit 4. Control files
							// become available again unless the output is DIRECTLOAD.
							Output_File_Type2 |= 0x8000;
							Output_File_Type2 &= ~0x40;
							Output_File_Type2 &= ~0x400;
							int Output_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
							Output_Flags &= ~0x80000;
							Output_Flags &= ~4;
							changeWorkingProcessDef("Output_File_Type", Output_File_Type2);
							changeWorkingProcessDef("Output_Flags", Output_Flags);
							rightSide.enableControls(dialog, "REPDRIVEN_", false);
							rightSide.setContentForControl(dialog, "REPDRIVEN_DECIMAL_POINT", "");
							rightSide.setContentForControl(dialog, "REPDRIVEN_QUOTE_CHAR", "");
							rightSide.setContentForControl(dialog, "REPDRIVEN_DELIMITER_CHAR", "");
							rightSide.setControlChecked(dialog, "REPDRIVEN_NUM_BINARY", false);
							rightSide.setControlChecked(dialog, "REPDRIVEN_NULL_INDICATOR", false);
							rightSide.setControlChecked(dialog, "REPDRIVEN_COLNAMES", false);
							String Output_Type3 = getAndMarkParameterAsUsed("Output_Type", "");
							rightSide.enableControls(dialog, "GENLOADERCTL", !Output_Type3.equals("DIRECTLOAD"));
							rightSide.enableControls(dialog, "GENLOADERCTL_", !Output_Type3.equals("DIRECTLOAD") && ((Output_Flags & 0x4000) != 0));
							}
						break;
					case "REPDRIVEN_NUM_BINARY":
						int	Output_File_Type3 = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));	
						if (rightSide.isControlChecked(dialog, Id))
							 Output_File_Type3 |= 0x40;
						else Output_File_Type3 &= ~0x40;
						changeWorkingProcessDef("Output_File_Type", Output_File_Type3);
						break;
					case "REPDRIVEN_COLNAMES":
						int Output_Flags4 = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
						if (rightSide.isControlChecked(dialog, Id))
							Output_Flags4 |= 0x80000;
						else Output_Flags4 &= ~0x80000;
						changeWorkingProcessDef("Output_Flags", Output_Flags4);
						break;
					case "REPDRIVEN_NULL_INDICATOR":
						int	Output_File_Type4 = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_File_Type", "0"));		
						if (rightSide.isControlChecked(dialog, Id))
							Output_File_Type4 |= 0x400;
						else Output_File_Type4 &= ~0x400;
						changeWorkingProcessDef("Output_File_Type", Output_File_Type4);
						break;
					case "REPDRIVEN_QUOTE_CHAR":
						// A disabled edit removes its property, so no old value is kept for an
						// option that is not in use. An enabled but empty edit stores an empty
						// string.
						Text edit = (Text)e.widget;
						if (!edit.getEnabled())
							{
							changeWorkingProcessDef("Quote_Char", null);
							break;
							}
						String qcnew = edit.getText();
						changeWorkingProcessDef("Quote_Char", qcnew);	
						break;
					case "REPDRIVEN_DECIMAL_POINT":
						Text edit1 = (Text)e.widget;
						if (!edit1.getEnabled())
							{
							changeWorkingProcessDef("Decimal_Point", null);
							break;
							}
						String stdnew = edit1.getText();
						changeWorkingProcessDef("Decimal_Point", stdnew);	
						break;
					case "REPDRIVEN_DELIMITER_CHAR":
						Text edit2 = (Text)e.widget;
						if (!edit2.getEnabled())
							{
							changeWorkingProcessDef("Delimiter_Char", null);
							break;
							}
						String delimiter_char = edit2.getText();
						changeWorkingProcessDef("Delimiter_Char", delimiter_char);	
						break;
					case "GENLOADERCTL":
						int Output_Flags1 = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Flags", "0"));
						if (rightSide.isControlChecked(dialog, Id))
							 {
							 Output_Flags1 |= 0x4000;
							 rightSide.enableControls(dialog, "GENLOADERCTL_", true);
							 // Checking the box proposes ".CTL" as the suffix. Unchecking removes
							 // Loader_CTL_File entirely.
							 rightSide.setContentForControl(dialog, "GENLOADERCTL_LOADER_CTL_FILE", ".CTL");
							 }
						else 
							{
							Output_Flags1 &= ~0x4000;
							changeWorkingProcessDef("Loader_CTL_File", null);	
							rightSide.enableControls(dialog, "GENLOADERCTL_", false);
							rightSide.setContentForControl(dialog, "GENLOADERCTL_LOADER_CTL_FILE", "");
							}
						changeWorkingProcessDef("Output_Flags", Output_Flags1);
						break;
					case "GENLOADERCTL_LOADER_CTL_FILE":
						Text suffix = (Text)e.widget;
						if (!suffix.getEnabled())
							{
							rightSide.resetControlProblem(dialog, suffix);
							break;
							}
						// An empty suffix is flagged and not written, so the property keeps its
						// previous value.
						if (suffix.getText().isEmpty())
							{
							rightSide.setControlProblem(dialog, "GENLOADERCTL_LOADER_CTL_FILE", currEnv.Lang.GetText("Please enter a suffix for the control files."));
							}
						else
							{
							rightSide.resetControlProblem(dialog, suffix);
							changeWorkingProcessDef("Loader_CTL_File", suffix.getText());	
							}															
						break;
					default:
						break;
					}
				
				// we notify now to redisplay the window
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event); 	// notify the view with the updated process definition
				} 
			});
		}
	
	/**
	 * The section is shown only when a nonzero interval is already stored. It opens collapsed.
	 */
	private void showSegmentationSection ()
		{
		// skip this section if it is not active
		int Output_Segment_Interval = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Output_Segment_Interval", "0"));
		if (Output_Segment_Interval == 0) return;
		showSegmentationSection(false);
		}
	
	private void showSegmentationSection (boolean isOpen)
		{
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);

		// read in the current parameters
		String Output_Segment_Interval = getAndMarkParameterAsUsed("Output_Segment_Interval", "");

		//-----------------------------
		// Output_Segment_Interval
		//-----------------------------
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Produce a new file after n records:"));
		// The empty first entry lets the user clear the interval. Typed values are limited to
		// numbers by the verify listener.
		String[] texts = new String[] { "", "10", "100", "1000", "10000", "100000", "1000000" };
		CCombo comboInterval = rightSide.MakeCombo(dialog, texts, 0, 0, "Output_Segment_Interval");
		// The text is set directly so that a stored value not in the list, such as 5000, still
		// appears.
		comboInterval.setText(Output_Segment_Interval);
		rightSide.addNumberVerifyListener(comboInterval);
	
		//-----------------------------
		// define the Section expanditem
		//-----------------------------
		BOSExpandItem item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Build output file segments"), "SEGMENTATIONSECTION", isOpen);
		
		Listener sectionRemoveListener = new Listener()
			{
			public void handleEvent(Event event)	
				{
				if (workProcessDef != null) 	// if any props were set, remove them.
					{
					changeWorkingProcessDef("Output_Segment_Interval", null);
					}

				((BOSExpandItem)event.data).dispose();		// remove the item in the expandbar
				event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event); 	// notify the view with the updated process definition
				} 
			};
		rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");
		//-----------------------------
		// start listening to modifications on the controls
		//-----------------------------
		
		rightSide.addModifyListeners(dialog, new Listener ()
			{
			public void handleEvent(Event e)
				{
				String Id = rightSide.getEventID(e);
				if (Id == null) return;
				if (Id.equals("Output_Segment_Interval") && e.type == SWT.Modify)
					{
					String Output_Segment_Interval = comboInterval.getText();
					// An interval that parses to 0 removes the property and skips the file name
					// check.
					if (AgentCommunication.parseInt(Output_Segment_Interval) == 0)
						{
						changeWorkingProcessDef("Output_Segment_Interval", null);
						return;
						}
					changeWorkingProcessDef("Output_Segment_Interval", Output_Segment_Interval);
					String FileName = getAndMarkParameterAsUsed("Output_Target_Name", "");
					// The file name is left alone when it already has a <counter> token, or any
					// token starting with "<timestamp".
					if (FileName.contains("<counter>") || FileName.contains("<timestamp")) return;
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);  
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("The output file segments should contain some tokens to make the names unique. Advice: insert the <counter> token."));
					messageBox.open();
					// insert the counter token before the file extension
					int lastDot = FileName.lastIndexOf('.');
					if (lastDot == -1) FileName += "-<counter>";
					else FileName = FileName.substring(0, lastDot) + "-<counter>" + FileName.substring(lastDot);
					// The new name is written into the OUTFILENAME control, not directly into the
					// process definition.
					rightSide.setContentForControl("OUTFILENAME", FileName);
					}
				} 
			});
		}
	}
