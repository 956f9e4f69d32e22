package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the right-side form for defining a new system check and the sub-dialog that shows an
 * existing one.
 */
public class SystemCheckItems
{
  private ArrayList<RepoAgent>        m_Agents;
  private ArrayList<RepoOutputTarget> m_OutputTargets;
  private ArrayList<RepoProcessDef>   m_ProcessDefs;

  private Environment                 currEnv = Dashboard.getEnvironment(); //NLS-1//

  public void defineNewSystemCheck(TreeItem systemCheckItem)
  {
    Composite dialog;
    RightSide rightSide;

    //$control$ Layout (start)

    rightSide = new RightSide(Dashboard.getEnvironment().mainComposite, SWT.NONE, 3); //NLS-1//
    dialog = rightSide.rightView;
    final RepoSystemCheck systemCheckWork = new RepoSystemCheck();
    systemCheckWork.m_szGroupId    = Dashboard.getEnvironment().GroupId;
    systemCheckWork.m_szValidFrom  = Dashboard.ValidFrom;
    systemCheckWork.m_szValidUntil = Dashboard.ValidUntil;
    systemCheckWork.m_fIsNewCheck  = true;

    m_Agents        = RepoAgent.get(Dashboard.getEnvironment().GroupId, "", TimeStamp.getNowUTC(), true); //NLS-1//
    m_OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, "", TimeStamp.getNowUTC()); //NLS-1//
    m_ProcessDefs   = RepoProcessDef.get(Dashboard.getEnvironment().GroupId, "", "", TimeStamp.getNowUTC()); //NLS-1//

    rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Define a new check entry"), SWT.CENTER, 3, "HEADER"); //$NON-NLS-1$ //NLS-1//
    rightSide.MakeLine(dialog, 3);
    rightSide.MakeLabel(dialog, Dashboard.getEnvironment().Lang.GetText("Type of check:"), "CTYPE_LABEL"); //NLS-1//
    CCombo comboCtype = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.DEFAULT, "CTYPE"); //NLS-1//
    // Agent connectivity is offered only with more than one agent, because the save step picks an
    // agent other than the one running the dashboard.
    if(m_Agents != null && m_Agents.size() > 1)
      comboCtype.add(Dashboard.getEnvironment().Lang.GetText("Agent connectivity"));
    comboCtype.add(Dashboard.getEnvironment().Lang.GetText("Repository connectivity"));
    if(m_OutputTargets != null && m_OutputTargets.size() > 0)
      comboCtype.add(Dashboard.getEnvironment().Lang.GetText("Output target connectivity"));
    if(m_ProcessDefs != null && m_ProcessDefs.size() > 0)
      comboCtype.add(Dashboard.getEnvironment().Lang.GetText("Process run"));
    rightSide.setControlProblem(dialog, comboCtype, Dashboard.getEnvironment().Lang.GetText("Please select the type of check to define."));
    rightSide.MakeFiller(dialog, "CTYPE_FILLER"); //NLS-1//
    rightSide.MakeLine(dialog, 3);

    Listener saveListener = new Listener() { // Save button request
      public void handleEvent(Event event)
      {
        String ncType = "";

        // The check is always stamped with the current agent as the checking agent, whatever type
        // was chosen.
        systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "CHECKINGAGENT", Dashboard.getEnvironment().Agent.AgentName, ";"); //$NON-NLS-1$ //NLS-1//
        // TYPE is written by the CTYPE modify listener below; an unmatched value leaves the item
        // text as it was.
        ncType = getValueParm(systemCheckWork.m_szCheckData, "TYPE", ";"); //NLS-1//
        switch(ncType)
        {
          case "AGENT" : //NLS-1// 
            systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Agent connectivity"));
            // check the first agent other than the own one
            for(RepoAgent Agent : m_Agents)
            {
              if(Agent.m_szAgentName.equals(Dashboard.getEnvironment().Agent.AgentName) == false)
              {
                systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "AGENTTOCHECK", Agent.m_szAgentName, ";"); //NLS-1//
                break;
              }
            }
            break;

          case "REPOSITORY" : //NLS-1// 
            systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Repository connectivity"));
            break;

          case "TARGET" : //NLS-1// 
            systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Output target connectivity"));
            break;

          case "PROCESS" : //NLS-1// 
            systemCheckItem.setText(Dashboard.getEnvironment().Lang.GetText("Process run"));
            break;
        }
        // A non-zero return code stops here, before the item gets its data and before a new
        // placeholder entry is added.
        if(RepoSystemCheck.change(null, systemCheckWork, false, true).m_nRc != 0)
          return;

        Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(systemCheckItem, "add_alert_16x16.png", currEnv.treeIconSize); //NLS-1//
        systemCheckItem.setData(systemCheckWork);
        // A fresh "New check entry..." item is appended so that another check can be defined after
        // this one is saved.
        TreeItem treeItem = new TreeItem(Dashboard.getEnvironment().mainLeftSide.itemSystemChecks, 0);
        Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "add_alert_16x16.png", currEnv.treeIconSize); //NLS-1//
        treeItem.setText(Dashboard.getEnvironment().Lang.GetText("New check entry..."));
        systemCheckItemSelected(systemCheckItem);
      }
    };
    Control okButton = rightSide.MakePush(dialog, Dashboard.getEnvironment().Lang.GetText("Save"), saveListener, "SAVEBUTTON"); //NLS-1//

    //p$control$  Register verify listener (start)
    rightSide.addModifyListeners(dialog, new Listener() {
      public void handleEvent(Event event)
      {
        // The data is the id passed to the Make* calls, such as "CTYPE"; widgets without one are
        // ignored.
        String Id = (String) event.widget.getData();
        if(Id == null) return;

        switch(Id)
        {
          //$control$  Verify method (start)
          case "CTYPE" : //$NON-NLS-1$ //NLS-1//
            // The type is recovered by comparing the shown, translated text, so these labels must
            // match exactly the ones added to the combo above.
            String szSelection = comboCtype.getText();

            if(szSelection.equals(Dashboard.getEnvironment().Lang.GetText("Agent connectivity"))) //$NON-NLS-1$ //NLS-1//
              systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "TYPE", "AGENT", ";"); //$NON-NLS-1$ //NLS-1//
            else if(szSelection.equals(Dashboard.getEnvironment().Lang.GetText("Repository connectivity"))) //$NON-NLS-1$ //NLS-1//
              systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "TYPE", "REPOSITORY", ";"); //$NON-NLS-1$ //NLS-1//
            else if(szSelection.equals(Dashboard.getEnvironment().Lang.GetText("Output target connectivity"))) //$NON-NLS-1$ //NLS-1//
              systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "TYPE", "TARGET", ";"); //$NON-NLS-1$ //NLS-1//
            else if(szSelection.equals(Dashboard.getEnvironment().Lang.GetText("Process run"))) //$NON-NLS-1$ //NLS-1//
              systemCheckWork.m_szCheckData = setValueParm(systemCheckWork.m_szCheckData, "TYPE", "PROCESS", ";"); //$NON-NLS-1$ //NLS-1//
            break;
          //p$control$  Verify method (end)
        }
        // The combo counts as a problem while nothing is selected, and Save is enabled only when
        // the whole dialog has no problems.
        rightSide.setControlProblem(dialog, comboCtype, comboCtype.getSelectionIndex() == -1, Dashboard.getEnvironment().Lang.GetText("Please select the type of check to define."));
        rightSide.enableControl(okButton, rightSide.dialogHasProblems(dialog) == false);
      }
    });
    //p$control$  Register verify listener (end)

    Dashboard.getEnvironment().mainRightSide = new RightSide(rightSide, systemCheckItem);
    Dashboard.getEnvironment().mainRightSide.setHelpKey("NEWSYSTEMCHECK"); //$NON-NLS-1$ //NLS-1//

    //p$control$  Layout (end)
  }

  /**
   * Shows the System Check dialog.
   * @param systemCheck A RepoSystemCheck object of the requested check.
   * @return RepoSystemCheck object
   */
  public RepoSystemCheck showSystemCheckDialog(RepoSystemCheck systemCheck)
  {
    Composite dialog, inside, dialogSave;

    // The active dialog is kept so it can be removed once this dialog has been shown.
    dialogSave = Dashboard.getEnvironment().ActiveDialog;
    dialog = Dashboard.getEnvironment().mainRightSide.prepareSubDialog("System Monitoring", true, 3); //$NON-NLS-1$ //NLS-1//
    String headertext = Dashboard.getEnvironment().Lang.GetText("System Monitoring Check"); //$NON-NLS-1$ //NLS-1//
    // For check 12 of type AGENT this gives "System Monitoring Check (#12) -  Agent connectivity",
    // with two spaces after the dash.
    headertext += " (#"+systemCheck.m_nCheckId+") - "; //$NON-NLS-1$ //NLS-1//
    String cType = getValueParm(systemCheck.m_szCheckData, "TYPE", ";"); //$NON-NLS-1$ //NLS-1//
    switch(cType)
    {
      case "AGENT" : //$NON-NLS-1$ //NLS-1//
        headertext += " "+Dashboard.getEnvironment().Lang.GetText("Agent connectivity");
        break;

      case "REPOSITORY" : //$NON-NLS-1$ //NLS-1//
        headertext += " "+Dashboard.getEnvironment().Lang.GetText("Repository connectivity");
        break;

      case "TARGET" : //$NON-NLS-1$ //NLS-1//
        headertext += " "+Dashboard.getEnvironment().Lang.GetText("Output target connectivity");
        break;

      case "PROCESS" : //$NON-NLS-1$ //NLS-1//
        headertext += " "+Dashboard.getEnvironment().Lang.GetText("Process run");
        break;
    }
    dialog.getShell().setText(headertext);
    Dashboard.getEnvironment().mainRightSide.setHelpKey(dialog, "SYSTEMCHECK"); //$NON-NLS-1$ //NLS-1//
    inside = Dashboard.getEnvironment().mainRightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "MAIN", 3, 1); //$NON-NLS-1$ //NLS-1//
    ((BOSExpandBar)inside.getParent()).setPreferredHeight((int)(currEnv.WindowHeight * 0.5));
    inside.dispose();

    showSystemCheck(Dashboard.getEnvironment().mainRightSide, dialog, null, systemCheck);

    Dashboard.getEnvironment().mainRightSide.showDialog(dialog, true);
    Dashboard.getEnvironment().mainRightSide.removeDialog(null, dialogSave);

    // The object passed in is returned as it is.
    return(systemCheck);
  }
}
