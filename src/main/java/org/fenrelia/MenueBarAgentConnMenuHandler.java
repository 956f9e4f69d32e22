/*
 * Reacts to a click in the agent-connection popup. The last item clears the AGENTCONN history. Any
 * other item is read as ";"-separated parameters: IP and PORT fill the dialog fields, and SSLCONN
 * sets the SSL check box, the certificate control and the shared certDef properties.
 */
package org.fenrelia;

import java.util.Properties;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class MenueBarAgentConnMenuHandler extends SelectionAdapter {
	final MenueBarAgentConnMenu owner;
	private final Menu menu;
	private final RightSide rightSide;
	private final Composite dialog;
	private final Properties certDef;
	
	MenueBarAgentConnMenuHandler(MenueBarAgentConnMenu owner, Menu menu, RightSide rightSide, Composite dialog, Properties certDef) {
		this.owner = owner;
		this.menu = menu;
		this.rightSide = rightSide;
		this.dialog = dialog;
		this.certDef = certDef;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		MenuItem       item = (MenuItem)e.widget;
		if (menu.indexOf(item) == menu.getItemCount() - 1) {
			// last entry clears the history
			Dashboard.ConnectionHistoryClear("AGENTCONN");
		} else {
			String szAgentConn = item.getText();
			rightSide.setContentForControl(dialog, "IP", AgentCommunication.getValueParm(szAgentConn, "IP", ";"));
			rightSide.setContentForControl(dialog, "PORT", AgentCommunication.getValueParm(szAgentConn, "PORT", ";"));
			// SSL-Konnektivitaet
			String SSLConn = AgentCommunication.getValueParm(szAgentConn, "SSLCONN", ";");
			// certDef is cleared first so settings from an earlier entry do not survive. A non-SSL
			// entry therefore leaves it empty.
			certDef.clear();
			if (SSLConn.startsWith("Y")) {
				rightSide.setContentForControl(dialog, "SSLCONN", "true");
				rightSide.enableControl(dialog, "SSLCONNCERTS", true, "certificate_20x20.png");
				// After the leading flag, the comma-separated parts are keystore, encoded
				// password, provider, minimum and maximum protocol version. Example: "Y,ks,pw" has
				// three parts, so only KeyStore and KeyStorePwd are set.
				String[] szSplit = SSLConn.split(",");
				if (szSplit.length > 1)
					certDef.setProperty("KeyStore", szSplit[1]);
				if (szSplit.length > 2)
					certDef.setProperty("KeyStorePwd", AgentCommunication.decPwd(szSplit[2]));
				if (szSplit.length > 3)
					certDef.setProperty("Provider", szSplit[3]);
				if (szSplit.length > 4)	
					certDef.setProperty("MinProtoVer", szSplit[4]);
				if (szSplit.length > 5)	
					certDef.setProperty("MaxProtoVer", szSplit[5]);
			} else {
				rightSide.setContentForControl(dialog, "SSLCONN", "false");
				rightSide.enableControl(dialog, "SSLCONNCERTS", false, "certificate_20x20.png");
			}
		}
	}
}
