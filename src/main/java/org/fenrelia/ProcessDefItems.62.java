package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Builds the optional expandable sections of a process definition. Each section has a no-argument
 * variant that decides from the stored parameters whether it appears at all, and a variant that
 * builds it. Edits go through changeWorkingProcessDef, and showView receives SWT.Modify with
 * workProcessDef as data.
 */
public class ProcessDefItems {
	private Properties workProcessDef;
    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
    private Composite showView;
    private AgentItems agentItem = new AgentItems();
    private Environment currEnv = Dashboard.getEnvironment();

    /**
     * Shows bit 0 of Input_Flags: clear means "No action", set means "Delete data" after a
     * successful run.
     */
    private void showDataDispositionCDCSection(boolean isOpen) {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
    	int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("For successful operation:"));
		String[] texts = {currEnv.Lang.GetText("No action"), currEnv.Lang.GetText("Delete data")};
		final CCombo comboDispRc0 = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "DISPRC0");
		if ((Input_Flags & 1) != 0)	comboDispRc0.select(1);
		else                        comboDispRc0.select(0);		rightSide.MakeFiller(dialog);

    	BOSExpandItem item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Disposition of input data"), "DATADISPOSITIONSECTION", isOpen);
        Listener sectionRemoveListener = new Listener () { public void handleEvent(Event event) {
        	if (workProcessDef != null)
        	{
            	int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
            	// Clears only bit 0 so that other Input_Flags bits are kept; for example, flags 5
            	// become 4.
            	Input_Flags &= ~1;
        		changeWorkingProcessDef("Input_Flags", Input_Flags);
        	}
        	((BOSExpandItem)event.data).dispose();
        	// A fresh event is needed because the incoming event's data holds the disposed expand
        	// item, while listeners on showView expect the process definition.
        	event = new Event();
        	event.data = workProcessDef;
        	showView.notifyListeners(SWT.Modify, event);
        }};
    	rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

    	rightSide.addModifyListeners(dialog, new Listener() { public void handleEvent(Event e) {
    		String Id = rightSide.getEventID(e);
    		if (Id == null) return;

    		switch(Id)
    		{
    		case "DISPRC0":
            	// Re-reads the flags from the current definition rather than the value captured
            	// when the section was built, so changes made elsewhere in the meantime are not
            	// overwritten.
            	int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
    			switch (comboDispRc0.getSelectionIndex()) {
				case 0: Input_Flags &= ~1; break;
				case 1: Input_Flags |= 1; break;
				}
        		changeWorkingProcessDef("Input_Flags", Input_Flags);
				break;
    		}
			e.data = workProcessDef;
			showView.notifyListeners(SWT.Modify, e);
	}});
    }

    private void showDataDispositionDatacomCDCSection() {
		// The Datacom expiration section exists only for CDC_NRT input with a DATACOM source.
		if (!getAndMarkParameterAsUsed("Input_Type", "").equals("CDC_NRT") ||   
		    !getAndMarkParameterAsUsed("Input_Source_Type", "").equals("DATACOM")) return;
		
		if (!getAndMarkParameterAsUsed("Input_Source_Name", "").contains("URT=")) return;		// no URT feature
		
		String Expiration = getAndMarkParameterAsUsed("DATACOM_CDC_EXPIRATION_MIN", "");
		// An empty value or "0" both count as no expiration, so the section is not shown for
		// either.
		if (!Expiration.isEmpty() && !Expiration.equals("0")) showDataDispositionDatacomCDCSection(false);
    }

    private void showDataDispositionDatacomCDCSection(boolean isOpen) {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		String Expiration = getAndMarkParameterAsUsed("DATACOM_CDC_EXPIRATION_MIN", "");
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Removal of expired CDC records:"));
		Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 500);
		Text editExpire = rightSide.MakeEdit(container, Expiration, "EXPIRE", 50);
		rightSide.addNumericVerifyListener(editExpire);
		rightSide.MakeLabel(container, currEnv.Lang.GetText("(Expiration age in minutes)"));

    	BOSExpandItem item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Disposition of input data"), "DISPOSITIONSECTION", isOpen);
        Listener sectionRemoveListener = new Listener () { public void handleEvent(Event event) {
        	// null is passed for the key when the section is removed.
        	if (workProcessDef != null) changeWorkingProcessDef("DATACOM_CDC_EXPIRATION_MIN", null);
        	((BOSExpandItem)event.data).dispose();
        	event = new Event();
        	event.data = workProcessDef;
        	showView.notifyListeners(SWT.Modify, event);
        }};
    	rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

    	rightSide.addModifyListeners(dialog, new Listener() { public void handleEvent(Event e) {
    		String Id = rightSide.getEventID(e);
    		if (Id == null) return;

    		switch(Id)
    		{
    		case "EXPIRE":
    			// Stored exactly as typed; an empty field is passed on as an empty string.
    			changeWorkingProcessDef("DATACOM_CDC_EXPIRATION_MIN", editExpire.getText());
    			break;
    		}
			e.data = workProcessDef;
			showView.notifyListeners(SWT.Modify, e);
	}});
    }

    private void showADABulkSection() {
    	// Only BATCH_COMPARE and BULK_TRANSFER input types can carry these Adabas settings.
    	switch (getAndMarkParameterAsUsed("Input_Type", ""))
    	{
    	case "BATCH_COMPARE":	break;
    	case "BULK_TRANSFER":	break;
    	default: return;
    	}
    	
		// "200" is the same default the builder falls back to, so a stored 200 alone does not make
		// the section appear.
		String factor = getAndMarkParameterAsUsed("ADABAS_MF_CTR", ""); if (factor.equals("200")) factor = "";
		String userid = getAndMarkParameterAsUsed("ADABAS_USERID", "");
		String password = getAndMarkParameterAsUsed("ADABAS_PASSWORD", "");
		String ciphercode = getAndMarkParameterAsUsed("ADABAS_CIPHERCODE", "");
		boolean fADABASLogicalISNs = getAndMarkParameterAsUsed("ADABAS_ISN_PATCH", "0").equals("1");
		
		// The section opens only when at least one value differs from its default.
		if (factor.isEmpty() && userid.isEmpty() && password.isEmpty() && ciphercode.isEmpty() && !fADABASLogicalISNs) return;
		
		showADABulkSection(false);
    }

    private void showADABulkSection(boolean isOpen) {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		String factor = getAndMarkParameterAsUsed("ADABAS_MF_CTR", "200");
		String userid = getAndMarkParameterAsUsed("ADABAS_USERID", "");
		// Both secrets are stored encoded, so they are decoded for display here and encoded again
		// when they are edited.
		String password = AgentCommunication.decPwd(getAndMarkParameterAsUsed("ADABAS_PASSWORD", ""));
		String ciphercode = AgentCommunication.decPwd(getAndMarkParameterAsUsed("ADABAS_CIPHERCODE", ""));
		
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Multifetch factor:"));
		rightSide.MakeEdit(dialog, factor, "ADABAS_MF_CTR", 100);
		rightSide.addNumericVerifyListener(dialog, "ADABAS_MF_CTR");
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Userid for OP call:"));
		rightSide.MakeEdit(dialog, userid, 0, "ADABAS_USERID", 100, 8);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Password for file access:"));
		rightSide.MakeEdit(dialog, password, SWT.PASSWORD, "ADABAS_PASSWORD", 100, 8);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Cipher code for file access:"), "ADABAS_CIPHERCODE_LABEL");
		rightSide.MakeEdit(dialog, ciphercode, SWT.PASSWORD, "ADABAS_CIPHERCODE", 100, 8);
		rightSide.MakeFiller(dialog, "ADABAS_CIPHERCODE_FILLER");
		String Platform = agentItem.getPlatformOfAgent(getAndMarkParameterAsUsed("Process_Input_On", ""));
		// The cipher code row is shown only when the input agent's platform name starts with "z".
		rightSide.hideControls(dialog, "ADABAS_CIPHERCODE", !Platform.startsWith("z"));

		boolean fADABASLogicalISNs = getAndMarkParameterAsUsed("ADABAS_ISN_PATCH", "0").equals("1");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Use logical ISNs:"));
		final Button buttonLogicalISNs = rightSide.MakeCheck(dialog, "", fADABASLogicalISNs, "ADABAS_ISN_PATCH");
		rightSide.MakeFiller(dialog);

    	BOSExpandItem item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Additional parameters for Adabas read access"), "ADABULKSECTION", isOpen);
        Listener sectionRemoveListener = new Listener () { public void handleEvent(Event event) {
        	if (workProcessDef != null)
        	{
            	changeWorkingProcessDef("ADABAS_MF_CTR", null);
            	changeWorkingProcessDef("ADABAS_USERID", null);
            	changeWorkingProcessDef("ADABAS_PASSWORD", null);
            	changeWorkingProcessDef("ADABAS_CIPHERCODE", null);
            	changeWorkingProcessDef("ADABAS_ISN_PATCH", null);
        	}
        	((BOSExpandItem)event.data).dispose();
        	event = new Event();
        	event.data = workProcessDef;
        	showView.notifyListeners(SWT.Modify, event);
        }};
    	rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

    	rightSide.addModifyListeners(dialog, new Listener() { public void handleEvent(Event e) {
    		String Id = rightSide.getEventID(e);
    		if (Id == null) return;

    		switch (Id)
    		{
    		case "ADABAS_MF_CTR":
    		case "ADABAS_USERID":
    			changeWorkingProcessDef(Id, rightSide.getContentOfControl(dialog, Id));
    			break;
    		case "ADABAS_PASSWORD":
    		case "ADABAS_CIPHERCODE":
    			// Encoding receives the previously stored value and the input agent along with the
    			// new text.
    			changeWorkingProcessDef(Id, AgentCommunication.encPwd(rightSide.getContentOfControl(dialog, Id),
    					workProcessDef.getProperty(Id), workProcessDef.getProperty("Process_Input_On", "")));
				break;
    		case "ADABAS_ISN_PATCH":
    			changeWorkingProcessDef(Id, buttonLogicalISNs.getSelection() ? "1" : "0");
    			break;
    		}
    	}});
    }
    
    private void showDB2ICBulkSection() {
		String ImageCopySubSystem = getAndMarkParameterAsUsed("ImageCopySubSystem", "");
		
		if (ImageCopySubSystem.isEmpty()) return;
		
		showDB2ICBulkSection(false);
    }

    private void showDB2ICBulkSection(boolean isOpen) {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("DB2 Subsystem name for repository:"));
		final CCombo comboDSN = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "DB2DSN", 100);
		rightSide.MakeFiller(dialog);

		String ImageCopySubSystem = getAndMarkParameterAsUsed("ImageCopySubSystem", "");
		
		// The combo offers each distinct subsystem, taken as the first part of every DB2/MVS table
		// name, in the order first seen.
		ArrayList<RepoInputTable> InputTables = RepoInputTable.getKfOnly(currEnv.GroupId, "DB2/MVS", "", TimeStamp.getNowUTC());
		if (InputTables != null && 
			InputTables.size() > 0)
		{
			ArrayList<String> DSNs = new ArrayList<String>();
			for (RepoInputTable InputTable : InputTables) {
				String parts[] = InputTable.splitTableName();
				if (parts.length == 0) continue;
				if (DSNs.contains(parts[0])) continue;
				DSNs.add(parts[0]);
				comboDSN.add(parts[0]);
				// Selects the entry that was just added when it matches the stored subsystem.
				if (parts[0].equals(ImageCopySubSystem)) comboDSN.select(comboDSN.getItemCount()-1);	
			}
		} else 	comboDSN.add(ImageCopySubSystem);

    	BOSExpandItem item = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Additional parameters for DB2 Imagecopy processing"), "DB2ICBULKSECTION", isOpen);
        Listener sectionRemoveListener = new Listener () { public void handleEvent(Event event) {
        	if (workProcessDef != null)	changeWorkingProcessDef("ImageCopySubSystem", null);
           	((BOSExpandItem)event.data).dispose();
        	event = new Event();
        	event.data = workProcessDef;
        	showView.notifyListeners(SWT.Modify, event);
        }};
    	rightSide.addExpandItemButton(item, "minus_16x16.png", sectionRemoveListener, currEnv.Lang.GetText("Remove settings"), "REMOVEBUTTON");

    	rightSide.addModifyListeners(dialog, new Listener() { public void handleEvent(Event e) {
    		String Id = rightSide.getEventID(e);
    		if (Id == null) return;

    		switch (Id)
    		{
    		case "DB2DSN":       	changeWorkingProcessDef("ImageCopySubSystem", comboDSN.getText()); break;
    		}
            // Re-evaluated on every change so the problem marker clears once an entry is chosen.
            rightSide.setControlProblem(dialog, comboDSN,		comboDSN.getSelectionIndex() == -1,
            		currEnv.Lang.GetText("Please choose a DB2 sub system name."));
			e.data = workProcessDef;
			showView.notifyListeners(SWT.Modify, e);
    	}});
    	
        // Sets the initial marker state before any user interaction.
        rightSide.setControlProblem(dialog, comboDSN,		comboDSN.getSelectionIndex() == -1,
        		currEnv.Lang.GetText("Please choose a DB2 sub system name."));
    }

    private void showBulkKeySection() {
		String Input_StartFrom = getAndMarkParameterAsUsed("Input_StartFrom", "");
		String Input_EndAt = getAndMarkParameterAsUsed("Input_EndAt", "");
		
		// The key range section appears when either bound is set; a single open bound is enough.
		if (Input_StartFrom.isEmpty() && Input_EndAt.isEmpty()) return;

    	showBulkKeySection(false);
	}


}
