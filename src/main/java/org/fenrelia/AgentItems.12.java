package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class AgentItems {

	public static void editClassDefinitionDialog(RightSide body, boolean modal, String Agent) {
		final Environment Env = Dashboard.getEnvironment();
		// Kept so closing this dialog restores the dialog that was active before.
		final Composite dialogSave = Env.ActiveDialog;
		final Composite Dialog = body.prepareSubDialog(2);

		body.MakeHeader(Dialog, Env.Lang.GetText("Runtime process classes on agent %s", Agent), 2);
		body.MakeLine(Dialog, 2);

		final ArrayList<AgentCommunication.ProcessClassInformation> processClassInformation = Env.Agent.getProcessClassInformation(Agent);
		String colsClasses[] = { Env.Lang.GetText("Class"), Env.Lang.GetText("Maximum number of processes"),
				Env.Lang.GetText("Currently running processes"), Env.Lang.GetText("Maximum times of limit reached") };
		final Table tableClasses = body.MakeTable(Dialog, SWT.FULL_SELECTION | SWT.BORDER, colsClasses, 2);
		GridData ld = (GridData) tableClasses.getLayoutData();
		// Half the main window height, e.g. 800 gives 400.
		ld.heightHint = (Env.mainShell.getBounds().height) / 2;
		tableClasses.setLayoutData(ld);
		if (processClassInformation != null) {
			body.addTableEditor(tableClasses, 0, null, 1, body.getNumericVerifyListener());
			for (AgentCommunication.ProcessClassInformation processClass : processClassInformation) {
				TableItem item = body.MakeTableItem(tableClasses, SWT.NONE, new String[] { processClass.Class,
						Integer.toString(processClass.MaxTasks),
						Integer.toString(processClass.ActiveTasks),
						Integer.toString(processClass.MaxTaskReached) });
				item.setBackground(0, SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
				item.setForeground(2, SWTResourceManager.getColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				item.setForeground(3, SWTResourceManager.getColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			}
			body.sizeTable(tableClasses, 700);			
		}
		// Accepts only values from 1 to 99999
		Listener VerfiyMaxTasks = new Listener() {
			public void handleEvent(Event e) {
				Text text = (Text) e.widget;
				String oldS = text.getText();
				String string = "";
				if (e.text != null) {
					// Builds the text as it would read after the edit: "12" with "3" typed at
					// position 2 gives "123".
					string = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
				} else {
					string = oldS;
				}
				try {
					// An empty result or non-digits fail to parse, so the field cannot be cleared;
					// 0 and 100000 are refused.
					int x = Integer.parseInt(string);
					if((x<1) || (x>99999))
						e.doit = false;
				} catch (Exception ex) {
					e.doit = false;
				}
			}
		};
		body.addTableEditor(tableClasses, 0, null, 1, VerfiyMaxTasks);

		body.MakeLine(Dialog, 2);

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				// Row i is written back into list entry i, so the table rows must stay in the
				// order the list was added in, one row per entry.
				for (int i = 0; i < 26; i++) {
					TableItem item = tableClasses.getItem(i);
					int tasks = AgentCommunication.parseInt(item.getText(1));
					processClassInformation.get(i).MaxTasks = tasks;
				}
				// The dialog closes only when the agent accepts the new limits; otherwise it stays
				// open with the edits.
				if(Env.Agent.setProcessClassInformation(true, processClassInformation, Agent)) {
					body.removeDialog(Dialog, dialogSave);
				}
			}
		};

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				// Only a mouse press closes the dialog.
				case SWT.MouseDown:
					body.removeDialog(Dialog, dialogSave);
					break;
				}
			}

		};
		body.MakePush(Dialog, Env.Lang.GetText("Save"), saveListener, "OK");
		body.MakePush(Dialog, Env.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		body.showDialog(Dialog, modal);
	}

}
