/*
 * Handles the choice of a pass-through entry in the menu built by RepoAliasDetailListener. It
 * follows the chosen menu item to its tree item and the RepoAgent stored there. From that agent it
 * builds a connection string, adding SSL settings when the agent's flag is set. It asks the
 * current environment's agent to set that string as the repository connection of the named agent.
 * Only on success does it update the label and hide the maintenance group, using the references
 * copied in at construction.
 */
package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

class RepoAliasPassThroughListener extends SelectionAdapter {
    final RepoAliasDetailListener outer;
    private final Environment currEnv;
    private final String AgentName;
    private final CLabel label;
    private final RightSide rightSide;
    private final Composite group;
    
    RepoAliasPassThroughListener(RepoAliasDetailListener outerListener, Environment environment, String agentName, CLabel agentLabel,
            RightSide side, Composite composite) {
        this.outer = outerListener;
        this.currEnv = environment;
        this.AgentName = agentName;
        this.label = agentLabel;
        this.rightSide = side;
        this.group = composite;
    }
    
    /**
     * The menu item's data is the tree item set in RepoAliasDetailListener, and that tree item's data holds
     * the agent under "Agent".
     */
    public void widgetSelected(SelectionEvent e) {
        MenuItem item = (MenuItem) e.widget;
        TreeItem agentItem = (TreeItem) item.getData();
        Properties prop  = (Properties)agentItem.getData();
        RepoAgent Agent = (RepoAgent) prop.get("Agent");
        // Example: agent "AG1" at host "hostA" gives "AG1;IP=hostA", and with SSL and certificate
        // definition "CD1" it gives "AG1;IP=hostA;SSL=Y;SSLDEF=CD1".
        String newRepoConn = Agent.m_szAgentName + ";IP=" + Agent.m_szIPAddress;
        // The SSL flag is compared with the translated "Y", not a literal.
        if (Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[0]))) {
            newRepoConn += ";SSL=Y;SSLDEF=" + Agent.m_szCertDef;
        }
        // The label and view change only if setting the connection succeeds.
        if (currEnv.Agent.setAgentRepoConnection(AgentName, "MANAGER   " + newRepoConn, true)) {
            label.setText("AGENT / " + newRepoConn);
            // Lays the label out again so that the longer text gets its room.
            label.layout(true);
            // Hides the group registered under "MAINTAIN" once the connection is changed.
            rightSide.hideControl(group, "MAINTAIN");
        }
    }
}
