/*
 * Builds, on each event, a popup menu over the widget that fired it, with one entry per candidate
 * repository agent. The candidate list is read again on every event, so a changed list shows up in
 * the next menu. Each entry's text is translated and gets an SSL mark when the agent's SSL flag is
 * set. Every entry stores its tree item as data and shares one RepoAliasPassThroughListener. That
 * listener gets the same environment, agent name, label, right side and composite, and makes the
 * actual change when an entry is chosen.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

class RepoAliasDetailListener implements Listener {
    /**
     * Raw list of the candidate agents' tree items; the loop below casts it to TreeItem elements.
     */
    private final ArrayList possibleRepoAgents;
    private final Environment currEnv;
    /**
     * Name of the agent whose repository connection is changed; passed unchanged to the selection
     * handler.
     */
    private final String AgentName;
    private final CLabel label;
    private final RightSide rightSide;
    private final Composite group;
    
    RepoAliasDetailListener(ArrayList repoAgents, Environment environment, String agentName, CLabel agentLabel,
            RightSide side, Composite composite) {
        this.possibleRepoAgents = repoAgents;
        this.currEnv = environment;
        this.AgentName = agentName;
        this.label = agentLabel;
        this.rightSide = side;
        this.group = composite;
    }
    
    public void handleEvent(Event event) {
        // One handler is shared by all items; the item's data tells it which agent was picked.
        SelectionAdapter menuHandler = new RepoAliasPassThroughListener(this, currEnv, AgentName, label, rightSide, group);
        // A new popup menu is built on every event, listing one entry per candidate agent.
        Menu menu = new Menu((Control) event.widget);
        // The raw list is assumed to hold only TreeItems whose data is Properties with an "Agent"
        // entry; anything else fails the cast.
        for (TreeItem agentItem : (ArrayList<TreeItem>) possibleRepoAgents) {
            MenuItem menuItem = new MenuItem(menu, SWT.NONE);
            String menuText = currEnv.Lang.GetText("Pass-through to agent %s", new Object[] { agentItem.getText()});
            Properties prop  = (Properties)agentItem.getData();
            RepoAgent Agent = (RepoAgent) prop.get("Agent");
            // The flag is compared with the translated "Y", so any other value gives the plain
            // text.
            if (Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[0]))) {
                menuText += " (SSL)";
            }
            menuItem.setText(menuText);
            // The handler reads this tree item back from the menu item.
            menuItem.setData(agentItem);
            menuItem.addSelectionListener(menuHandler);
        }
        // Opens the menu; from here on its entries act only through menuHandler.
        menu.setVisible(true);
    }
}
