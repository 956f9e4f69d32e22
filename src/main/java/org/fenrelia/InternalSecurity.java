/*
 * Builds the SWT screens for an agent's security: a settings page that chooses no, external, LDAP
 * or internal security, and a tree editor for the agent's internal users, groups, profiles and
 * access grants. Every read and write goes through currEnv.Agent, either as fixed-width codepoint
 * requests whose replies begin with an eight-character return code, or as UA* helper calls that
 * return Properties arrays or success flags. Each tree item carries a Properties object whose
 * Stage number drives lazy loading in buildSecurityItems, the menu built by
 * handleSecurityContextMenu and the drag-and-drop rules. Each dialog saves currEnv.ActiveDialog
 * when it opens and hands it back to removeDialog on OK or Cancel.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class InternalSecurity {
  /**
   * Captured once when the instance is created. Every dialog, agent request and translated text
   * below goes through it, so an instance keeps working with the environment that was current at
   * construction.
   */
  private Environment currEnv = Dashboard.getEnvironment();
  /**
   * Set from the caller's value by AgentSecurityDialog(RepoAgent,String). The profile context menu
   * reads it later to decide whether the access test is enabled, so it has to be set before a
   * profile item's menu is built.
   */
  private String m_SecType;                     // (I)nternal/(E)xternal/(L)DAP/(N)o
  
  /**
   * Prefixes offered in the combo when SecurityProfileDialog creates a new profile. The chosen
   * prefix and the typed name are joined with a dot, so LIST plus DB2TABLES.* gives
   * LIST.DB2TABLES.*.
   */
  private final String[] profiles = new String[]{
    "LIST",
    "QUERY",
    "ALTER",
    "EXECUTE",
    "LOAD.MEMBER",
    "MVSFILE",
    "USERDEF",
    "GROUPDEF",
    "PROFILEDEF",
    "AGENT",
    "PROCESS",
    "JOBS",
    "SYSTEM"
        ,"USER"
        ,"AUTOSTART"
        ,"SENDMAIL"
        ,"REPOSITORY"
        ,"QUERY.REPOSITORY"
        ,"MONITORREPOSITORY"
        ,"QUERY.MONITORREPOSITORY"
  };

  /**
   * Levels offered for a profile's universal access and for every grant dialog. AdjustAccessDialog
   * preselects the entry whose text equals the stored USERGROUPACCESS, so these texts must match
   * what the agent returns.
   */
  private final String[] AllRights = new String[]{ // defined access types
    "NONE",
    "READ",
    "UPDATE",
    "CONTROL"
  };
  /**
   * Levels a user can be tested against in TestAccessFromProfileDialog. NONE is left out here, so
   * a test always names READ, UPDATE or CONTROL.
   */
  private final String[] TestRights = new String[]{ // defined access types
    "READ",
    "UPDATE",
    "CONTROL"
  };

  /**
   * Mutable boolean holder. Anonymous listeners can only capture effectively final locals, so the
   * grant dialogs keep a final Flag and let their OK listener write the result into value.
   */
  private class Flag{
   public boolean value;
  }

  /**
   * Profiles that SetupStartingSecurity creates on an agent that has no security data yet. Each
   * one is created with universal access NONE and is then granted CONTROL to the new maintenance
   * group, in array order. The .* endings use the same form that buildSecurityItems displays after
   * it turns .% into .*.
   */
  private final String[] InitialProfiles = new String[]{ // Initial setup of profiles
    "AGENT.*",
    "AUTOSTART.*",     
    "ALTER.DB2TABLE.*",
    "ALTER.DBNAMES",
    "ALTER.EXASOLSUBSYS",
    "ALTER.IFXSUBSYS",
    "DELETE.DBNAMES",
    "DELETE.EXASOLSUBSYS",
    "DELETE.IFXSUBSYS",
    "DELETE.PROCESSHISTORY",
    "EXECUTE.DB2SQL.*",
    "EXECUTE.EXASOLSQL",
    "EXECUTE.IFXSQL",
    "EXECUTE.MSSQLSQL.*",
    "EXECUTE.MYSQLSQL",
    "EXECUTE.MARIADBSQL",
    "EXECUTE.ORASQL.*",
    "EXECUTE.ODBCSQL",
    "EXECUTE.PGSQL.*",
    "EXECUTE.TDSQL",
    "EXECUTE.JDBCSQL.*",
    "JOBS.*",
    "LIST.ADABASSVCS",
    "LIST.ADABAS.*",
    "LIST.AGENTS",
    "LIST.CATALOG.*",
    "LIST.CICSFILES.*",
    "LIST.CICSSYSTEMS",
    "LIST.DB2CREATORS.*",
    "LIST.DB2TABLES.*",
    "LIST.DBNAMES",
    "LIST.DSNAMES",
    "LIST.EXASOLDBINFO",
    "LIST.EXASOLSCHEMATA",
    "LIST.EXASOLSUBSYS",
    "LIST.EXASOLTABLES.*",
    "LIST.GROUPDEF",
    "LIST.IFXSUBSYS",
    "LIST.IFXTABLES.*",
    "LIST.LABELS",
    "LIST.LIBRARIES",
    "LIST.LIBRARY.*",
    "LIST.MEMBER.*",
    "LIST.MSSQLDBINFO.*",
    "LIST.MSSQLSCHEMATA.*",
    "LIST.MSSQLTABLES.*",
    "LIST.MYSQLDBINFO",
    "LIST.MYSQLSCHEMATA",
    "LIST.MYSQLTABLES.*",
    "LIST.MARIADBDBINFO",
    "LIST.MARIADBSCHEMATA",
    "LIST.MARIADBTABLES.*",
    "LIST.ODBCDSN",
    "LIST.ODBCTABLES.*",
    "LIST.ORACREATORS.*",
    "LIST.ORADBINFO.*",
    "LIST.ORATABLES.*",
    "LIST.PGDBINFO.*",
    "LIST.PGSCHEMATA.*",
    "LIST.PGTABLES.*",
    "LIST.POWER.*",
    "LIST.PROFILEDEF",
    "LIST.PROCESSES",
    "LIST.PROCESSHISTORY",
    "LIST.TAPES",
    "LIST.TDSCHEMATA",
    "LIST.TDTABLES.*",
    "LIST.JDBCVER.*",
    "LIST.JDBCSCHEMATA.*",
    "LIST.JDBCTABLES.*",
    "LIST.URTS",
    "LIST.USER",
    "LIST.USERDEF",
    "LIST.VOLUME.*",
    "LIST.VOLUMES",
    "LIST.VSAM",
    "LOAD.MEMBER.*",
    "MONITORREPOSITORY",
    "MVSFILE.*",
    "PROCESS.*",
    "QUERY.DB2TABLE.*",
    "QUERY.EXASOLSUBSYS.*",
    "QUERY.EXASOLTABLE.*",
    "QUERY.IFXSUBSYS.*",
    "QUERY.IFXTABLE.*",
    "QUERY.JDBCTABLE.*",
    "QUERY.MARIADBTABLE.*",
    "QUERY.MONITORREPOSITORY.*",
    "QUERY.MSSQLTABLE.*",
    "QUERY.MYSQLTABLE.*",
    "QUERY.ODBCTABLE.*",
    "QUERY.ORAPARTITION.*",
    "QUERY.ORATABLE.*",
    "QUERY.PGTABLE.*",
    "QUERY.REPOSITORY.*",
    "QUERY.TDTABLE.*",
    "REPOSITORY",
    "SENDMAIL",
    "SYSTEM.CLASSINFO",
    "SYSTEM.LISTLOG",
    "SYSTEM.LISTSTARTUP",
    "SYSTEM.SECURITY",
    "SYSTEM.SHUTDOWN",
    "SYSTEM.TRACE",
    "URTFILES",
    "USER.*",
    "VSELIB.*",
    "VSEPOWER.*",
    "USERDEF.*",
    "GROUPDEF.*",
    "PROFILEDEF.*"
  };

  /**
   * Entry point that takes an agent's display name. It looks the stripped name up in the
   * repository for the current group and opens the settings page for the first match. If the
   * lookup returns null or an empty list, no dialog opens and no message is shown.
   */
  public void AgentSecurityDialog(String Agent,String SecType) // Simple start
  {
    // Agent name might be followed by a comment in parentheses
    String szAgent = Agent;
    // lastIndexOf cuts only at the last " (", so "AGENT1 (test system)" becomes "AGENT1". A name
    // without that sequence is used as given.
    int nIndex = Agent.lastIndexOf(" (");
    if( nIndex != -1 )
      szAgent = Agent.substring(0, nIndex);
    ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, szAgent, "", "");
    if( Agents != null && Agents.size() > 0 )
      AgentSecurityDialog(Agents.get(0),SecType);
  }

  
  /**
   * Reads the agent's LDAP configuration into Properties under the keys USERNAME, PASSWORD,
   * SERVERPORT, BASEDN and FILTER. An empty object comes back for platforms whose name starts with
   * z, and after a non-zero return code once the error has been shown. Callers therefore read
   * every key with a default.
   */
  public Properties getLDAPSettings(RepoAgent Agent) { 
    Properties LDAP = new Properties();

    // LDAP not available on z/OS platform
    if( Agent.m_szPlatform.startsWith("z") )
      return LDAP;

    // Codepoint 4162 is sent with an empty payload. Only a reply starting with 00000000 is parsed;
    // any other eight-character code goes to showAgentError.
    String CPReturn = currEnv.Agent.SendReceiveCodepoint(4162,"",3,Agent.m_szAgentName);
    String rc = CPReturn.substring(0,8);
    if( !rc.equals("00000000") )  {
      currEnv.Agent.showAgentError(rc, CPReturn);
      return LDAP;
    }

    // Username, password, server port, base.dn, filter
    LDAP.setProperty("USERNAME", CPReturn.substring( 8,72).trim() );
    // Reply layout after the return code: user at 8..71 (64 chars), password at 72..135 (64),
    // server and port at 136..215 (80), base DN at 216..465 (250), a five-digit filter length at
    // 466..470, and the filter itself from 471. These widths match the %-64s%-64s%-80s%-250s
    // layout that setLDAPSettings sends. Every field is trimmed.
    LDAP.setProperty("PASSWORD", CPReturn.substring(72,136).trim() );
    LDAP.setProperty("SERVERPORT",CPReturn.substring(136,216).trim() );
    LDAP.setProperty("BASEDN",CPReturn.substring(216,466).trim() );
    // The filter has a variable length. A length field of 00012 reads the twelve characters at
    // 471..482. A reply shorter than 471 plus that length makes substring throw
    // StringIndexOutOfBoundsException.
    int lenFilter = AgentCommunication.parseInt(CPReturn.substring(466,471));
    LDAP.setProperty("FILTER",CPReturn.substring(471,471+lenFilter).trim() );
    return LDAP;
  }

  /**
   * Sends codepoint 4168 and returns the 80 characters that follow the return code, untrimmed, so
   * a short name comes back padded with trailing blanks. On a non-zero code the error is shown and
   * an empty string is returned.
   */
  public String getSecurityAgent(String Agent) {
    String CPReturn = currEnv.Agent.SendReceiveCodepoint(4168,"",3,Agent);
    String rc = CPReturn.substring(0,8);
    if( !rc.equals("00000000") )  {
      currEnv.Agent.showAgentError(rc, CPReturn);
      return "";
    }
    String agent = CPReturn.substring(8,88);
    return agent;
  }

  /**
   * Sends codepoint 4170 with the name left-aligned and blank-padded to 80 characters. Returns 0
   * on success, or -1 after the agent error has been shown. %-80s pads but never truncates, so a
   * longer name makes the payload longer than 80. The settings page passes an empty name for
   * "none", which sends 80 blanks.
   */
  public int setSecurityAgent(String SecurityAgent,String Agent) {
    String CPReturn = currEnv.Agent.SendReceiveCodepoint(
                                              4170,
                                              String.format("%-80s",SecurityAgent),
                                              3, Agent);
    String rc = CPReturn.substring(0,8);
    if( !rc.equals("00000000") )  {
      currEnv.Agent.showAgentError(rc, CPReturn);
      return -1;
    }
    return 0;
  }
  
  /**
   * Writes LDAP settings from Properties using the keys that getLDAPSettings fills. A missing key
   * is sent as an empty, blank-padded field. Returns 0 on success, or -1 after the agent error has
   * been shown.
   */
  public int setLDAPSettings(Properties LDAP,String Agent) {
    // Fields are left-aligned and padded to 64, 64, 80 and 250 characters but never truncated, so
    // an overlong value shifts every field after it. The five-character slot in front of the
    // filter is always sent as 00000, followed by the unpadded filter text.
    String CPReturn = currEnv.Agent.SendReceiveCodepoint(
                                              4164,
         // "User Password ServerPort BaseDN Filter"
                                            String.format("%-64s%-64s%-80s%-250s00000%s",
                                              LDAP.getProperty("USERNAME",""),
                                              LDAP.getProperty("PASSWORD",""),
                                              LDAP.getProperty("SERVERPORT",""),
                                              LDAP.getProperty("BASEDN",""),
                                              LDAP.getProperty("FILTER","")  ),
                                              3, Agent);
    String rc = CPReturn.substring(0,8);
    if( !rc.equals("00000000") )  {
      currEnv.Agent.showAgentError(rc, CPReturn);
      return -1;
    }
    return 0;
  }

  /**
   * Sends the same 4164 request as the Properties overload, with each field given separately; the
   * settings page's OK handler uses this form. String.format renders a null argument as the text
   * "null", so callers pass empty strings instead.
   */
  public int setLDAPSettings(String Username,String Password,String Serverport,
                              String BaseDN, String Filter,String Agent) {
    String CPReturn = currEnv.Agent.SendReceiveCodepoint(
                                              4164,
                                              String.format("%-64s%-64s%-80s%-250s00000%s",
                                              Username,Password,Serverport,
                                              BaseDN,Filter),
                                              3, Agent);
    String rc = CPReturn.substring(0,8);
    if( !rc.equals("00000000") )  {
      currEnv.Agent.showAgentError(rc, CPReturn);
      return -1;
    }
    return 0;
  }

  /**
   * Lists directory entries below DN through codepoint 4166. The result is a singly linked list of
   * LDAPEntry objects, returned as its head, each with its 64-character Entry name, its DN and its
   * AttributeValue array filled. Returns null after showing the error when the return code is not
   * 00000000. It also returns null when the reply holds nothing beyond the return code.
   */
  public LDAPEntry DisplayLDAPDirectory(String Username,String Password,String Serverport,
  		                                String DN, String Agent) {

    LDAPEntry First = null;
    LDAPEntry Last = null;

    // The payload is user, password and server padded to 64, 64 and 80 characters, followed by the
    // DN unpadded. Its widths add up to 208, so the DN starts at payload offset 208.
    String CPReturn = currEnv.Agent.SendReceiveCodepoint(
                                              4166,
                                              String.format("%-64s%-64s%-80s%s",
                                              Username,Password,Serverport,DN),
                                              3, Agent);
    String rc = CPReturn.substring(0,8);
    if( !rc.equals("00000000") )  {
      currEnv.Agent.showAgentError(rc, CPReturn);
      return null;
    }
    System.out.println(CPReturn);
    // Parsing starts right after the return code. Each record is a 64-character entry name, a
    // five-digit DN length, the DN, a five-digit attribute count, then one five-digit length plus
    // its text per attribute. For example, "00003" followed by "o=x" gives DN o=x and moves Pos
    // forward by 8.
    int Pos = 8;
    int totallen = CPReturn.length();

    while( Pos < totallen ) {
      int len = 0;
      int count = 0;
      LDAPEntry cur = new LDAPEntry();

      cur.Entry = CPReturn.substring(Pos,Pos+64);
      Pos +=64;
      // A non-numeric DN length or attribute count throws NumberFormatException out of the method.
      // Only the attribute reads below are inside a try block.
      len = Integer.parseInt(CPReturn.substring(Pos,Pos+5));
      Pos +=5;
      cur.DN = CPReturn.substring(Pos,Pos+len);
      Pos +=len;

      count = Integer.parseInt(CPReturn.substring(Pos,Pos+5));
      Pos +=5;
      cur.AttributeValue = new String[count];

      System.out.println(String.format("Entry: %s \nDN: %s \ncount: %d",cur.Entry,cur.DN,count));
      for (int i = 0; i < count; i++) {
        // If an attribute runs past the end of the reply, the catch sets that slot to an empty
        // string and pushes Pos past totallen. Every later read for this entry fails the same way,
        // so the remaining slots also end up empty and the outer loop stops after this entry is
        // linked.
        try {
          len = Integer.parseInt(CPReturn.substring(Pos,Pos+5));
          Pos +=5;
          cur.AttributeValue[i] =  CPReturn.substring(Pos,Pos+len);
          Pos +=len;
          System.out.println("attribute: " + cur.AttributeValue[i]);
        }
        catch(Exception e) {
          System.out.println("error, premature end");
          Pos = totallen+1;
          cur.AttributeValue[i] = "";
        }
      }

      // Appends at the tail, so the list keeps the order of the reply and the first record becomes
      // the head.
      if( Last!=null )
        Last.next=cur;
      else
        First = cur;
      Last = cur;
      cur.next = null;

      System.out.println(Pos+"");

    }
    return First;
  }

  /**
   * Builds the settings page for one agent: an options panel with four radio choices (none,
   * external agent, LDAP, internal), an LDAP panel that can browse the directory, and OK and
   * Cancel buttons. The preselected radio, the enabled controls and the visible panel all follow
   * szOldSecType (N, E, L or I). Nothing is sent to the agent until OK, and then only when the
   * chosen type differs from szOldSecType.
   */
  public void AgentSecurityDialog(RepoAgent Agent,String szOldSecType) {

    m_SecType = szOldSecType;  // Internal Security Type (I: Internal, L: LDAP, E: external, N: no)

    // Saved so that OK and Cancel can give the previous dialog back through removeDialog.
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog("Security Settings",2);

    // Connected agents fill the external-agent combo. Each entry shows SYS-ID, or NAME when SYS-ID
    // is missing.
    Properties[] Agents = currEnv.Agent.getConnectedAgents(Agent.m_szAgentName); // Connected agents
    String[] AgentNames = new String[Agents.length];
    for( int i=0; i<Agents.length;i++)
      AgentNames[i] = Agents[i].getProperty("SYS-ID",Agents[i].getProperty("NAME"));

    Composite Security = currEnv.mainRightSide.prepareExpandBarDialog(dialog,SWT.NONE, 2,"MAIN",2,300);

    Button radioNS = currEnv.mainRightSide.MakeRadio(Security,currEnv.Lang.GetText("none"),
        (szOldSecType.equals("N") ? true : false ),"NOSECURITY");
    currEnv.mainRightSide.MakeFiller(Security);

    Button radioES = currEnv.mainRightSide.MakeRadio(Security,currEnv.Lang.GetText("external agent"),
        (szOldSecType.equals("E") ? true : false ),"EXTERNSECURITYAGENT");
    CCombo cES = currEnv.mainRightSide.MakeCombo(Security, AgentNames,SWT.READ_ONLY,1, "ExternalManagerChoice",300);
    // The current security agent is fetched only for an existing external setup. getSecurityAgent
    // returns the name padded to 80 characters, and that padded text is set into the combo.
    if( szOldSecType.equals("E"))
      cES.setText(getSecurityAgent( Agent.m_szAgentName));

    Button radioLS = currEnv.mainRightSide.MakeRadio(Security,currEnv.Lang.GetText("LDAP"),
        (szOldSecType.equals("L") ? true : false ),"LDAPSECURITY");
    currEnv.mainRightSide.MakeFiller(Security,"LDAP_LABEL");

    // Internal security
    Listener ISListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          if( currEnv.Agent!=null ) {
            AgentInternalSecurityDialog(Agent);
          }
          break;
        default:
        }
      }
    };
    Button radioIS = currEnv.mainRightSide.MakeRadio(Security,currEnv.Lang.GetText("internal"),
        (szOldSecType.equals("I") ? true : false ),"INTERNALSECURITY");
    CLabel ISButton = currEnv.mainRightSide.MakePush(Security, currEnv.Lang.GetText("Maintain"), SWT.FLAT,"INTERNALSECURITYDIALOG",ISListener,
        szOldSecType.equals("I") ? true : false);
    // Reuses the GridData that MakePush attached and sets it back, so the Maintain push sits at
    // the right edge of its cell.
    GridData data = (GridData)ISButton.getLayoutData();
    data.horizontalAlignment = SWT.RIGHT;
    ISButton.setLayoutData(data);
    
    currEnv.mainRightSide.setExpandItem(Security, currEnv.Lang.GetText("Security Options"),"SECURITY EXPANDBAR",true);

    // Loaded once when the page opens. On z platforms and after an agent error, the LDAP fields
    // start empty because getLDAPSettings then returns empty Properties.
    Properties pLDAP = getLDAPSettings(Agent);

    Composite LDAP = currEnv.mainRightSide.prepareExpandBarDialog(dialog,2,"MAIN",2);
    currEnv.mainRightSide.MakeLabel(LDAP,currEnv.Lang.GetText("Server and Port:"),SWT.NONE,3,null);
    final Text IP = currEnv.mainRightSide.MakeEdit(LDAP, pLDAP.getProperty("SERVERPORT",""),SWT.NONE,"SERVERPORT",300);

    currEnv.mainRightSide.MakeLabel(LDAP,currEnv.Lang.GetText("Benutzername:"),SWT.NONE,3,null);
    final Text User = currEnv.mainRightSide.MakeEdit(LDAP, pLDAP.getProperty("USERNAME",""),SWT.NONE,"USERNAME",300);
    currEnv.mainRightSide.MakeLabel(LDAP,currEnv.Lang.GetText("Password:"),SWT.NONE,3,null);
    final Text PWD = currEnv.mainRightSide.MakeEdit(LDAP, pLDAP.getProperty("PASSWORD",""),SWT.PASSWORD,"PASSWORD",300);

    currEnv.mainRightSide.MakeLabel(LDAP,currEnv.Lang.GetText("Base-DN:"),SWT.NONE,3,null);
    // The base-DN field and the Test push share a two-column group, so the push sits next to the
    // field.
    Composite LDAPextra = currEnv.mainRightSide.MakeGroup(LDAP,SWT.NONE,"",new GridLayout(2,false));
    final Text DN = currEnv.mainRightSide.MakeEdit(LDAPextra, pLDAP.getProperty("BASEDN",""),SWT.NONE,"BASEDN",0);
    GridData dataDn = new GridData(SWT.FILL, SWT.FILL, true, false);
    dataDn.horizontalIndent = 2;
    dataDn.widthHint = 267;
    DN.setLayoutData(dataDn);

    final CLabel LDAPButton = currEnv.mainRightSide.MakePush(LDAPextra, currEnv.Lang.GetText("Test"), SWT.FLAT,"LDAPTest",null,true);

    currEnv.mainRightSide.MakeLabel(LDAP,currEnv.Lang.GetText("Filter (optional):"),SWT.NONE,3,null);
    final Text Filter = currEnv.mainRightSide.MakeEdit(LDAP, pLDAP.getProperty("FILTER",""),SWT.NONE,"FILTER",300);

    // Marks each LDAP field as a problem only while the LDAP radio is selected and the field is
    // empty. After each check it enables OK and the Test push only if the whole dialog has no
    // problems. Switching to another radio reruns the checks with the LDAP condition false, which
    // clears those marks and unblocks OK.
    Listener changeListener = new Listener() {
      public void handleEvent(Event event) {
        if( event.type == SWT.Modify || event.type == SWT.Selection) {
          currEnv.mainRightSide.setControlProblem(dialog, IP, radioLS.getSelection() && IP.getText().isEmpty(),
                                       currEnv.Lang.GetText("Please specify server and port"));
          currEnv.mainRightSide.setControlProblem(dialog, User, radioLS.getSelection() && User.getText().isEmpty(),
                                       currEnv.Lang.GetText("Please specify a user name"));
          currEnv.mainRightSide.setControlProblem(dialog, PWD, radioLS.getSelection() && PWD.getText().isEmpty(),
                                       currEnv.Lang.GetText("Please specify a password"));
          currEnv.mainRightSide.setControlProblem(dialog, DN, radioLS.getSelection() && DN.getText().isEmpty(),
                                       currEnv.Lang.GetText("Please specify a base-DN"));
          CLabel Ok = (CLabel)currEnv.mainRightSide.getControl(dialog, "OK");
          if( Ok!=null && !Ok.isDisposed())
            currEnv.mainRightSide.enableControl(Ok, !currEnv.mainRightSide.dialogHasProblems(dialog));
          if( LDAPButton!=null && !LDAPButton.isDisposed())
            currEnv.mainRightSide.enableControl(LDAPButton, !currEnv.mainRightSide.dialogHasProblems(dialog));
        }
     }
    };
    // Registered on both panels, so changes in the options panel (radio choice) and in the LDAP
    // fields both rerun the checks.
    currEnv.mainRightSide.addModifyListeners(Security, changeListener);
    currEnv.mainRightSide.addModifyListeners(LDAP, changeListener);

    // The first tree browses directory entries. The second lists the attributes of the entry
    // selected in the first.
    final Tree LDAPDN = new Tree(LDAP,SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL| SWT.BORDER | SWT.MULTI | SWT.FLAT);
    final Tree LDAPFilter= new Tree(LDAP,SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.MULTI | SWT.FLAT);

    GridData LDAPDNData = new GridData(SWT.FILL, SWT.FILL, true, true);
    LDAPDNData.heightHint = 300;
    LDAPDNData.widthHint  = 100;
    LDAPDN.setLayoutData(LDAPDNData);
    // Both trees share one GridData object, so changing its hints changes both.
    LDAPFilter.setLayoutData(LDAPDNData);

    // Reloads the top level of the directory from the base-DN field. The first record of the reply
    // is skipped, and each following record becomes an item that holds its LDAPEntry. Each item
    // also gets an empty child so SWT shows an expand arrow; the Expand listener replaces that
    // child with the real entries.
    Listener DNListener = new Listener() {
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          LDAPDN.removeAll();
          LDAPEntry curEntry = DisplayLDAPDirectory(User.getText(),PWD.getText(),IP.getText(),DN.getText(),Agent.m_szAgentName);
          if( curEntry!=null)
            curEntry = curEntry.next;
          while( curEntry != null) {
            TreeItem DN = new TreeItem(LDAPDN, SWT.NONE);
            DN.setText(curEntry.Entry);
            DN.setData(curEntry);
            currEnv.mainRightSide.setImageToTreeItem(DN,"treedir.png",currEnv.treeIconSize);
            new TreeItem(DN, SWT.NONE); // placeholder so the entry can be expanded
            curEntry = curEntry.next;
          }
          break;
        default:
          break;
        }
      }
  };

    // Selecting exactly one entry lists its attribute values. A value whose first semicolon is
    // after its first character is split there: "uid;User ID" shows uid with the tooltip User ID,
    // while "cn" or ";x" stay whole. Each item keeps the full value as its data.
    LDAPDN.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        TreeItem[] selection = LDAPDN.getSelection();
        if(selection.length==1) {
          LDAPFilter.removeAll();
          LDAPEntry curEntry  = (LDAPEntry)selection[0].getData();
          for (int i = 0; i < curEntry.AttributeValue.length; i++) {
            TreeItem Filter = new TreeItem(LDAPFilter, SWT.NONE);
            if(curEntry.AttributeValue[i].indexOf(";")>0) {
              Filter.setText(
                  curEntry.AttributeValue[i].substring(0,curEntry.AttributeValue[i].indexOf(";")) );
              currEnv.mainRightSide.addTreeItemToolTip(Filter,
                  curEntry.AttributeValue[i].substring(curEntry.AttributeValue[i].indexOf(";")+1,curEntry.AttributeValue[i].length()) );
            }
            else {
              Filter.setText( curEntry.AttributeValue[i]);
            }
            Filter.setData(curEntry.AttributeValue[i]);
            currEnv.mainRightSide.setImageToTreeItem(Filter,"treefile.png",currEnv.treeIconSize);
          }
          return;
        }
      }
    });

    // A right-click on a single entry copies its DN into the base-DN field, so the next Test lists
    // below that entry.
    LDAPDN.addListener(SWT.MenuDetect, new Listener() {
      @Override
      public void handleEvent(Event e) {
        TreeItem[] selection = LDAPDN.getSelection();
        if(selection.length==1) {
          LDAPEntry curEntry = (LDAPEntry)selection[0].getData();
          DN.setText(curEntry.DN);
        }
      }
    });

    // Expand DN
    LDAPDN.addListener(SWT.Expand, new Listener() {
      public void handleEvent(Event e) {
        // Expanding an entry removes its children, including the empty one, and queries the
        // directory again with the entry's DN. As with Test, the first returned record is skipped
        // and the rest become expandable children. The query uses the user, password and server
        // fields as they read now, not the values used for the parent.
        TreeItem selection = (TreeItem) e.item;
        LDAPEntry curEntry  = (LDAPEntry)selection.getData();
        selection.removeAll();
        LDAPEntry newEntry = DisplayLDAPDirectory(User.getText(),PWD.getText(),IP.getText(),curEntry.DN,Agent.m_szAgentName);
        if (newEntry!=null)
          newEntry=newEntry.next;
        while( newEntry != null) {
          TreeItem DN = new TreeItem(selection, SWT.NONE);
          DN.setText(newEntry.Entry);
          DN.setData(newEntry);
          currEnv.mainRightSide.setImageToTreeItem(DN,"treedir.png",currEnv.treeIconSize);
          new TreeItem(DN, SWT.NONE); // placeholder so the entry can be expanded
          newEntry = newEntry.next;
        }
      }
    });

    // Picking an attribute writes a filter that matches person objects by that attribute. For
    // example, uid gives (&(objectclass=person)(uid={#user#})), with {#user#} written exactly as
    // shown.
    LDAPFilter.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        TreeItem[] selection = LDAPFilter.getSelection();
        if(selection.length==1) {
          switch( e.type ) {
          case SWT.Selection:
            Filter.setText("(&(objectclass=person)("+selection[0].getText()+"={#user#}))");
            break;
          }
        }
      }
    });

    // Only the primary mouse button starts the directory query. The event is forwarded to
    // DNListener, which acts on MouseDown.
    LDAPButton.addListener(SWT.MouseDown, new Listener() {
      @Override
      public void handleEvent(Event event) {
        if( event.button != 1 )
          return;
        DNListener.handleEvent(event);
      }
    });
    LDAPButton.addListener(SWT.KeyDown, DNListener);
    LDAPButton.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

    // The LDAP panel's expand item is toggled by RadioListener and set at the end from
    // szOldSecType. On z platforms, options-panel controls matched by the LDAP key are hidden as
    // well.
    final BOSExpandItem BELDAP = currEnv.mainRightSide.setExpandItem(LDAP,currEnv.Lang.GetText("LDAP Settings"),"LDAP",true);
    if(Agent.m_szPlatform.startsWith("z"))
      currEnv.mainRightSide.hideControls(Security, "LDAP");

    // Keeps dependent controls in step with the radio choice. Maintain is enabled only for
    // internal, the agent combo only for external, and the LDAP panel is visible and expanded only
    // for LDAP. The starting state for the page comes from szOldSecType at the end of this method.
    Listener RadioListener = new Listener() {
      @Override
      public void handleEvent(Event e) {
        switch( e.type ) {
        case SWT.Selection:
          Button button = (Button)e.widget;
          if( button != null ) {
            if( button == radioNS ) {
              currEnv.mainRightSide.enableControl(ISButton, false);
              cES.setEnabled(false);
              BELDAP.setVisible(false);
              BELDAP.setExpanded(false);
            }
            else if( button == radioES ) {
              currEnv.mainRightSide.enableControl(ISButton, false);
              cES.setEnabled(true);
              BELDAP.setVisible(false);
              BELDAP.setExpanded(false);
            }
            else if( button == radioLS ) {
              currEnv.mainRightSide.enableControl(ISButton, false);
              cES.setEnabled(false);
              BELDAP.setVisible(true);
              BELDAP.setExpanded(true);
            }
            else if( button == radioIS ) {
              currEnv.mainRightSide.enableControl(ISButton, true);
              cES.setEnabled(false);
              BELDAP.setVisible(false);
              BELDAP.setExpanded(false);
            }
          }
          break;
        default:
          break;
        }
      }
    };

    radioNS.addListener(SWT.Selection, RadioListener);
    radioIS.addListener(SWT.Selection, RadioListener);
    radioES.addListener(SWT.Selection, RadioListener);
    radioLS.addListener(SWT.Selection, RadioListener);


    currEnv.mainRightSide.MakeLine(dialog);

    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };
    // Applies only a change of type. The first branch whose radio is selected and differs from
    // szOldSecType decides the request: LDAP sends the five fields, external sends the combo text,
    // none sends an empty agent name, and internal sends nothing. After a successful request, a
    // message names the new type. The page closes after every press, including when a request
    // failed or nothing changed.
    Listener okListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          String szNewSecType = "I";
          boolean bSettingWasOk = false;
          if( radioLS.getSelection() && !szOldSecType.equals("L") ) {
            szNewSecType = "L";
            bSettingWasOk = setLDAPSettings(User.getText(),PWD.getText(),IP.getText(),
                                            DN.getText(),Filter.getText(),Agent.m_szAgentName) == 0;
          }
          else if( radioES.getSelection() && !szOldSecType.equals("E") ) {
            szNewSecType = "E";
            bSettingWasOk = setSecurityAgent( cES.getText(), Agent.m_szAgentName) == 0;
          }
          else if( radioNS.getSelection() && !szOldSecType.equals("N") ) {
            szNewSecType = "N";
            bSettingWasOk = setSecurityAgent( "", Agent.m_szAgentName) == 0;
          }
          else if( radioIS.getSelection() && !szOldSecType.equals("I")) {
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
            messageBox.setMessage( currEnv.Lang.GetText("To activate the security settings, please add the following entry to the agent initialization file: Security=%s",
                                   new Object[] { szNewSecType }) );
            messageBox.open();
          }

          if( bSettingWasOk ) {
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
            messageBox.setMessage( currEnv.Lang.GetText("To apply the security settings across agent restarts, please add the following entry to the agent initialization file: Security=%s",
                                   new Object[] { szNewSecType }) );
            messageBox.open();
          }
          
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    CLabel Ok = currEnv.mainRightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener,"OK");
    CLabel Cancel = currEnv.mainRightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener,"CANCEL");
    data = (GridData)Cancel.getLayoutData();
    data.horizontalAlignment = SWT.RIGHT;
    Cancel.setLayoutData(data);

    // Applies the same LDAP panel rule as RadioListener, but from the old type, so the page opens
    // in a consistent state.
    BELDAP.setVisible(szOldSecType.equals("L"));
    BELDAP.setExpanded(szOldSecType.equals("L"));
    
    // OK starts enabled only if no control problems are recorded at this point.
    currEnv.mainRightSide.enableControl(Ok, !currEnv.mainRightSide.dialogHasProblems(dialog));
    currEnv.mainRightSide.showDialog(dialog, true);
  }

  /**
   * Shows the internal security tree for one agent with three roots: users (Stage 10), groups (20)
   * and profiles (30). Each root stores the agent name and gets an empty child only when its list
   * is not empty. Expanding any item hands it to buildSecurityItems. Context menus and
   * drag-and-drop work on the Properties that each item carries.
   */
  public void AgentInternalSecurityDialog(RepoAgent Agent) {
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog(1);
    currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Security Settings"),1);
    currEnv.mainRightSide.MakeLabel(dialog, "                    " + currEnv.Lang.GetText("User and profile administration")+" (" + Agent.m_szAgentName+")                    ");
    currEnv.mainRightSide.MakeLine(dialog);

    final Tree Security = new Tree(dialog,SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.FLAT);
    Security.setData("HELPKEY","AGENTSECURITYTREE");
    GridData SecurityData = new GridData(SWT.FILL, SWT.FILL, true, true);
    SecurityData.heightHint = 400;
    Security.setLayoutData(SecurityData);

    TreeItem Users = new TreeItem(Security, SWT.NONE);
    Users.setData("HELPKEY","USERS");
    // A null list from the agent ends the method before the dialog is shown. The same rule applies
    // to the group and profile lists below.
    Properties[] UserC = currEnv.Agent.UAgetUsers(Agent.m_szAgentName);
    if( UserC == null)
      return;

    Users.setText(currEnv.Lang.GetText("Users")+" ["+UserC.length+"]");
    currEnv.mainRightSide.setImageToTreeItem(Users,"user_16x16.png",currEnv.treeIconSize);
    Properties UserP = new Properties();
    UserP.setProperty("Stage", "10");
    UserP.setProperty("Agent", Agent.m_szAgentName);
    UserP.setProperty("Usercount", ""+UserC.length);
    Users.setData(UserP);
    if( UserC.length > 0) {
      new TreeItem(Users, SWT.NONE);
    }


    TreeItem Groups = new TreeItem(Security, SWT.NONE);
    Groups.setData("HELPKEY","GROUPS");
    Properties[] GroupC = currEnv.Agent.UAgetGroups(Agent.m_szAgentName);
    if( GroupC == null)
      return;
    Groups.setText(currEnv.Lang.GetText("Groups")+" ["+GroupC.length+"]");
    currEnv.mainRightSide.setImageToTreeItem(Groups,"usergroup_16x16.png",currEnv.treeIconSize);
    Properties GroupP = new Properties();
    GroupP.setProperty("Stage", "20");
    GroupP.setProperty("Agent", Agent.m_szAgentName);
    Groups.setData(GroupP);
    if( GroupC.length>0) {
      new TreeItem(Groups, SWT.NONE);
    }


    TreeItem Profiles = new TreeItem(Security, SWT.NONE);
    Profiles.setData("HELPKEY","PROFILES");
    String[] ProfileC = currEnv.Agent.UAgetProfiles(Agent.m_szAgentName);
    currEnv.mainRightSide.setImageToTreeItem(Profiles,"keys_16x16.png",currEnv.treeIconSize);
    if( ProfileC == null)
      return;
    Profiles.setText(currEnv.Lang.GetText("Profiles")+" ["+ProfileC.length+"]");
    Properties ProfileP = new Properties();
    ProfileP.setProperty("Stage", "30");
    ProfileP.setProperty("Agent", Agent.m_szAgentName);
    Profiles.setData(ProfileP);
    if( ProfileC.length>0) {
      new TreeItem(Profiles, SWT.NONE);
    }

    // An agent with no users, groups or profiles is offered the initial setup. After a successful
    // setup, this dialog is removed and built again so the roots show the new data. If the setup
    // is declined or fails, the empty tree is shown.
    if( GroupC.length==0 && ProfileC.length==0 && UserC.length == 0) {
      if( SetupStartingSecurity(Agent.m_szAgentName) ) {
        currEnv.mainRightSide.removeDialog(dialog, dialogSave);
        AgentInternalSecurityDialog(Agent);
        return;
      }
    }


    // Every expansion reloads the expanded item from the agent, so children reflect current data
    // and earlier children are discarded.
    Security.addListener(SWT.Expand, new Listener() {
      public void handleEvent(Event e) {
        buildSecurityItems((TreeItem) e.item);
      }
    });

    final Menu contextMenu = new Menu(Security);
    Security.setMenu(contextMenu);
    // The menu is rebuilt each time it opens: old items are disposed first. New items are added
    // only when exactly one tree item is selected, and they depend on that item's Stage.
    contextMenu.addMenuListener(new MenuAdapter() {
      public void menuShown(MenuEvent e) {
        MenuItem[] items = contextMenu.getItems();
        for (int i = 0; i < items.length; i++)
          items[i].dispose();

        if( Security.getSelection() == null || Security.getSelection().length==0)
          return;
        TreeItem selectedItem = Security.getSelection()[0];
        if( Security.getSelectionCount()==1)
          handleSecurityContextMenu(selectedItem, contextMenu);
      }
    });

    Listener okListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    // Make 'Security' the DRAG SOURCE
    Transfer[] types = new Transfer[] {TextTransfer.getInstance()};
    int operations = DND.DROP_MOVE | DND.DROP_COPY;
    // A one-element array lets the drag listener record the dragged item and the drop listener, a
    // separate anonymous class, read it.
    final TreeItem[] dragSourceItem = new TreeItem[1];
    DragSource source = new DragSource(Security, operations);
    source.setTransfer(types);
    source.addDragListener(new DragSourceListener() {
      public void dragFinished(DragSourceEvent e) { }

      // The transferred text is a fixed value. The drop handler reads dragSourceItem, not this
      // data.
      public void dragSetData(DragSourceEvent e) {
        // Provide the data of the requested type.
        if (TextTransfer.getInstance().isSupportedType(e.dataType))
          e.data = "dummy";
      }

      // A drag starts only from a single user (11), group (21) or profile (31) item. Roots, detail
      // items and multi-selections are refused because doit stays false.
      public void dragStart(DragSourceEvent e) {
        TreeItem[] selection = Security.getSelection();
        e.doit = false;
        if( selection.length ==1) {
          Properties itemProp = (Properties)selection[0].getData();
          int itemState = (itemProp == null) ? 0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));
          if( itemState==11 || itemState==21 || itemState ==31) {
            dragSourceItem[0] = selection[0];
            e.doit = true;
          }
        }
      }
    });

    // Make 'Security' the DROP TARGET
    DropTarget target = new DropTarget(Security, operations);
    target.setTransfer(types);
    target.addDropListener(new DropTargetAdapter() {
      // Handles a drop according to the source and target stages. A user dropped on a group, or a
      // group on a user, adds the membership directly. A user or group dropped on a profile, or a
      // profile on a user or group, opens the grant dialog with the profile name first. On
      // success, the target is rebuilt, together with the matching item under the other root if it
      // is loaded. Any other pair returns without action.
      public void drop(DropTargetEvent event) {
        if (event.item == null) {
          event.detail = DND.DROP_NONE;
          return;
        }
        TreeItem dragTarget = (TreeItem)event.item;
        Properties itemPropS = (Properties)dragSourceItem[0].getData();
        Properties itemPropT = (Properties)dragTarget.getData();
        int sourceState = (itemPropS == null) ? 0 : AgentCommunication.parseInt(itemPropS.getProperty("Stage"));
        int targetState = (itemPropT == null) ? 0 : AgentCommunication.parseInt(itemPropT.getProperty("Stage"));
        if( sourceState == 11)  {
          switch (targetState) {
          case 21 : {
            // Stage 11 items carry User and stage 21 items carry Group, set by buildSecurityItems,
            // so no item text has to be parsed here.
            if( currEnv.Agent.UAaddUserToGroup(itemPropS.getProperty("User"),itemPropT.getProperty("Group"),Agent.m_szAgentName)) {
              buildSecurityItems(dragTarget);
              TreeItem UserItem = findUserItem(dragTarget.getParent(), itemPropS.getProperty("User"));
              if (UserItem!=null)
                buildSecurityItems(UserItem);
            }
            break;
          }
          case 31 :
            // The false argument marks the grantee as a user; the group cases below pass true.
            if( GrantAccessForDragNDrop(dragTarget.getText(),dragSourceItem[0].getText(),false,Agent.m_szAgentName)) {
              buildSecurityItems(dragTarget);
              TreeItem UserItem = findUserItem(dragTarget.getParent(), itemPropS.getProperty("User"));
              if (UserItem!=null)
                buildSecurityItems(UserItem);
            }
            break;
          default :
            return; // User can drop nowhere else
          }
        }
        else if (sourceState == 21 ) {
          switch (targetState) {
          case 11 : {
            if( currEnv.Agent.UAaddUserToGroup(itemPropT.getProperty("User"),itemPropS.getProperty("Group"),Agent.m_szAgentName)) {
              buildSecurityItems(dragTarget);
              TreeItem GroupItem = findGroupItem(dragTarget.getParent(), itemPropS.getProperty("Group"));
              if (GroupItem != null)
                buildSecurityItems(GroupItem);
            }
            break;
          }
          case 31 :
            if( GrantAccessForDragNDrop(dragTarget.getText(),dragSourceItem[0].getText(),true,Agent.m_szAgentName)) {
              buildSecurityItems(dragTarget);
              TreeItem GroupItem = findGroupItem(dragTarget.getParent(), itemPropS.getProperty("Group"));
              if (GroupItem != null)
                buildSecurityItems(GroupItem);
            }
            break;
          default :
            return; // Group can drop nowhere else
          }
        }
        else if ( sourceState ==31 ) {
          switch (targetState) {
          case 11:
            // Here the profile is the dragged item, so the argument order is the reverse of the
            // cases above: the profile name stays first and the user name comes second.
            if( GrantAccessForDragNDrop(dragSourceItem[0].getText(),dragTarget.getText(),false,Agent.m_szAgentName)) {
              buildSecurityItems(dragTarget);
              TreeItem ProfileItem = findProfileItem(dragTarget.getParent(), itemPropS.getProperty("ProfileName"));
              if (ProfileItem != null)
                buildSecurityItems(ProfileItem);
            }
            break;
          case 21:
            if( GrantAccessForDragNDrop(dragSourceItem[0].getText(),dragTarget.getText(),true,Agent.m_szAgentName)) {
              buildSecurityItems(dragTarget);
              TreeItem ProfileItem = findProfileItem(dragTarget.getParent(), itemPropS.getProperty("ProfileName"));
              if (ProfileItem != null)
                buildSecurityItems(ProfileItem);
            }
            break;
          default:
            return;  // Profile can drop nowhere else
          }
        }
      }

      // Gives cursor feedback using the same pairs as the drop handler: allowed pairs show
      // DROP_MOVE and all others DROP_NONE. Because dragStart refuses every other stage, only
      // sources 11, 21 and 31 reach this switch.
      public void dragOver(DropTargetEvent event) {
        event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
        if (event.item == null) {
          event.detail = DND.DROP_NONE;
          return;
        }

        TreeItem dragTarget = (TreeItem)event.item;
        // What type of items are they?
        Properties itemPropS = (Properties)dragSourceItem[0].getData();
        Properties itemPropT = (Properties)dragTarget.getData();
        int sourceState = (itemPropS == null) ? 0 : AgentCommunication.parseInt(itemPropS.getProperty("Stage"));
        int targetState = (itemPropT == null) ? 0 : AgentCommunication.parseInt(itemPropT.getProperty("Stage"));
        switch (sourceState) {
        case 11:
          switch (targetState) {
          case 21 : // User => Group
          case 31 :   // User => Profile
            event.detail = DND.DROP_MOVE; break;
          default:
            event.detail = DND.DROP_NONE; return; // User can drop nowhere else
          }
          break;
        case 21:
          switch (targetState) {
          case 11 : // Group => User
          case 31 :   // Group => Profile
            event.detail = DND.DROP_MOVE; break;
          default :
            event.detail = DND.DROP_NONE; return; // Group can drop nowhere else
          }
          break;
        case 31:
          switch (targetState) {
          case 11:
          case 21:
            event.detail = DND.DROP_MOVE; break;
          default:
            event.detail = DND.DROP_NONE; return;  // Profile can drop nowhere else
          }
          break;
        }
      }
    });


    currEnv.mainRightSide.MakeLine(dialog);
    currEnv.mainRightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener,"OK");

    currEnv.mainRightSide.showDialog(dialog,true);
  }

  /**
   * Creates a first setup on an empty agent after a yes/no question. The steps are: every
   * InitialProfiles entry with universal NONE; a maintenance group named by the user (default
   * ADMIN) with CONTROL on each of them; a first user; and, if the user agrees, that user's
   * membership. Returns true only when every step succeeds. The first failure returns false, and
   * whatever was already created stays on the agent.
   */
  public boolean SetupStartingSecurity(String Agent) {
    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_QUESTION);
    messageBox.setMessage(currEnv.Lang.GetText("The security settings have not been configured yet. Do you want to create a maintenance profile?"));
    if( messageBox.open() == SWT.NO )
      return false;

    for (int i = 0; i < InitialProfiles.length; i++) {
      // Stops at the first profile the agent refuses. Profiles created before it remain.
      if( !currEnv.Agent.UAcreateProfile(InitialProfiles[i],"NONE",Agent) )
        return false;
    }

    // If the name prompt is cancelled or left empty, the method returns false; the profiles
    // already exist on the agent at this point.
    String Groupname = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("A maintenance group will be created. Please specify a name for this group."),"ADMIN",true);
    if( Groupname == null || Groupname.length() == 0 )
      return false;
    if( !currEnv.Agent.UAcreateGroup(Groupname, Agent))
      return false;

    for (int i = 0; i < InitialProfiles.length; i++) {
      String szAccess = "CONTROL";
      if(!currEnv.Agent.UAaddAccess(InitialProfiles[i], true, Groupname, szAccess ,Agent) )
        return false;
    }

    // Now create initial user
    messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK|SWT.ICON_INFORMATION );
    String szMessage = currEnv.Lang.GetText("For adding an initial user, name and password are required.");
    szMessage += "\n\n" + currEnv.Lang.GetText("Please acknowledge or change the values taken from your preferences.");
    messageBox.setMessage( szMessage );
    messageBox.open();

    // Login defaults come from the preferences. The stored password is decoded first, and a stored
    // value of NOPWD, in any letter case, means no password.
    String szUsername = currEnv.szUsername;
    String szPwd      = AgentCommunication.decPwd(currEnv.szPwd);
    if( szPwd.equalsIgnoreCase("NOPWD"))
      szPwd = "";

    // This prompt uses its own RightSide instance. The loop below dispatches events until the
    // header label is disposed, so the method waits here until the user presses OK or Cancel.
    RightSide rightSide = new RightSide();
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = rightSide.prepareSubDialog(2, false);

    final CLabel header = rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Please enter login data for the user to be created"),SWT.CENTER,3);
    rightSide.MakeLine(dialog,2);
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("User name:"),SWT.NONE,3,null);
    final Text fieldUid = rightSide.MakeEdit(dialog,szUsername,SWT.NONE,"UID",500);
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Password:"),SWT.NONE,3,null);
    final Text fieldPwd = rightSide.MakeEdit(dialog,szPwd, SWT.PASSWORD, "PWD",500);
    rightSide.MakeLabel(dialog,currEnv.Lang.GetText("Save as Preference"),SWT.NONE,3,null);
    final Button saveButton = rightSide.MakeCheck(dialog,null, false,"DEFAULT");
    rightSide.MakeLine(dialog,2);

    // Cancel disposes the user-name field as well as the header. After the wait loop, a disposed
    // user-name field is what tells Cancel apart from OK.
    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          fieldUid.dispose();
          header.dispose();
          break;
        default:
          break;
        }
      }
    };
    rightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

    // OK disposes only the header. That ends the wait loop while the fields are still readable.
    Listener saveListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          header.dispose();
          break;
        default:
          break;
        }
      }
    };
    final CLabel okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"),saveListener,"OK");

    // OK is enabled only while both fields hold non-blank text. Events from widgets without data
    // are ignored.
    rightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {
        String Id = (String)e.widget.getData();
        if( Id == null )
          return;
        rightSide.setControlProblem(dialog, fieldUid, fieldUid.getText().trim().isEmpty(),
                         currEnv.Lang.GetText("Please enter the username."));
        rightSide.setControlProblem(dialog, fieldPwd, fieldPwd.getText().trim().isEmpty(),
                         currEnv.Lang.GetText("Please enter the password."));
        rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
      }
    });
    // Fires a Modify event at the OK button so the checks can run once on the prefilled values
    // before the user types anything.
    okButton.notifyListeners(SWT.Modify, new Event());

    rightSide.showDialog(dialog);

    // wait for any input on dialog
    while( !header.isDisposed() ) {
      if( !currEnv.mainDisplay.readAndDispatch() )
        currEnv.mainDisplay.sleep();
    }

    if( fieldUid.isDisposed()) {
      rightSide.removeDialog(dialog, dialogSave);
      return false;
    }

    szUsername = fieldUid.getText();
    // The password is encrypted for this agent before it is stored or sent. When "Save as
    // Preference" is checked, the encrypted form and the name replace the saved preferences, and
    // the settings are written.
    szPwd = AgentCommunication.encPwd(fieldPwd.getText(),null, Agent);
    if( saveButton.getSelection()) {
      currEnv.szUsername = szUsername;
      currEnv.szPwd = szPwd;
      Dashboard.SaveSettings();
    }
    rightSide.removeDialog(dialog, dialogSave);

    // The user is created with 0 in the slot that SecurityUserDialog fills from its expiry-days
    // field.
    if( !currEnv.Agent.UAcreateUser(szUsername,szPwd,0,Agent))
      return false;

    messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_QUESTION);
    messageBox.setMessage(currEnv.Lang.GetText("Do you want %s to become a member of the maintenance group?",new Object[] { szUsername} ));
    // Answering no returns false, so the caller does not rebuild the tree, even though the
    // profiles, group and user now exist.
    if( messageBox.open() == SWT.NO )
      return false;

    if( !currEnv.Agent.UAaddUserToGroup(szUsername, Groupname, Agent))
      return false;

    return true;
  }

  /**
   * Edits an existing user, or creates a new one when Username is empty. For an existing user,
   * entry 0 of UAgetUserInfo supplies the id, the expiry period and the revoked flag, the id field
   * is locked, and three extra checkboxes appear. Saving requires the two password fields to
   * match. An empty password is passed on as empty; a non-empty one is encrypted for the agent
   * first.
   */
  public void SecurityUserDialog(final String Username,final String Agent) {
    // User can be new or already existing
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog(2);

    Properties UserInfo;
    if(Username.equals("")) {
      UserInfo = null;
    } else {
      Properties[] UserInfos = currEnv.Agent.UAgetUserInfo(Username, Agent);
      // Entry 0 holds the user's own attributes. The later entries list the user's groups and
      // profile grants, which is how buildSecurityItems reads them.
      UserInfo = UserInfos[0];
    }

    currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("User properties"),2);
    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("User:"));
    if(UserInfo!=null) {
      final Text textUserName = currEnv.mainRightSide.MakeEdit(dialog, UserInfo.getProperty("USERID",""), "USERNAME");
      textUserName.setTextLimit(256);
      textUserName.setEditable(false);
      textUserName.setEnabled(false);
    } else {
      currEnv.mainRightSide.MakeEdit(dialog, "", "USERNAME").setTextLimit(256);
    }
    currEnv.mainRightSide.getControl(dialog, "USERNAME").setFocus();

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Password:"));
    currEnv.mainRightSide.MakeEdit(dialog,"", SWT.PASSWORD, "PASSWORD", 500, 126);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Confirmation:"));
    currEnv.mainRightSide.MakeEdit(dialog,"", SWT.PASSWORD, "PASSWORD2", 500, 126);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Password expires after days:"));
    if(UserInfo!=null)
      currEnv.mainRightSide.MakeEdit(dialog,UserInfo.getProperty("PWDEXPIREPERIOD","0"), "DAYS");
    else
      currEnv.mainRightSide.MakeEdit(dialog,"0", "DAYS");

    if(UserInfo!=null) {
      // "Password already expired" and "Delete password history" start unchecked every time, so a
      // save sends N for them unless they are checked in this dialog.
      currEnv.mainRightSide.MakeCheck(dialog, currEnv.Lang.GetText("Password already expired"),false,"PWDEXPIRED");
      currEnv.mainRightSide.MakeFiller(dialog);
      currEnv.mainRightSide.MakeCheck(dialog, currEnv.Lang.GetText("User account disabled"),UserInfo.getProperty("USERREVOKED","N").equals("Y"),"REVOKED");
      currEnv.mainRightSide.MakeFiller(dialog);
      currEnv.mainRightSide.MakeCheck(dialog, currEnv.Lang.GetText("Delete password history"),false,"DELPWDHIS");
      currEnv.mainRightSide.MakeFiller(dialog);
    }

    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };
    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

    Listener okListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          String PWD = currEnv.mainRightSide.getContentOfControl(dialog, "PASSWORD");
          String PWD2 = currEnv.mainRightSide.getContentOfControl(dialog, "PASSWORD2");
          // Mismatching passwords leave the dialog open without a message. The check listener has
          // already marked PASSWORD2 in that case.
          if( !PWD.equals(PWD2))
            return;
          if( PWD.length() > 0 )
            PWD = AgentCommunication.encPwd(PWD,null, Agent);
          if(UserInfo!=null) {
            // The UPDATETIMESTAMP read when the dialog opened is passed back with the edit. DAYS
            // goes to the agent as text here, while the create path parses it as an int.
            currEnv.Agent.UAeditUser(currEnv.mainRightSide.getContentOfControl(dialog, "USERNAME"),
                                     PWD,
                                     currEnv.mainRightSide.getContentOfControl(dialog, "DAYS"),
                                     (currEnv.mainRightSide.isControlChecked(dialog, "PWDEXPIRED") ? "Y" : "N"),
                                      (currEnv.mainRightSide.isControlChecked(dialog, "REVOKED") ? "Y" : "N"),
                                     UserInfo.getProperty("UPDATETIMESTAMP"),
                                     (currEnv.mainRightSide.isControlChecked(dialog, "DELPWDHIS") ? "Y" : "N"),
                                     Agent);
          } else {
            // Integer.parseInt throws NumberFormatException on a non-numeric DAYS value. For new
            // users, the check listener disables Save when DAYS does not parse.
            currEnv.Agent.UAcreateUser(currEnv.mainRightSide.getContentOfControl(dialog, "USERNAME"),
                                       PWD,
                                       Integer.parseInt(currEnv.mainRightSide.getContentOfControl(dialog, "DAYS")),
                                       Agent);
          }
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    final CLabel buttonSave = currEnv.mainRightSide.MakePush(dialog, currEnv.Lang.GetText("Save"),okListener,"OK");

    currEnv.mainRightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {
        String Id = currEnv.mainRightSide.getEventID(e);
        if( Id == null )
          return;

        String USERNAME = currEnv.mainRightSide.getContentOfControl(dialog, "USERNAME");
        String PWD = currEnv.mainRightSide.getContentOfControl(dialog, "PASSWORD");
        String PWD2 = currEnv.mainRightSide.getContentOfControl(dialog, "PASSWORD2");
        currEnv.mainRightSide.setControlProblem(dialog, "USERNAME", USERNAME.isEmpty(),
                                                currEnv.Lang.GetText("Please specify the user name"));
        // DAYS is validated only for new users; for an existing user the text is passed on
        // unchecked.
        boolean badDays = false;
        if( UserInfo == null ) {
          try {
            Integer.parseInt(currEnv.mainRightSide.getContentOfControl(dialog, "DAYS"));
          } catch (NumberFormatException ex) {
            badDays = true;
          }
        }
        currEnv.mainRightSide.setControlProblem(dialog, "DAYS", badDays,
                                                currEnv.Lang.GetText("Please specify the number of days"));
        // Confirmation rules: a password with an empty or different confirmation marks PASSWORD2,
        // and an empty password clears the mark. An edit may therefore leave both fields empty.
        if( !PWD.isEmpty() && PWD2.isEmpty())
        {
          currEnv.mainRightSide.setControlProblem(dialog, "PASSWORD2",
                                                  currEnv.Lang.GetText("Please confirm the password"));
        }
        else if( !PWD.isEmpty() &&  !PWD.equals(PWD2))
        {
          currEnv.mainRightSide.setControlProblem(dialog, "PASSWORD2",
                                                  currEnv.Lang.GetText("Passwords are different"));
        }
        else {
          currEnv.mainRightSide.resetControlProblem(dialog, "PASSWORD2");
        }
        currEnv.mainRightSide.enableControl(buttonSave, !currEnv.mainRightSide.dialogHasProblems(dialog));
      }
    });

    // A Modify event fired at the Save button lets the checks run once before the dialog appears,
    // so Save starts in the state the checks decide.
    Event event = new Event();
    event.widget = buttonSave;
    event.widget.notifyListeners(SWT.Modify, event);

    currEnv.mainRightSide.showDialog(dialog,true);
  }

  /**
   * Follows the SecurityUserDialog pattern for groups. An empty Name creates a group from the
   * entered name. Otherwise, entry 0 of UAgetGroupInfo fills the name and the revoked flag, and
   * Save calls UAeditGroup with the stored UPDATETIMESTAMP. Unlike the user dialog, the name field
   * stays editable for an existing group, and UAeditGroup receives its current text.
   */
  public void SecurityGroupDialog(final String Name,final String Agent) {
    // Group can be new or already existing
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog(2);

    Properties GroupInfo;
    if(Name.equals("")) {
      GroupInfo = null;
    } else {
      Properties[] GroupInfos = currEnv.Agent.UAgetGroupInfo(Name, Agent);
      GroupInfo = GroupInfos[0];
    }

    currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Group properties"),2);
    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Group:"));
    if( GroupInfo != null) {
      currEnv.mainRightSide.MakeEdit(dialog, GroupInfo.getProperty("GROUP",""), "GROUP", 500, 256);
    } else {
      currEnv.mainRightSide.MakeEdit(dialog, "", "GROUP", 500, 256);
    }
    currEnv.mainRightSide.getControl(dialog, "GROUP").setFocus();

    if( GroupInfo != null) {
      currEnv.mainRightSide.MakeCheck(dialog, currEnv.Lang.GetText("Group account not active"),
                                      GroupInfo.getProperty("REVOKED","N").equals("Y"),"REVOKED");
      currEnv.mainRightSide.MakeFiller(dialog);
    }

    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };
    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

    Listener okListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          if( GroupInfo != null) {
            currEnv.Agent.UAeditGroup(currEnv.mainRightSide.getContentOfControl(dialog, "GROUP"),
                   (currEnv.mainRightSide.isControlChecked(dialog, "REVOKED") ? "Y" : "N"),
                    GroupInfo.getProperty("UPDATETIMESTAMP"),
                   Agent);
          } else {
            currEnv.Agent.UAcreateGroup(currEnv.mainRightSide.getContentOfControl(dialog, "GROUP"),Agent);
          }
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    final CLabel buttonSave = currEnv.mainRightSide.MakePush(dialog, currEnv.Lang.GetText("Save"),okListener,"OK");

    currEnv.mainRightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {
        String Id = currEnv.mainRightSide.getEventID(e);
        if( Id == null )
          return;

        String GROUP = currEnv.mainRightSide.getContentOfControl(dialog, "GROUP");
        // Save is enabled only while the group name is not empty.
        currEnv.mainRightSide.setControlProblem(dialog, "GROUP", GROUP.isEmpty(),
                                                currEnv.Lang.GetText("Please specify the group name"));

        currEnv.mainRightSide.enableControl(buttonSave, !currEnv.mainRightSide.dialogHasProblems(dialog));
      }
    });

    Event event = new Event();
    event.widget = buttonSave;
    event.widget.notifyListeners(SWT.Modify, event);

    currEnv.mainRightSide.showDialog(dialog,true);
  }

  /**
   * Creates or edits a profile. A new profile is built from a prefix chosen from profiles plus a
   * typed name. For an existing profile, the stored name is split at its first dot and both parts
   * are shown as fixed labels, so LIST.DB2TABLES.* shows LIST and DB2TABLES.*. Universal access is
   * chosen from AllRights and preset from the stored UNIVERSAL value.
   */
  public void SecurityProfileDialog(final String Profile,final String Agent) {
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog(2);

    String profile = "";
    String name = "";

    Properties ProfileInfo;
    if(Profile.equals("") || Profile.length()==0) {
      ProfileInfo = null;
    } else {
      Properties[] ProfileInfos = currEnv.Agent.UAgetProfileInfo(Profile, Agent);
      ProfileInfo = ProfileInfos[0];
    }

    currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Profile properties"),2);
    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Prefix:"));
    if( ProfileInfo == null) {
      currEnv.mainRightSide.MakeCombo(dialog, profiles, SWT.FLAT, 0, "PROFILE");
    } else {
      profile = ProfileInfo.getProperty("PROFILENAME");
      // Without a dot, the whole name becomes the prefix and the name part stays empty.
      int x = profile.indexOf('.');
      if( x != -1 ) {
        name = profile.substring(x+1);
        profile = profile.substring(0,x);
      }
      currEnv.mainRightSide.MakeLabel(dialog, profile, "PROFILE");
    }
    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Name:"));
    if( ProfileInfo == null) {
      currEnv.mainRightSide.MakeEdit(dialog, "", "NAME", 150);
    } else {
      currEnv.mainRightSide.MakeLabel(dialog, name, "NAME");
    }
    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Universal:"));
    currEnv.mainRightSide.MakeCombo(dialog, AllRights, SWT.FLAT, 0, "UNIVERSAL");
    if( ProfileInfo != null) {
      String UACC = ProfileInfo.getProperty("UNIVERSAL");
      currEnv.mainRightSide.setContentForControl(dialog, "UNIVERSAL", UACC);
    }

    if( ProfileInfo != null) {
      currEnv.mainRightSide.MakeCheck(dialog, currEnv.Lang.GetText("Profile not active"),
                                      ProfileInfo.getProperty("PROFILEREVOKED").equals("Y"),"REVOKED");
      currEnv.mainRightSide.MakeFiller(dialog);
    }

    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };
    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

    Listener okListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          // An edit rebuilds the full name from the two labels and leaves out the dot when the
          // name part is empty, so a name without a dot is sent back unchanged. Creating a profile
          // always joins prefix and name with a dot.
          if( ProfileInfo != null) {
            currEnv.Agent.UAeditProfile(currEnv.mainRightSide.getContentOfControl(dialog,"PROFILE")+
                                         (currEnv.mainRightSide.getContentOfControl(dialog,"NAME").isEmpty() ? "" :
                                         "."+currEnv.mainRightSide.getContentOfControl(dialog,"NAME")),
                                         currEnv.mainRightSide.getContentOfControl(dialog, "UNIVERSAL"),
                                         (currEnv.mainRightSide.isControlChecked(dialog, "REVOKED") ? "Y" : "N"),
                                         ProfileInfo.getProperty("UPDATETIMESTAMP"),Agent);
          } else {
            String p1 = currEnv.mainRightSide.getContentOfControl(dialog,"PROFILE");
            String p2 = currEnv.mainRightSide.getContentOfControl(dialog,"NAME");
            currEnv.Agent.UAcreateProfile(p1+"."+p2,currEnv.mainRightSide.getContentOfControl(dialog, "UNIVERSAL"),Agent);
          }
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    final CLabel buttonSave = currEnv.mainRightSide.MakePush(dialog, currEnv.Lang.GetText("Save"),okListener,"OK");

    currEnv.mainRightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {
        String Id = currEnv.mainRightSide.getEventID(e);
        if( Id == null )
          return;

        String GROUP = currEnv.mainRightSide.getContentOfControl(dialog, "NAME");
        // The name is required only for a new profile; an existing profile shows its name as a
        // label.
        currEnv.mainRightSide.setControlProblem(dialog, "NAME", ProfileInfo == null && GROUP.isEmpty(),
                                                currEnv.Lang.GetText("Please specify the profile name"));

        currEnv.mainRightSide.enableControl(buttonSave, !currEnv.mainRightSide.dialogHasProblems(dialog));
      }
    });

    Event event = new Event();
    event.widget = buttonSave;
    event.widget.notifyListeners(SWT.Modify, event);

    currEnv.mainRightSide.showDialog(dialog,true);
  }

  /**
   * Changes the level that one user or group holds on a profile. Entries after the first in
   * UAgetProfileInfo describe grants, and the first entry whose USERGROUPNAME equals Usergroup
   * preselects its USERGROUPACCESS in the combo. If no entry matches, j stays 0 and entry 0 is
   * used. Save sends the chosen level through UAaddAccess, the same call that grants new access.
   * An empty Profile returns before anything is shown.
   */
  public void AdjustAccessDialog(final String Profile,final String Usergroup,final boolean IsGroup,final String Agent) {
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog(2);
    int j =0;

    Properties ProfileInfo;
    if(Profile.equals("") || Profile.length()==0) {
      return;
    } else {
      Properties[] ProfileInfos = currEnv.Agent.UAgetProfileInfo(Profile, Agent);

      for(int i=1; i<ProfileInfos.length;i++) {
        if(ProfileInfos[i].getProperty("USERGROUPNAME").equals(Usergroup)) {
          j=i;
          break;
        }
      }
      ProfileInfo = ProfileInfos[j];
    }

    currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Specify access right"),2);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Profile:"));
    currEnv.mainRightSide.MakeLabel(dialog,Profile);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access:"));
    CCombo Access = currEnv.mainRightSide.MakeCombo(dialog, AllRights, SWT.FLAT, 0, "PROFILE");
    for( int i=0; i<Access.getItemCount(); i++ ) {
      if( Access.getItem(i).equals(ProfileInfo.getProperty("USERGROUPACCESS",""))) {
        Access.select(i);
      }
    }

    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    Listener okListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          {
            currEnv.Agent.UAaddAccess(Profile, IsGroup, Usergroup, Access.getText(),Agent);
            currEnv.mainRightSide.removeDialog(dialog, dialogSave);
            break;
          }
        default:
          break;
        }
      }
    };

    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Save"),okListener,"OK");
    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

    currEnv.mainRightSide.showDialog(dialog,true);
  }

  /**
   * Asks for a level for a dropped pair and, when Save is pressed, grants it to usergroup on
   * Profile, storing UAaddAccess's result in rc. The method returns rc.value as it stands when
   * showDialog returns, so it is true only if the Save handler has run by then. Cancel leaves it
   * false.
   */
  public boolean GrantAccessForDragNDrop(final String Profile, final String usergroup, final boolean group, final String Agent) {
           Composite dialogSave = currEnv.ActiveDialog;
           Composite dialog = currEnv.mainRightSide.prepareSubDialog(2);
           final  Flag rc = new Flag();
           rc.value = false;

           currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Grant access"),2);

           currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access right:"));
           final CLabel profile = currEnv.mainRightSide.MakeLabel(dialog,Profile);

           currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access type:"));
           final CCombo Access = currEnv.mainRightSide.MakeCombo(dialog, AllRights, SWT.FLAT, 0, "PROFILE");

           Listener cancelListener = new Listener() {
             @Override
             public void handleEvent(Event event) {
               switch( event.type ) {
               case SWT.MouseDown:
                 currEnv.mainRightSide.removeDialog(dialog, dialogSave);
                 break;
               default:
                 break;
               }
             }
           };

           Listener okListener = new Listener() {
             @Override
             public void handleEvent(Event event) {
               switch( event.type ) {
               case SWT.MouseDown:
                 rc.value = currEnv.Agent.UAaddAccess(profile.getText(), group, usergroup, Access.getText(),Agent);
                 currEnv.mainRightSide.removeDialog(dialog, dialogSave);
                 break;
               default:
                 break;
               }
             }
           };

           currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Save"),okListener,"OK");
           currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

           currEnv.mainRightSide.showDialog(dialog,true);

           return rc.value;
  }

  /**
   * Grants one level on a profile to any number of users and groups picked from a multi-selection
   * tree. Groups are listed first with data G, then users with data U. On Save, each selected item
   * is granted, with isGroup true for G. If nothing is selected, Save only closes the dialog.
   */
  public void GrantAccessFromProfileDialog(final String Profile, final String Agent) {
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog(2);

    currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Grant a new access"),2);


    Properties[] PossibleUsers = currEnv.Agent.UAgetUsers(Agent );
    Properties[] PossibleGroups = currEnv.Agent.UAgetGroups(Agent);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access right:"));
    final CLabel profile = currEnv.mainRightSide.MakeLabel(dialog,Profile);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access type:"));
    final CCombo Access = currEnv.mainRightSide.MakeCombo(dialog, AllRights, SWT.FLAT, 0, "PROFILE");

    CLabel AvailableUsersGroups = currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Available user/groups"));
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    data.horizontalSpan = 2;
    AvailableUsersGroups.setLayoutData(data);

    final Tree Usergroup = new Tree(dialog,
        SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL|SWT.BORDER | SWT.MULTI | SWT.FLAT);
    data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.horizontalSpan = 2;
    Usergroup.setLayoutData(data);

    // Add groups
    for (int i = 0; i < PossibleGroups.length; i++) {
      TreeItem Group = new TreeItem(Usergroup, SWT.NONE);
      Group.setText( PossibleGroups[i].getProperty( "NAME"));
      currEnv.mainRightSide.setImageToTreeItem(Group,"usergroup_16x16.png",currEnv.treeIconSize);
      Group.setData("G");
    }
    // Add single Users
    for (int i = 0; i < PossibleUsers.length; i++) {
      TreeItem User = new TreeItem(Usergroup, SWT.NONE);
      User.setText( PossibleUsers[i].getProperty( "NAME"));
      currEnv.mainRightSide.setImageToTreeItem(User,"user_16x16.png",currEnv.treeIconSize);
      User.setData("U");
    }

    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    Listener okListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          {
            TreeItem[] selected = Usergroup.getSelection();
            for (int i = 0; i < selected.length; i++) {
              currEnv.Agent.UAaddAccess(profile.getText(), (selected[i].getData().equals("G") ? true : false), selected[i].getText(), Access.getText(),Agent);
            }
            currEnv.mainRightSide.removeDialog(dialog, dialogSave);
            break;
          }
        default:
          break;
        }
      }
    };

    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Save"),okListener,"OK");
    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

    currEnv.mainRightSide.showDialog(dialog,true);
  }

  /**
   * Grants one user or group access to a profile chosen from the agent's profiles; user true means
   * Name is a user, so the isGroup argument is its inverse. The returned flag follows the same
   * rule as GrantAccessForDragNDrop: it is whatever rc.value holds when showDialog returns.
   */
  public boolean GrantAccessFromUGDialog(final String Name, final boolean user, final String Agent) {
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog(2);
    final  Flag rc = new Flag();
    rc.value = false;

    currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Grants a new access"),2);

    String[] Profiles = currEnv.Agent.UAgetProfiles(Agent);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access right:"));
    final CCombo profile = currEnv.mainRightSide.MakeCombo(dialog, Profiles, SWT.FLAT, 0, "PROFILE");

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access type:"));
    final CCombo Access = currEnv.mainRightSide.MakeCombo(dialog, AllRights, SWT.FLAT, 0, "ACCESS");

    Listener cancelListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    Listener okListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          {
            rc.value = currEnv.Agent.UAaddAccess(profile.getText(), (user ? false : true), Name, Access.getText(), Agent);
            currEnv.mainRightSide.removeDialog(dialog, dialogSave);
            break;
          }
        default:
          break;
        }
      }
    };

    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Save"),okListener,"OK");
    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Cancel"),cancelListener,"CANCEL");

    currEnv.mainRightSide.showDialog(dialog,true);
    return rc.value;
  }

  /**
   * Tests whether a chosen user holds a chosen level on a profile by calling checkAccessRight with
   * an empty group argument. The first user is preselected, and Test is disabled when the agent
   * has no users. The dialog stays open after each test, so several users or levels can be tried
   * before Close.
   */
  public void TestAccessFromProfileDialog(final String Profile,final String Agent) {
    Composite dialogSave = currEnv.ActiveDialog;
    Composite dialog = currEnv.mainRightSide.prepareSubDialog(2);

    currEnv.mainRightSide.MakeHeader(dialog, currEnv.Lang.GetText("Test access of a user to a profile"),2);

    Properties[] PossibleUsers = currEnv.Agent.UAgetUsers(Agent);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Profile:"));
    final CLabel profile = currEnv.mainRightSide.MakeLabel(dialog,Profile);

    CLabel AvailableUsers = currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("User to test"));
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    data.horizontalSpan = 2;
    AvailableUsers.setLayoutData(data);

    final Tree Usergroup = new Tree(dialog,
        SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL|SWT.BORDER | SWT.FLAT);
    data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.horizontalSpan = 2;
    Usergroup.setLayoutData(data);
    Usergroup.setData("USERLIST");

    // Add single Users
    for (int i = 0; i < PossibleUsers.length; i++) {
      TreeItem User = new TreeItem(Usergroup, SWT.NONE);
      User.setText( PossibleUsers[i].getProperty( "NAME"));
      currEnv.mainRightSide.setImageToTreeItem(User,"user_16x16.png",currEnv.treeIconSize);
      User.setData("U");
    }

    if( Usergroup.getItemCount()>0)
      Usergroup.setSelection(Usergroup.getItems()[0]);

    currEnv.mainRightSide.MakeLabel(dialog,currEnv.Lang.GetText("Access type to test:"));
    final CCombo Access = currEnv.mainRightSide.MakeCombo(dialog, TestRights, SWT.FLAT, 0, "PROFILE");

    Listener closeListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          currEnv.mainRightSide.removeDialog(dialog, dialogSave);
          break;
        default:
          break;
        }
      }
    };

    Listener testListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        switch( event.type ) {
        case SWT.MouseDown:
          {
            String rc = currEnv.Agent.checkAccessRight(Agent, Usergroup.getSelection()[0].getText(), "", profile.getText(), Access.getText());
            // Only a return code of 00000000 counts as granted. Any other code is shown together
            // with its text from Globalization.GetMessage.
            if( rc.equals("00000000")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
              messageBox.setText( Dashboard.ProductName );
              messageBox.setMessage( currEnv.Lang.GetText("Access to profile is granted for the user"));
              messageBox.open();
            }
            else {
              String message = Globalization.GetMessage(rc);
              message = currEnv.Lang.GetText("Access to profile is not granted for the user (RC=%s)",new Object[] {rc}) +"\n\n"+message;
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
              messageBox.setText( Dashboard.ProductName );
              messageBox.setMessage( message );
              messageBox.open();
            }
            break;
          }
        default:
          break;
        }
      }
    };

    CLabel push = currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Test"),testListener,"OK");
    currEnv.mainRightSide.enableControl(push, Usergroup.getItemCount()>0);

    currEnv.mainRightSide.MakePush(dialog,currEnv.Lang.GetText("Close"),closeListener,"CANCEL");

    currEnv.mainRightSide.showDialog(dialog,true);
  }

  /**
   * Fills the tree context menu for one item according to its Stage. Each case creates its own
   * SelectionAdapter, which reads the action key stored as the menu item's data and works on
   * agentItem and its Properties. An item without Properties counts as stage 0 and matches no
   * case, so its menu stays empty.
   */
  public void handleSecurityContextMenu(final TreeItem agentItem,Menu menu) {
    Properties itemProp = (Properties)agentItem.getData();
    int itemState = (itemProp == null) ? 0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));

    switch( itemState ) {
      case 10: { // Maintenance -- Users
        SelectionAdapter menuHandler = new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            String action = (String) item.getData();
            if( action.equals("NEWUSER")) {
              // The list is rebuilt as soon as the dialog call returns, from whatever the agent
              // reports at that moment.
              SecurityUserDialog("", itemProp.getProperty("Agent"));
              buildSecurityItems(agentItem);
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Create new user"));
        newItem.setData("NEWUSER");
        newItem.addSelectionListener(menuHandler);
        break;
      }

      case 11: {  // Attribute USER  => Edit, delete, access to profile
        SelectionAdapter menuHandler = new SelectionAdapter() {
          String action;
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            action = (String) item.getData();
            if( action.equals("EDITUSER")) {
              SecurityUserDialog(agentItem.getText(), itemProp.getProperty("Agent"));
            }
            if( action.equals("DELUSER")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_WARNING);
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure you want to delete user %s?",new Object[] { itemProp.getProperty("User")}));
              if( messageBox.open() == SWT.YES ) {
                // After a successful delete, the Users counter drops by one. Every place the user
                // appears as a group member or a profile grant is disposed, and then the item
                // itself.
                if( currEnv.Agent.UAdeleteUser(agentItem.getText(), itemProp.getProperty("Agent"))) {
                  changeItemCounter(agentItem.getParentItem(),-1);
                  disposeAllUserOccurrences(agentItem.getParent(),itemProp.getProperty("User"));
                  agentItem.dispose();
                }
              }
            }
            // The user's branch is rebuilt only when the grant dialog reports success.
            if( action.equals("GRANTACCESS") && GrantAccessFromUGDialog(agentItem.getText(), true, itemProp.getProperty("Agent")) )
                buildSecurityItems(agentItem);
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Edit user"));
        newItem.setData("EDITUSER");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Delete user"));
        newItem.setData("DELUSER");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Grant user access"));
        newItem.setData("GRANTACCESS");
        newItem.addSelectionListener(menuHandler);
        break;
      }
      case 12: { // USERs GROUP
        SelectionAdapter menuHandler = new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            String action = (String) item.getData();
            if( action.equals("REMOVEFROMGROUP")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_WARNING);
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure to remove user '%s' from group '%s'?",
                                    new Object[] { itemProp.getProperty("User"), itemProp.getProperty("ConnectedGroup")}));
              messageBox.setText( Dashboard.ProductName );
              if( messageBox.open() == SWT.YES ) {
                // Stage 12 items carry User from the cloned parent and ConnectedGroup of their
                // own, and both go to the removal call.
                if( currEnv.Agent.UAremoveUserFromGroup(itemProp.getProperty("User"), itemProp.getProperty("ConnectedGroup"), itemProp.getProperty("Agent")))
                  agentItem.dispose();
              }
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Remove group membership"));
        newItem.setData("REMOVEFROMGROUP");
        newItem.addSelectionListener(menuHandler);
        break;
      }
      case 13: { // Access for profile
        SelectionAdapter menuHandler = new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            String action = (String) item.getData();
            if ( action.equals("REMOVEACCESS")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_WARNING);
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure to remove the access right '%s' on profile '%s' for user '%s'?",
                                    new Object[] {itemProp.getProperty("ProfileAccess"),itemProp.getProperty("ProfileName"),itemProp.getProperty("User")}));
              messageBox.setText( Dashboard.ProductName );
              if( messageBox.open() == SWT.YES ) {
                // isGroup is false because the grant belongs to the user. The matching Stage 33
                // entry under the profile root is removed as well if that profile is loaded.
                if( currEnv.Agent.UAremoveAccess(itemProp.getProperty("ProfileName"), false, itemProp.getProperty("User"), itemProp.getProperty("Agent")) ) {
                  disposeUserForProfile(agentItem.getParent(),itemProp.getProperty("User"),itemProp.getProperty("ProfileName"));
                  agentItem.dispose();
                }
              }
            }
            if (action.equals("ADJUSTACCESS")) {
              AdjustAccessDialog(itemProp.getProperty("ProfileName"), itemProp.getProperty("User"),false, itemProp.getProperty("Agent"));
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Remove access right"));
        newItem.setData("REMOVEACCESS");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Modify access right"));
        newItem.setData("ADJUSTACCESS");
        newItem.addSelectionListener(menuHandler);
        break;
      }

      case 20: { // Maintenance -- Groups
        SelectionAdapter menuHandler = new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            String action = (String) item.getData();
            if( action.equals("NEWGROUP")) {
              SecurityGroupDialog("", itemProp.getProperty("Agent"));
              buildSecurityItems(agentItem);
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Create new group"));
        newItem.setData("NEWGROUP");
        newItem.addSelectionListener(menuHandler);
        break;
      }
      case 21: { // Group properties
        SelectionAdapter menuHandler = new SelectionAdapter() {
          String action;
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            action = (String) item.getData();
            if( action.equals("EDITGROUP")) {
              SecurityGroupDialog(agentItem.getText(), itemProp.getProperty("Agent"));
            }
            if( action.equals("DELGROUP")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_WARNING);
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure you want to delete group %s?",new Object[] { agentItem.getText()}));
              if( messageBox.open() == SWT.YES ) {
                if( currEnv.Agent.UAdeleteGroup(agentItem.getText(), itemProp.getProperty("Agent"))) {
                  // The Groups counter drops by one, and the group is removed from users' group
                  // lists and from profile grants before its own item is disposed.
                  changeItemCounter(agentItem.getParentItem(),-1);
                  disposeAllGroupOccurrences(agentItem.getParent(),agentItem.getText());
                  agentItem.dispose();
                }
              }
            }
            if( action.equals("GRANTACCESS") && GrantAccessFromUGDialog(agentItem.getText(), false, itemProp.getProperty("Agent")) )
                buildSecurityItems(agentItem);
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Edit group"));
        newItem.setData("EDITGROUP");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Delete group"));
        newItem.setData("DELGROUP");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Grant group access"));
        newItem.setData("GRANTACCESS");
        newItem.addSelectionListener(menuHandler);
        break;
      }
      case 22: { // GROUPs user
        SelectionAdapter menuHandler = new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            String action = (String) item.getData();
            if ( action.equals("REMOVEFROMGROUP")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_WARNING);
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure to remove user '%s' from group '%s'?",
                                   new Object[] {agentItem.getText(), itemProp.getProperty("Group")}));
              messageBox.setText( Dashboard.ProductName );
              if( messageBox.open() == SWT.YES ) {
                if( currEnv.Agent.UAremoveUserFromGroup(agentItem.getText(), itemProp.getProperty("Group"), itemProp.getProperty("Agent")))
                  agentItem.dispose();
              }
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Remove group membership"));
        newItem.setData("REMOVEFROMGROUP");
        newItem.addSelectionListener(menuHandler);
        break;
      }
      case 23: { // Access for profile
        SelectionAdapter menuHandler = new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            String action = (String) item.getData();
            if ( action.equals("REMOVEACCESS")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_WARNING);
              TreeItem parentItem = agentItem.getParentItem();
              // The group for the removal call is read from the parent group item. The message
              // uses this item's own Group, a clone of the same parent value.
              Properties parentProp = (Properties)parentItem.getData();
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure to remove the access right '%s' on profile '%s' for group '%s'?",
                                    new Object[] {itemProp.getProperty("ProfileAccess"),itemProp.getProperty("ProfileName"),itemProp.getProperty("Group")}));
              messageBox.setText( Dashboard.ProductName );
              if( messageBox.open() == SWT.YES ) {
                if( currEnv.Agent.UAremoveAccess(itemProp.getProperty("ProfileName"), true, parentProp.getProperty("Group"), itemProp.getProperty("Agent")) ) {
                  disposeGroupForProfile(agentItem.getParent(),itemProp.getProperty("Group"),itemProp.getProperty("ProfileName"));
                  agentItem.dispose();
                }
              }
            }
            if (action.equals("ADJUSTACCESS")) {
              AdjustAccessDialog(itemProp.getProperty("ProfileName"), itemProp.getProperty("Group"),true, itemProp.getProperty("Agent"));
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Remove access right"));
        newItem.setData("REMOVEACCESS");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Modify access right"));
        newItem.setData("ADJUSTACCESS");
        newItem.addSelectionListener(menuHandler);
        break;
      }

      case 30: { // Maintenance -- Profiles
        SelectionAdapter menuHandler = new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            String action = (String) item.getData();
            if (action.equals("NEWPROFILE")) {
              SecurityProfileDialog("", itemProp.getProperty("Agent"));
              buildSecurityItems(agentItem);
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Create new profile"));
        newItem.setData("NEWPROFILE");
        newItem.addSelectionListener(menuHandler);
        break;
      }
      case 31: { // Profile leaf
        SelectionAdapter menuHandler = new SelectionAdapter() {
          String action;
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            action = (String) item.getData();
            if (action.equals("EDITPROFILE")) {
              SecurityProfileDialog(agentItem.getText(), itemProp.getProperty("Agent"));
            }
            if (action.equals("DELPROFILE")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_WARNING);
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure you want to delete the profile %s?",new Object[] { agentItem.getText()}));
              if( messageBox.open() == SWT.YES ) {
                if( currEnv.Agent.UAdeleteProfile(agentItem.getText(), itemProp.getProperty("Agent"))) {
                  changeItemCounter(agentItem.getParentItem(),-1);
                  disposeAllProfileOccurrences(agentItem.getParent(),agentItem.getText());
                  agentItem.dispose();
                }
              }
            }
            // The grant dialog allows several grantees at once, so the profile's grant list is
            // rebuilt after the dialog call whatever happened.
            if (action.equals("GRANTACCESS")) {
              GrantAccessFromProfileDialog(agentItem.getText(), itemProp.getProperty("Agent"));
              buildSecurityItems(agentItem);
            }
            if (action.equals("TESTACCESS")) {
              TestAccessFromProfileDialog(agentItem.getText(), itemProp.getProperty("Agent"));
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Edit profile"));
        newItem.setData("EDITPROFILE");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Delete profile"));
        newItem.setData("DELPROFILE");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Grant access"));
        newItem.setData("GRANTACCESS");
        newItem.addSelectionListener(menuHandler);
        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Test access"));
        newItem.setData("TESTACCESS");
        newItem.addSelectionListener(menuHandler);
        newItem.setEnabled(m_SecType.equals("I")); // Access test only for 'internal' security settings
        break;
      }
      case 32: { // Group access on a profile => modify, delete
        SelectionAdapter menuHandler = new SelectionAdapter() {
          String action;
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            action = (String) item.getData();
            if (action.equals("MODACCESS")) {
              // Stage 32 and 33 items are grants listed under a profile. Their text is the grantee
              // name, and buildSecurityItems added ProfileName to their Properties.
              AdjustAccessDialog(itemProp.getProperty("ProfileName"), agentItem.getText(), true, itemProp.getProperty("Agent"));
            }

            if (action.equals("DELACCESS")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_WARNING);
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure to remove the group '%s' from profile '%s'?",
                                    new Object[] {agentItem.getText(),itemProp.getProperty("ProfileName")}));
              if( messageBox.open() == SWT.YES ) {
                if( currEnv.Agent.UAremoveAccess(itemProp.getProperty("ProfileName"), true, agentItem.getText(), itemProp.getProperty("Agent")) ) {
                  disposeProfileForGroup(agentItem.getParent(),itemProp.getProperty("ProfileName"),agentItem.getText());
                  agentItem.dispose();
                }
              }
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Modify access right"));
        newItem.setData("MODACCESS");
        newItem.addSelectionListener(menuHandler);

        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Delete access right"));
        newItem.setData("DELACCESS");
        newItem.addSelectionListener(menuHandler);
        break;
      }
      case 33: { // User access on a profile => modify, delete
        SelectionAdapter menuHandler = new SelectionAdapter() {
          String action;
          @Override
          public void widgetSelected(SelectionEvent e) {
            MenuItem item = (MenuItem)e.widget;
            action = (String) item.getData();
            if (action.equals("MODACCESS")) {
              AdjustAccessDialog(itemProp.getProperty("ProfileName"), agentItem.getText(), false, itemProp.getProperty("Agent"));
            }

            if (action.equals("DELACCESS")) {
              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.YES | SWT.NO |SWT.ICON_WARNING);
              messageBox.setMessage(currEnv.Lang.GetText("Are you sure to remove the user '%s' from profile '%s'?",
                                    new Object[] {agentItem.getText(),itemProp.getProperty("ProfileName")}));
              if( messageBox.open() == SWT.YES ) {
                if( currEnv.Agent.UAremoveAccess(itemProp.getProperty("ProfileName"), false, agentItem.getText(), itemProp.getProperty("Agent")) ) {
                  // Also removes the matching Stage 13 grant from the user's branch if that user
                  // is loaded.
                  disposeProfileForUser(agentItem.getParent(),itemProp.getProperty("ProfileName"),agentItem.getText());
                  agentItem.dispose();
                }
              }
            }
          }
        };

        MenuItem newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Modify access right"));
        newItem.setData("MODACCESS");
        newItem.addSelectionListener(menuHandler);

        newItem = new MenuItem(menu, SWT.NONE);
        newItem.setText(currEnv.Lang.GetText("Delete access right"));
        newItem.setData("DELACCESS");
        newItem.addSelectionListener(menuHandler);
        break;
      }
    }
  }

  /**
   * Replaces all children of an item with fresh agent data chosen by its Stage. The roots (10, 20,
   * 30) list every user, group or profile, update the count in their own text, and give each child
   * an empty child so it can be expanded. Entries (11, 21) list their memberships and grants, and
   * 31 its grantees, without empty children. Each child gets a clone of its parent's Properties
   * with a new Stage and its own key, so Agent and the parent's keys travel down the tree.
   */
  public void buildSecurityItems(TreeItem secTree) {
    Properties itemProp = (Properties)secTree.getData();
    int itemState = (itemProp == null) ? 0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));

    // Children, including the empty one, are removed first. When the agent returns null or
    // nothing, the item is left without children and its text, count included, is unchanged.
    secTree.removeAll();
    switch( itemState ) {
      case 10: { // Maintenance -- Users
        Properties[] Users = currEnv.Agent.UAgetUsers(itemProp.getProperty("Agent"));
        if( Users == null || Users.length == 0 )
          return;

        secTree.setText(currEnv.Lang.GetText("Users") + " ["+Users.length+"]" );
        for (int i = 0; i < Users.length; i++) {
          TreeItem TreeItem1 = new TreeItem(secTree, SWT.NONE);
          TreeItem1.setText(Users[i].getProperty("NAME"));
          Properties prop = (Properties)itemProp.clone();
          prop.setProperty("Stage", "11");
          prop.setProperty("User", Users[i].getProperty("NAME"));
          TreeItem1.setData(prop);
          currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"user_16x16.png",currEnv.treeIconSize);
          new TreeItem(TreeItem1, SWT.NONE); // "+"
        }
        break;
      }

      case 11: { // Attribute USER
        Properties[] Uinfo = currEnv.Agent.UAgetUserInfo(itemProp.getProperty("User"), itemProp.getProperty("Agent"));
        if( Uinfo == null || Uinfo.length == 0 )
          return;
        // Uinfo[0] is a header holding NUMBEROFGROUPS; group entries follow it and the rest are
        // profile grants. With 6 entries and 2 groups there are 6 - 2 - 1 = 3 profiles: groups at
        // 1..2 and profiles at 3..5.
        int numberofgroups   = AgentCommunication.parseInt(Uinfo[0].getProperty("NUMBEROFGROUPS"));
        int numberofprofiles = Uinfo.length - numberofgroups - 1;

        for (int i = 1; i < Uinfo.length - numberofprofiles; i++) {
          TreeItem TreeItem1 = new TreeItem(secTree, SWT.NONE);
          TreeItem1.setText(Uinfo[i].getProperty("CONNECTEDGROUPS"));
          Properties prop = (Properties)itemProp.clone();
          prop.setProperty("Stage", "12");
          prop.setProperty("ConnectedGroup", Uinfo[i].getProperty("CONNECTEDGROUPS"));
          TreeItem1.setData(prop);
          currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"usergroup_16x16.png",currEnv.treeIconSize);
        }
        for (int i = Uinfo.length - numberofprofiles; i < Uinfo.length; i++) {
          String szProfile = Uinfo[i].getProperty("PROFILENAME");
          // A .% in the agent's name is shown as .*, and ProfileName stores that displayed form.
          szProfile = szProfile.replace(".%", ".*");
          TreeItem TreeItem1 = new TreeItem(secTree, SWT.NONE);
          TreeItem1.setText(szProfile);
          Properties prop = (Properties)itemProp.clone();
          prop.setProperty("Stage", "13");
          prop.setProperty("ProfileName", szProfile);
          prop.setProperty("ProfileAccess", Uinfo[i].getProperty("ACCESSTOPROFILE"));
          TreeItem1.setData(prop);
          currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"keys_16x16.png",currEnv.treeIconSize);
        }
        break;
      }
      case 20: { // Maintenance -- Groups
        Properties[] Groups = currEnv.Agent.UAgetGroups(itemProp.getProperty("Agent"));
        if( Groups == null || Groups.length == 0 )
          return;

        secTree.setText(currEnv.Lang.GetText("Groups") + " ["+Groups.length+"]" );
        for (int i = 0; i < Groups.length; i++) {
          TreeItem TreeItem1 = new TreeItem(secTree, SWT.NONE);
          TreeItem1.setText(Groups[i].getProperty("NAME"));
          Properties prop = (Properties)itemProp.clone();
          prop.setProperty("Stage", "21");
          prop.setProperty("Group", Groups[i].getProperty("NAME"));
          TreeItem1.setData(prop);
          currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"usergroup_16x16.png",currEnv.treeIconSize);

          new TreeItem(TreeItem1, SWT.NONE); // "+"
        }
        break;
      }
      case 21: { // Attribute GROUP
        Properties[] Ginfo = currEnv.Agent.UAgetGroupInfo(itemProp.getProperty("Group"), itemProp.getProperty("Agent"));
        if( Ginfo == null || Ginfo.length == 0 )
          return;
        // Ginfo[0] carries NUMBEROFUSERS, read as 0 when missing. Users occupy indices 1..n and
        // grants fill the rest; with n = 2 and 5 entries, users are at 1..2 and grants at 3..4.
        int numberofusers = AgentCommunication.parseInt(Ginfo[0].getProperty("NUMBEROFUSERS","0"));

        for (int i = 1; i <= numberofusers; i++) {
          TreeItem TreeItem1 = new TreeItem(secTree, SWT.NONE);
          TreeItem1.setText(Ginfo[i].getProperty("CONNECTEDUSERS"));
          Properties prop = (Properties)itemProp.clone();
          prop.setProperty("Stage", "22");
          prop.setProperty("ConnectedUser", Ginfo[i].getProperty("CONNECTEDUSERS"));
          TreeItem1.setData(prop);
          currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"user_16x16.png",currEnv.treeIconSize);
        }
        for (int i = numberofusers + 1; i < Ginfo.length; i++) {
          String szProfile = Ginfo[i].getProperty("PROFILENAME");
          szProfile = szProfile.replace(".%", ".*");
          TreeItem TreeItem1 = new TreeItem(secTree, SWT.NONE);
          TreeItem1.setText(szProfile);
          Properties prop = (Properties)itemProp.clone();
          prop.setProperty("Stage", "23");
          prop.setProperty("ProfileName", szProfile);
          prop.setProperty("ProfileAccess", Ginfo[i].getProperty("ACCESSTOPROFILE"));
          TreeItem1.setData(prop);
          currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"keys_16x16.png",currEnv.treeIconSize);
        }
        break;
      }

      case 30: { // Maintenance -- Profiles
        String[] Profiles = currEnv.Agent.UAgetProfiles(itemProp.getProperty("Agent"));
        if( Profiles == null || Profiles.length == 0 )
          return;

        secTree.setText(currEnv.Lang.GetText("Profiles") + " ["+Profiles.length+"]" );
        for (int i = 0; i < Profiles.length; i++) {
          TreeItem TreeItem1 = new TreeItem(secTree, SWT.NONE);
          TreeItem1.setText(Profiles[i]);
          Properties prop = (Properties)itemProp.clone();
          prop.setProperty("Stage", "31");
          prop.setProperty("ProfileName", Profiles[i]);
          TreeItem1.setData(prop);

          currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"keys_16x16.png",currEnv.treeIconSize);
          new TreeItem(TreeItem1, SWT.NONE); // "+"
        }
        break;
      }
      case 31: { // Attribute PROFILE
        Properties[] Pinfo = currEnv.Agent.UAgetProfileInfo(itemProp.getProperty("ProfileName"), itemProp.getProperty("Agent"));
        if( Pinfo == null || Pinfo.length == 0 )
          return;

        // Entry 0 describes the profile itself. Each later entry is a grant, cloned as the child's
        // Properties with ProfileName and Agent added. A USERGROUP value of GROUP selects stage
        // 32; any other value selects 33.
        for (int i = 1; i < Pinfo.length; i++) {
          TreeItem TreeItem1 = new TreeItem(secTree, SWT.NONE);
          Properties prop = (Properties)Pinfo[i].clone();
          prop.setProperty("ProfileName", itemProp.getProperty("ProfileName"));
          prop.setProperty("Agent", itemProp.getProperty("Agent"));
          TreeItem1.setText(Pinfo[i].getProperty("USERGROUPNAME"));
          if (Pinfo[i].getProperty("USERGROUP").equals("GROUP")) {
            prop.setProperty("Stage", "32");
            currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"usergroup_16x16.png",currEnv.treeIconSize);
          } else {
            prop.setProperty("Stage", "33");
            currEnv.mainRightSide.setImageToTreeItem(TreeItem1,"user_16x16.png",currEnv.treeIconSize);
          }
          TreeItem1.setData(prop);
        }
        break;
      }
    }
  }
  
  /**
   * Adjusts a count written as " [n]" at the end of an item's text: "Users [5]" with -1 becomes
   * "Users [4]". Text without " [" is left alone. A number that does not parse counts as 0, so
   * "Users [x]" with -1 becomes "Users [-1]".
   */
  public void changeItemCounter(TreeItem item,int nByValue) {
    String szText = item.getText();
    int nPos = szText.indexOf(" [");
    if( nPos != -1 ) {
      String szCounter = szText.substring(szText.indexOf(" [")+2);
      szText = szText.substring(0,nPos);
      nPos = szCounter.indexOf("]");
      if( nPos != -1 )
        szCounter= szCounter.substring(0,nPos);
      int nCounter = 0;
      try {
        nCounter = Integer.parseInt(szCounter);
      } catch (Exception e) {}
      
      szText = String.format("%s [%d]", szText, nCounter+nByValue);
      item.setText(szText);
    }
  }

  /**
   * Returns the direct child of the first Stage 10 root whose text equals szUser, or null. Only
   * children currently in the tree are searched, so a Users root that was never expanded yields
   * null. Every top-level item must carry Properties with a Stage.
   */
  public TreeItem findUserItem(Tree tree,String szUser) {
    TreeItem UserItem = null;
    TreeItem[] Items = tree.getItems();
    for( int nItem=0;nItem<Items.length;nItem++) {
      TreeItem item = Items[nItem];
      Properties props = (Properties)item.getData();
      String szStage = props.getProperty("Stage");
      if( szStage.equals("10")) { // Users
        int nSubItems = item.getItemCount();
        for( int nSubItem=0; nSubItem < nSubItems; nSubItem++) {
          TreeItem subItem = item.getItem(nSubItem);
          if( subItem!=null) {
            String szText = subItem.getText();
            if( szText.equals(szUser)) {
              UserItem = subItem;
              break;
            }
          }
        }
        break;
      }
    }
    return UserItem;
  }
  
  /**
   * Same search for a group name under the first Stage 20 root.
   */
  public TreeItem findGroupItem(Tree tree,String szGroup) {
    TreeItem GroupItem = null;
    TreeItem[] Items = tree.getItems();
    for( int nItem=0;nItem<Items.length;nItem++) {
      TreeItem item = Items[nItem];
      Properties props = (Properties)item.getData();
      String szStage = props.getProperty("Stage");
      if( szStage.equals("20")) { // Groups
        int nSubItems = item.getItemCount();
        for( int nSubItem=0; nSubItem < nSubItems; nSubItem++) {
          TreeItem subItem = item.getItem(nSubItem);
          if( subItem!=null) {
            String szText = subItem.getText();
            if( szText.equals(szGroup)) {
              GroupItem = subItem;
              break;
            }
          }
        }
        break;
      }
    }
    return GroupItem;
  }
  
  /**
   * Same search for a profile name under the first Stage 30 root. It compares with the displayed
   * text, which buildSecurityItems takes unchanged from UAgetProfiles.
   */
  public TreeItem findProfileItem(Tree tree,String szProfile) {
    TreeItem ProfileItem = null;
    TreeItem[] Items = tree.getItems();
    for( int nItem=0;nItem<Items.length;nItem++) {
      TreeItem item = Items[nItem];
      Properties props = (Properties)item.getData();
      String szStage = props.getProperty("Stage");
      if( szStage.equals("30")) { // Profiles
        int nSubItems = item.getItemCount();
        for( int nSubItem=0; nSubItem < nSubItems; nSubItem++) {
          TreeItem subItem = item.getItem(nSubItem);
          if( subItem!=null) {
            String szText = subItem.getText();
            if( szText.equals(szProfile)) {
              ProfileItem = subItem;
              break;
            }
          }
        }
        break;
      }
    }
    return ProfileItem;
  }

  /**
   * Walks each root's subtree to remove a user wherever it is listed.
   */
  public void disposeAllUserOccurrences(Tree tree,String szUser) {
    TreeItem[] Items = tree.getItems();
    for( int nItem=0; nItem<Items.length; nItem++) { 
      TreeItem item = Items[nItem];
      disposeAllUserOccurrences(item,szUser);
    }
  }

  /**
   * Disposes the first child at Stage 22 (a group member) or 33 (a user grant on a profile) whose
   * text is szUser, then returns from this level, so at most one such child per parent is removed.
   * Items of other stages are searched recursively, and items without Properties, such as the
   * empty expand children, are skipped. Returning right after dispose also keeps the loop from
   * reading indices that have shifted.
   */
  public void disposeAllUserOccurrences(TreeItem item,String szUser) {
    int nItems = item.getItemCount();
    for( int nItem=0;nItem < nItems; nItem++) {
      TreeItem subItem = item.getItem(nItem);
      if( subItem == null)
        continue;
      
      Properties props = (Properties)subItem.getData();
      if( props == null) 
        continue;
      
      String szStage = props.getProperty("Stage","");
      if( szStage.equals("22") || szStage.equals("33") ) {
        String szText = subItem.getText();
        if( szText.equals(szUser)) {
          subItem.dispose();
          return;
        }
      }
      else {
        disposeAllUserOccurrences(subItem,szUser);
      }
    } 
  }

  /**
   * Walks each root's subtree to remove a group wherever it is listed.
   */
  public void disposeAllGroupOccurrences(Tree tree,String szGroup) {
    TreeItem[] Items = tree.getItems();
    for( int nItem=0; nItem<Items.length; nItem++) { 
      TreeItem item = Items[nItem];
      disposeAllGroupOccurrences(item,szGroup);
    }
  }
  
  /**
   * Same walk for a group, matching Stage 12 (a user's group) and Stage 32 (a group grant on a
   * profile).
   */
  public void disposeAllGroupOccurrences(TreeItem item,String szGroup) {
    int nItems = item.getItemCount();
    for( int nItem=0;nItem < nItems; nItem++) {
      TreeItem subItem = item.getItem(nItem);
      if( subItem == null)
        continue;
      
      Properties props = (Properties)subItem.getData();
      if( props == null) 
        continue;
      
      String szStage = props.getProperty("Stage","");
      if( szStage.equals("12") || szStage.equals("32") ) {
        String szText = subItem.getText();
        if( szText.equals(szGroup)) {
          subItem.dispose();
          return;
        }
      }
      else {
        disposeAllGroupOccurrences(subItem,szGroup);
      }
    } 
  }

  /**
   * Walks each root's subtree to remove a profile wherever it is listed.
   */
  public void disposeAllProfileOccurrences(Tree tree,String szProfile) {
    TreeItem[] Items = tree.getItems();
    for( int nItem=0; nItem<Items.length; nItem++) { 
      TreeItem item = Items[nItem];
      disposeAllProfileOccurrences(item,szProfile);
    }
  }
  
  /**
   * Same walk for a profile, matching Stage 13 and 23, the user and group grants, by their
   * displayed name.
   */
  public void disposeAllProfileOccurrences(TreeItem item,String szProfile) {
    int nItems = item.getItemCount();
    for( int nItem=0;nItem < nItems; nItem++) {
      TreeItem subItem = item.getItem(nItem);
      if( subItem == null)
        continue;
      
      Properties props = (Properties)subItem.getData();
      if( props == null) 
        continue;
      
      String szStage = props.getProperty("Stage","");
      if( szStage.equals("13") || szStage.equals("23") ) {
        String szText = subItem.getText();
        if( szText.equals(szProfile)) {
          subItem.dispose();
          return;
        }
      }
      else {
        disposeAllProfileOccurrences(subItem,szProfile);
      }
    } 
  }

  /**
   * Removes the Stage 13 child named szProfile from the loaded user item. Used after a user grant
   * is removed on the profile side. Nothing happens if the user item is not loaded.
   */
  public void disposeProfileForUser(Tree tree,String szProfile,String szUser) {
    TreeItem userItem = findUserItem(tree,szUser);
    if( userItem!=null) {
      int nItems = userItem.getItemCount();
      for( int nItem=0;nItem < nItems; nItem++) {
        TreeItem item = userItem.getItem(nItem);
        if( item == null)
          continue;
        
        Properties props = (Properties)item.getData();
        if( props == null) 
          continue;
        
        String szStage = props.getProperty("Stage","");
        if( szStage.equals("13")) {
          String szText = item.getText();
          if( szText.equals(szProfile)) {
            item.dispose();
            return;
          }
        }
      }
    }
  }
  
  /**
   * Removes the Stage 23 child named szProfile from the loaded group item. Used after a group
   * grant is removed on the profile side.
   */
  public void disposeProfileForGroup(Tree tree,String szProfile,String szGroup) {
    TreeItem groupItem = findGroupItem(tree,szGroup);
    if( groupItem!=null) {
      int nItems = groupItem.getItemCount();
      for( int nItem=0;nItem < nItems; nItem++) {
        TreeItem item = groupItem.getItem(nItem);
        if( item == null)
          continue;
        
        Properties props = (Properties)item.getData();
        if( props == null) 
          continue;
        
        String szStage = props.getProperty("Stage","");
        if( szStage.equals("23")) {
          String szText = item.getText();
          if( szText.equals(szProfile)) {
            item.dispose();
            return;
          }
        }
      }
    }
  }

  /**
   * Removes the Stage 33 child named szUser from the loaded profile item. Used after a grant is
   * removed from the user's branch.
   */
  public void disposeUserForProfile(Tree tree,String szUser,String szProfile) {
    TreeItem profileItem = findProfileItem(tree,szProfile);
    if( profileItem!=null) {
      int nItems = profileItem.getItemCount();
      for( int nItem=0;nItem < nItems; nItem++) {
        TreeItem item = profileItem.getItem(nItem);
        if( item == null)
          continue;
        
        Properties props = (Properties)item.getData();
        if( props == null) 
          continue;
        
        String szStage = props.getProperty("Stage","");
        if( szStage.equals("33")) {
          String szText = item.getText();
          if( szText.equals(szUser)) {
            item.dispose();
            return;
          }
        }
      }
    }
  }

  /**
   * Removes the Stage 32 child named szGroup from the loaded profile item. Used after a grant is
   * removed from the group's branch.
   */
  public void disposeGroupForProfile(Tree tree,String szGroup,String szProfile) {
    TreeItem profileItem = findProfileItem(tree,szProfile);
    if( profileItem!=null) {
      int nItems = profileItem.getItemCount();
      for( int nItem=0;nItem < nItems; nItem++) {
        TreeItem item = profileItem.getItem(nItem);
        if( item == null)
          continue;
        
        Properties props = (Properties)item.getData();
        if( props == null) 
          continue;
        
        String szStage = props.getProperty("Stage","");
        if( szStage.equals("32")) {
          String szText = item.getText();
          if( szText.equals(szGroup)) {
            item.dispose();
            return;
          }
        }
      }
    }
  }
}
