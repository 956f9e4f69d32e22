package org.fenrelia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the context menu for system check tree items and handles the actions chosen from it.
 */
//CHECKSTYLE:off
public class SystemCheckItems
  {

  /**
   * Taken once when this object is built; the handlers read the tree icon size from it, while
   * other calls fetch the environment again.
   */
  private Environment currEnv = Dashboard.getEnvironment();


  /**
   * Fills the context menu for either the system checks root node or a single check. Each entry
   * stores its action string as item data, and one shared handler dispatches on it.
   */
  public void handleContextMenu(final TreeItem systemCheckItem, Menu menu)
    {
    //
    //  Menu selection handler
    //
    SelectionAdapter menuHandler = new SelectionAdapter()
      {
      public void widgetSelected(SelectionEvent e)
        {
        MenuItem  item = (MenuItem)e.widget;
        String    action = (String)item.getData();

        // Entries without an action string are ignored.
        if (action == null)
          {
          return;
          }

        if (action.equals("DELETE"))
          {
          MessageBox messageBox;

          messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
          messageBox.setText(Dashboard.ProductName);
          messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Delete check entry: %s?", new Object[] {systemCheckItem.getText()}));
          
          int rc = messageBox.open();
          if (rc == SWT.NO)
            return;

          RepoSystemCheck  systemCheck;

          systemCheck = (RepoSystemCheck)systemCheckItem.getData();

          // The repository change runs first; on a nonzero result the logs, agent and tree item
          // are left as they are.
          if (RepoSystemCheck.change(systemCheck, null, false, true).m_nRc != 0)
            {
            return;
            }

          // delete
          RepoSystemCheckLog.deleteAllUntil(systemCheck.m_nCheckId, Dashboard.ValidUntil);

          // The agent is read from the CHECKINGAGENT value in the semicolon-separated check data.
          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.deleteSystemCheck(checkingAgent, systemCheck.m_nCheckId, false);
          systemCheckItem.dispose();
          Dashboard.getEnvironment().mainLeftSide.dirtyItem = null;
          Dashboard.getEnvironment().mainRightSide.InitRightSide();
          return;
          }

        if (action.equals("COPY"))
          {
          RepoSystemCheck  systemCheck;
          RepoSystemCheck  originalSystemCheck;

          originalSystemCheck = (RepoSystemCheck)systemCheckItem.getData();
          // The clone gets a fresh id and empty last check, last problem and next check, so the
          // copy starts without the original's history.
          systemCheck = originalSystemCheck.clone();
          systemCheck.m_nCheckId = RepoSystemCheck.newCheckId();
          systemCheck.m_szLastCheck = "";
          systemCheck.m_szLastProblem = "";
          systemCheck.m_szNextCheck = "";

          // The agent is told and the tree item is created only after the repository accepted the
          // new check.
          if (RepoSystemCheck.change(null, systemCheck, false, true).m_nRc != 0)
            {
            return;
            }

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.addSystemCheck(checkingAgent, systemCheck.m_nCheckId, false);

          // The copy is inserted at index getItemCount() - 1, just ahead of the node's last child;
          // with five children it goes to index 4.
          TreeItem treeItem = new TreeItem(Dashboard.getEnvironment().mainLeftSide.itemSystemChecks, SWT.NONE, Dashboard.getEnvironment().mainLeftSide.itemSystemChecks.getItemCount() - 1);
          treeItem.setText(systemCheckItem.getText());
          if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES"))
            {
            Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "alert_16x16.png", currEnv.treeIconSize, true);
            }
          else
            {
            Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(treeItem, "alert_16x16.png", currEnv.treeIconSize);
            }
          
          treeItem.setData(systemCheck);
          return;
          }


        if (action.equals("ACTIVATE"))
          {
          RepoSystemCheck  systemCheck;
          RepoSystemCheck  originalSystemCheck;

          originalSystemCheck = (RepoSystemCheck)systemCheckItem.getData();
          systemCheck = originalSystemCheck.clone();

          // An empty INACTIVE counts as active, because the menu tests only for "YES", ignoring
          // case.
          systemCheck.m_szCheckData = setValueParm(systemCheck.m_szCheckData, "INACTIVE", "", ";");
          if (RepoSystemCheck.change(originalSystemCheck, systemCheck, false, true).m_nRc != 0)
            {
            return;
            }

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.updateSystemCheck(checkingAgent, systemCheck.m_nCheckId, systemCheck.m_szCheckData, false);

          // The repository and agent calls run before this, so the item may already be gone; SWT
          // throws on a disposed widget, so data and icon are updated only while it still exists.
          if (systemCheckItem.isDisposed())
            return;
          // The clone replaces the item's data, so the next menu and the next change() both see
          // the new INACTIVE value as the original.
          systemCheckItem.setData(systemCheck);
          Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(systemCheckItem, "alert_16x16.png", currEnv.treeIconSize);
          return;
          }

        if (action.equals("DEACTIVATE"))
          {
          RepoSystemCheck  systemCheck;
          RepoSystemCheck  originalSystemCheck;

          originalSystemCheck = (RepoSystemCheck)systemCheckItem.getData();
          systemCheck = originalSystemCheck.clone();

          systemCheck.m_szCheckData = setValueParm(systemCheck.m_szCheckData, "INACTIVE", "YES", ";");
          // A deactivated check keeps no next check time.
          systemCheck.m_szNextCheck = "";
          if (RepoSystemCheck.change(originalSystemCheck, systemCheck, false, true).m_nRc != 0)
            {
            return;
            }

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.updateSystemCheck(checkingAgent, systemCheck.m_nCheckId, systemCheck.m_szCheckData, false);

          if (systemCheckItem.isDisposed())
            return;
          systemCheckItem.setData(systemCheck);
          Dashboard.getEnvironment().mainRightSide.setImageToTreeItem(systemCheckItem, "alert_16x16.png", currEnv.treeIconSize, true);
          return;
          }

        if (action.equals("COPYTOGROUP"))
          {
          // Only the group submenu entries carry a GROUPID value.
          String newGroupId = (String)item.getData("GROUPID");
          if (newGroupId == null)
            return;

          RepoSystemCheck  systemCheck;
          RepoSystemCheck  originalSystemCheck;

          originalSystemCheck = (RepoSystemCheck)systemCheckItem.getData();
          systemCheck = originalSystemCheck.clone();

          systemCheck.m_nCheckId = RepoSystemCheck.newCheckId();
          // Only the group differs from a plain copy; no tree item is created here.
          systemCheck.m_szGroupId = newGroupId;
          systemCheck.m_szLastCheck = "";
          systemCheck.m_szLastProblem = "";
          systemCheck.m_szNextCheck = "";
          if (RepoSystemCheck.change(null, systemCheck, false, true).m_nRc != 0)
            {
            return;
            }

          String checkingAgent = getValueParm(systemCheck.m_szCheckData, "CHECKINGAGENT", ";");
          Dashboard.getEnvironment().Agent.addSystemCheck(checkingAgent, systemCheck.m_nCheckId, false);
          return;
          }


        if (action.equals("BACKUP_ALL"))
          {
          ArrayList<RepoSystemCheck> SystemChecks;

          // Loads the checks of the current group as of the current UTC time; with none, nothing
          // is written.
          SystemChecks = RepoSystemCheck.get(Dashboard.getEnvironment().GroupId, 0, TimeStamp.getNowUTC());
          if (SystemChecks != null && SystemChecks.size() > 0)
            {
            String    szTemplateFileName;

            // The backup text holds all check statements first, followed by each check's log
            // statements.
            szTemplateFileName = RepoSystemCheck.getBackupStatements(SystemChecks);
            for (RepoSystemCheck systemCheck : SystemChecks)
              {
              ArrayList<RepoSystemCheckLog>  SystemCheckLogs;

              SystemCheckLogs = RepoSystemCheckLog.get(systemCheck.m_nCheckId, "");
              if (SystemCheckLogs != null && SystemCheckLogs.size() > 0)
                {
                szTemplateFileName = szTemplateFileName + RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
                }
              }

            String szInitFileName;
            // The date in the name is local time, e.g. ProductShort +
            // "-Repository-Backup-SystemChecks-yyyy-MM-dd.tcVRCF".
            szInitFileName = Dashboard.ProductShort + "-Repository-Backup-SystemChecks-" + (new SimpleDateFormat("yyyy-MM-dd").format(new Date())) + ".tcVRCF";
            szInitFileName = RepoBackup.getBackupFileName(szInitFileName, true, false);
            // A null name ends the action without writing anything.
            if (szInitFileName == null)
              return;

            RepoBackup.saveBackupStatementsToFile(szInitFileName, szTemplateFileName, "Backup of System Checks", false);
            }

          return;
          }

        if (action.equals("BACKUP"))
          {
          // This backup holds the check's own statements only, without its log.
          ArrayList<RepoSystemCheck> SystemChecks;                                              // single RepoSystemCheck
          RepoSystemCheck systemCheck = (RepoSystemCheck)systemCheckItem.getData();
          SystemChecks = new ArrayList<RepoSystemCheck>();
          SystemChecks.add(systemCheck);

          String    szTemplateFileName;

          szTemplateFileName = RepoSystemCheck.getBackupStatements(SystemChecks);

          String szInitFileName;
          // The check id is part of the name, e.g. check 42 gives
          // "...-SystemCheck-42-yyyy-MM-dd.tcVRCF".
          szInitFileName = Dashboard.ProductShort + "-Repository-Backup-SystemCheck-" + systemCheck.m_nCheckId + "-" + (new SimpleDateFormat("yyyy-MM-dd").format(new Date())) + ".tcVRCF";
          szInitFileName = RepoBackup.getBackupFileName(szInitFileName, true, false);
          if (szInitFileName == null)
            return;

          RepoBackup.saveBackupStatementsToFile(szInitFileName, szTemplateFileName, "Backup of System Check \"" + systemCheck.m_nCheckId + "\"", false);

          return;
          }

        if (action.equals("BACKUP+LOG"))
          {
          // Same as BACKUP, but the check's log statements are appended when there are any.
          ArrayList<RepoSystemCheck> SystemChecks;                                              // single repo-systemcheck
          RepoSystemCheck systemCheck = (RepoSystemCheck)systemCheckItem.getData();
          SystemChecks = new ArrayList<RepoSystemCheck>();
          SystemChecks.add(systemCheck);

          String    szTemplateFileName;

          szTemplateFileName = RepoSystemCheck.getBackupStatements(SystemChecks);

          ArrayList<RepoSystemCheckLog>  SystemCheckLogs;

          SystemCheckLogs = RepoSystemCheckLog.get(systemCheck.m_nCheckId, "");
          if (SystemCheckLogs != null && SystemCheckLogs.size() > 0)
            {
            szTemplateFileName = szTemplateFileName + RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
            }

          String szInitFileName;
          szInitFileName = Dashboard.ProductShort + "-Repository-Backup-SystemCheck-" + systemCheck.m_nCheckId + "-" + (new SimpleDateFormat("yyyy-MM-dd").format(new Date())) + ".tcVRCF";
          szInitFileName = RepoBackup.getBackupFileName(szInitFileName, true, false);
          if (szInitFileName == null)
            return;

          RepoBackup.saveBackupStatementsToFile(szInitFileName, szTemplateFileName, "Backup of System Check \"" + systemCheck.m_nCheckId + "\"", false);

          return;
          }
        }
      };


    //
    //  create the menu entries for the system check node
    //
    if (systemCheckItem == Dashboard.getEnvironment().mainLeftSide.itemSystemChecks)
      {
      MenuItem newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Backup system monitoring check entries"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("BACKUP_ALL");
      }
    else
      {
      RepoSystemCheck  systemCheck = (RepoSystemCheck)systemCheckItem.getData();
      // Items without a RepoSystemCheck get no entries.
      if (systemCheck == null)
        return;

      MenuItem newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Copy entry"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("COPY");

      newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Delete"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("DELETE");

      // Only one of Activate and Deactivate is offered, chosen by INACTIVE being "YES".
      if (getValueParm(systemCheck.m_szCheckData, "INACTIVE", ";").equalsIgnoreCase("YES"))
        {
        newitem = new MenuItem(menu, SWT.NONE);
        newitem.setText(Dashboard.getEnvironment().Lang.GetText("Activate system check"));
        newitem.addSelectionListener(menuHandler);
        newitem.setData("ACTIVATE");
        }
      else
        {
        newitem = new MenuItem(menu, SWT.NONE);
        newitem.setText(Dashboard.getEnvironment().Lang.GetText("Deactivate system check"));
        newitem.addSelectionListener(menuHandler);
        newitem.setData("DEACTIVATE");
        }

      newitem = new MenuItem(menu, SWT.SEPARATOR);

      newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Backup system check entry"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("BACKUP");

      newitem = new MenuItem(menu, SWT.NONE);
      newitem.setText(Dashboard.getEnvironment().Lang.GetText("Backup system check entry and problem log"));
      newitem.addSelectionListener(menuHandler);
      newitem.setData("BACKUP+LOG");

      ArrayList<RepoGroup> Groups = RepoGroup.get("", TimeStamp.getNowUTC());
      // More than one group is required, since the current group is never listed.
      if (Groups != null && Groups.size() > 1)
        {
        MenuItem itemCopyToGroup = new MenuItem(menu, SWT.CASCADE);
        itemCopyToGroup.setText(Dashboard.getEnvironment().Lang.GetText("Copy to group"));
        Menu groupMenu = new Menu(itemCopyToGroup);
        itemCopyToGroup.setMenu(groupMenu);
        
        for (RepoGroup Group : Groups)
          {
          if (Dashboard.getEnvironment().GroupId.equals(Group.m_szGroupId))
            continue;
          // Groups whose id starts with "$" are listed only when CTRL was held while the menu was
          // built.
          if (Dashboard.fCTRLKeyPressed || !Group.m_szGroupId.startsWith("$"))
            {
            MenuItem group = new MenuItem(groupMenu, SWT.NONE);
            group.setText(Group.m_szGroupId);
            group.addSelectionListener(menuHandler);
            // The untyped data holds the action, and the keyed data holds the target group id.
            group.setData("COPYTOGROUP");
            group.setData("GROUPID", Group.m_szGroupId);
            }
          }
        }
      }
    }

  }
