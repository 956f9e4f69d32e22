package org.fenrelia;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

///////////////////////////////////////////////////////////////////////////
//class handles the dashboards menu bar                                  //
///////////////////////////////////////////////////////////////////////////
public class MenueBar
{
  ///////////////////////////////////////////////////////////////////////////
  //build license maintenance sub dialog                                   //
  ///////////////////////////////////////////////////////////////////////////
  public static void showLicenseMaintenance() {
    ArrayList<RepoLicense> Licenses = RepoLicense.get("");
    if (Licenses == null) {
      return;
    }
    final Environment currEnv = Dashboard.getEnvironment();
    ///////////////////////////////////////////////////////////////////////////
    RightSide rightSide;
    if (currEnv.mainRightSide == null) {
      rightSide = new RightSide(Dashboard.getActiveShell(), 0, 1);
    } else {
      rightSide = currEnv.mainRightSide;
    }
    ///////////////////////////////////////////////////////////////////////////
    //1. sub dialog                                                          //
    ///////////////////////////////////////////////////////////////////////////
    final Composite dialogSave = currEnv.ActiveDialog;
    final Composite dialog = rightSide.prepareSubDialog("License maintenance", false, 4);
    ///////////////////////////////////////////////////////////////////////////
    //2. licence combo                                                       //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("License:"), SWT.NONE, 3, null);
    final CCombo comboLicenses = rightSide.MakeCombo(dialog, null, 8, SWT.NONE, "LICENSE", 500);
    Iterator<RepoLicense> iterator = Licenses.iterator();
    while (iterator.hasNext()) {
      RepoLicense License = (RepoLicense) iterator.next();
      String entry = currEnv.Lang.GetText("Feature: ") + License.m_szFCode;
      entry += ", " + currEnv.Lang.GetText("Date: ") + License.m_szExpDate;
      comboLicenses.add(entry);
    }
    if (comboLicenses.getItemCount() > 0) {
      comboLicenses.select(0);
    }
    ///////////////////////////////////////////////////////////////////////////
    //3. add new license                                                     //
    ///////////////////////////////////////////////////////////////////////////
    Listener addListener = new Listener() {
      private FileInputStream fis = null;
      
      public void handleEvent(Event event) {
        String sz_file_name;
        String[] FilterExt = {"*.tcVLC", "*"};

        sz_file_name = SWTHelper.getFileName(SWT.NONE, currEnv.Lang.GetText("Select license file"), "", FilterExt, null, false);
        if (sz_file_name == null || sz_file_name.isEmpty())
          return;
        try {
          fis = new FileInputStream(sz_file_name);
          BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, "ASCII"));
          String SQLStm = bufferedReader.readLine();
          // read up to the first empty line or the end of the file
          while (SQLStm != null && !SQLStm.isEmpty()) {
            if (SQLStm.startsWith("*STM:")) {
              int SQLLen = AgentCommunication.parseInt(SQLStm.substring(13, 17));
              if (SQLLen == 0) {
                SQLLen = SQLStm.length() - 17;   
              }
              String parms = "00037" + String.format("%05d", SQLLen) + SQLStm.substring(17);
              String CPReturn = currEnv.Agent.SendReceiveCodepoint(16656, parms, 3);
              String rc = CPReturn.substring(0, 8);
              if (!rc.equals("00000000")) {
                currEnv.Agent.showAgentError(rc, CPReturn);
                return;
              } 
              parms = "00037" + String.format("%05d", 7) + "COMMIT;";
              CPReturn = currEnv.Agent.SendReceiveCodepoint(16656, parms, 3);
              rc = CPReturn.substring(0, 8);
              if (!rc.equals("00000000")) {
                currEnv.Agent.showAgentError(rc, CPReturn);
                return;
              }  
              currEnv.Agent.collectLicenseInfo();
              if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()) {
                Event ev = new Event();
                ev.data = "NewLicense";
                currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
              }
              ArrayList<RepoLicense> newLicenses = RepoLicense.get("");
              if (newLicenses.size() == Licenses.size()) {
                return;
              }
              // find the first license that was not known before
              int newIndex;
              for (newIndex = 0; newIndex < newLicenses.size(); ++newIndex) {
                int n;
                for (n = 0; n < Licenses.size(); n++) {
                  if (((RepoLicense) newLicenses.get(newIndex)).m_szACode.equals(((RepoLicense) Licenses.get(n)).m_szACode)) {
                    break;
                  }
                }
                if (n >= Licenses.size()) {
                  break;
                } 
              } 
              Licenses.clear();
              Licenses.addAll(newLicenses);
              String entry = currEnv.Lang.GetText("Feature: ") + ((RepoLicense) Licenses.get(newIndex)).m_szFCode;
              entry += ", " + currEnv.Lang.GetText("Date: ") + ((RepoLicense) Licenses.get(newIndex)).m_szExpDate;
              comboLicenses.add(entry, newIndex);
              comboLicenses.select(newIndex);
              Event event1 = new Event();
              event1.widget = comboLicenses;
              comboLicenses.notifyListeners(SWT.Selection, event1);
              break;
            } 
            SQLStm = bufferedReader.readLine();
          } 
          bufferedReader.close();
          fis.close();
        } catch (IOException e) {
          return;
        } 
      }
    };
    
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Add new license"), "add_entry_20x20.png",
        SWT.FLAT, addListener, null);
    ///////////////////////////////////////////////////////////////////////////
    //4. delete a license                                                    //
    ///////////////////////////////////////////////////////////////////////////
    Listener delListener = new Listener() {
      public void handleEvent(Event event) {
        int licNo = comboLicenses.getSelectionIndex();
        RepoLicense License = (RepoLicense) Licenses.get(licNo);
        if (RepoLicense.change(License, null, false, true).m_nRc != 0)
            return;      
        currEnv.Agent.collectLicenseInfo();
        if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()) {
          Event ev = new Event();
          ev.data = "NewLicense";
          currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
        } 
        Licenses.remove(licNo);
        comboLicenses.remove(licNo);
        if (comboLicenses.getItemCount() == 0) {
          comboLicenses.select(-1);
        } else {
          comboLicenses.select(0);
        } 
        Event event1 = new Event();
        event1.widget = comboLicenses;
        comboLicenses.notifyListeners(SWT.Selection, event1);
      } 
    };
    final Control delButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Delete license"), "del_entry_20x20.png",
      SWT.FLAT, delListener, null);
    if (comboLicenses.getItemCount() < 2) {
      rightSide.enableControl(delButton, false, "del_entry_20x20.png");
    } 
    rightSide.MakeLine(dialog, 4);
    ///////////////////////////////////////////////////////////////////////////
    //5. license details                                                     //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.MakeHeader(dialog, "", SWT.CENTER, 9, 4, "TYPE");
    // fcode
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Feature code:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "FCODE");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // customer
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Customer name:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "CUSTOMER");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // activation key
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Activation key:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "ACODE");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // expiration date
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Expiration date:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "EXPDATE");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // cpuid / model
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CPUID / -model:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "CPUIDMODL");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // workstation
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Workstation:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "WKNAME");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    // volume data
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Volume data:"), SWT.NONE, 3, null);
    rightSide.MakeLabel(dialog, "", SWT.NONE, SWT.NONE, "VOLUMEDATA");
    rightSide.MakeFiller(dialog);
    rightSide.MakeFiller(dialog);
    ///////////////////////////////////////////////////////////////////////////
    //6. button bar                                                          //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.MakeLine(dialog, 4);
    rightSide.MakeFiller(dialog);
    Listener cancelListener = new Listener() {
      public void handleEvent(Event e) {
        switch (e.type) {
          case SWT.MouseDown:
            rightSide.removeDialog(dialog, dialogSave);
            break;
        }
      }
    };
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Close"), cancelListener, "CLOSE");
     
    ///////////////////////////////////////////////////////////////////////////
    //7. add modify listeners and go                                         //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.addModifyListeners(dialog, new Listener() {
      public void handleEvent(Event e) {
        String Id = (String) e.widget.getData();
        if (Id == null) {
            return;
        } else if (Id.equals("LICENSE")) {
          int licNo = comboLicenses.getSelectionIndex();
          if (licNo == -1) {
              return;
          }
          RepoLicense License = (RepoLicense) Licenses.get(licNo);
          rightSide.setContentForControl(dialog, "TYPE", License.m_szType);
          rightSide.setContentForControl(dialog, "FCODE", License.m_szFCode);
          rightSide.setContentForControl(dialog, "CUSTOMER", License.m_szCustomer);
          rightSide.setContentForControl(dialog, "ACODE", License.m_szACode);
          rightSide.setContentForControl(dialog, "EXPDATE", License.m_szExpDate);
          rightSide.setContentForControl(dialog, "CPUIDMODL", License.m_szCpuIdModl);
          rightSide.setContentForControl(dialog, "WKNAME", License.m_szWkName);
          rightSide.setContentForControl(dialog, "VOLUMEDATA", License.m_szVolumeInfo);
        } 
        if (comboLicenses.getItemCount() > 1) {
          rightSide.enableControl(delButton, true, "del_entry_20x20.png");
        } else {
          rightSide.enableControl(delButton, false, "del_entry_20x20.png");
        }
      } 
    });
    Event event = new Event();
    event.widget = comboLicenses;
    comboLicenses.notifyListeners(SWT.Selection, event);      
    ///////////////////////////////////////////////////////////////////////////
    //8. activate dialog                                                     //
    ///////////////////////////////////////////////////////////////////////////
    rightSide.showDialog(dialog, true);
  } 
}
