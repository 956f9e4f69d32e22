/*
 * On a mouse-down it builds a popup menu that lists the connection-history entries starting with
 * "AGENTCONN". When any exist, a separator and a "Clear history" item are appended. One
 * MenueBarAgentConnMenuHandler, given the same dialog and certificate Properties, is attached to
 * every item and fills the dialog from the chosen entry.
 */
package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class MenueBarAgentConnMenu implements Listener {
	private final Environment currEnv;
	private final RightSide rightSide;
	private final Composite dialog;
	private final Properties certDef;
	
	MenueBarAgentConnMenu(Environment currEnv, RightSide rightSide, Composite dialog, Properties certDef) {
		this.currEnv = currEnv;
		this.rightSide = rightSide;
		this.dialog = dialog;
		this.certDef = certDef;
	}
	
	@Override
	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.MouseDown: {
			Menu menu = new Menu((Control)event.widget);
			
			/*
			 * fill menu with last IP and Port numbers used for connecting to an Agent
			 */
			for (String connDef : currEnv.ConnectionHistory) {
				if (!connDef.startsWith("AGENTCONN")) {
					continue;
				}
				MenuItem item = new MenuItem(menu, SWT.NONE);
				// Drops the nine-character "AGENTCONN" prefix and the one character after it, so
				// the menu shows only the connection definition.
				item.setText(connDef.substring(10));
			}
			// The clear item is added only after at least one entry, which keeps it last. The
			// handler relies on that when it treats the last index as "clear".
			if (menu.getItemCount() > 0) {
				/*
				 * separator and button in menu to clear the history
				 */
				new MenuItem(menu, SWT.SEPARATOR);
				MenuItem item = new MenuItem(menu, SWT.NONE);
				item.setText(currEnv.Lang.GetText("Clear history"));
			}

			SelectionAdapter menuHandler = new MenueBarAgentConnMenuHandler(this, menu, rightSide, dialog, certDef);
			for (MenuItem item : menu.getItems()) {
				item.addSelectionListener(menuHandler);
			}
			
			menu.setVisible(true);
			break;
		}
		default:
			break;
		}
	}
}
