package org.fenrelia;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

public class RightSide {

	private Environment currEnv = Dashboard.getEnvironment();

	public Control addTokenPushButton(Composite dialog, final Text editControl, final String[] ValidTokens) {

		Listener showMenuListener = new Listener() {
			public void handleEvent(Event event) {
				// Only the primary button opens the token menu.
				if (event.button != 1) return;
				// A fresh menu is built on every click, listing ValidTokens in their given order.
				Menu menu = new Menu((Control)event.widget);

				for (String item : ValidTokens) {
					MenuItem menuItem = new MenuItem(menu, SWT.NULL);
					menuItem.setText(item);
				}

				SelectionAdapter menuHandler = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						String token = "";
						MenuItem item = (MenuItem)e.widget;
						// Items are matched by their translated label, so ValidTokens must hold
						// the exact strings GetText returns; an unmatched label leaves token empty
						// and inserts nothing.
						if(item.getText().equals(currEnv.Lang.GetText("Output target name from repository output object", new Object[0]))) {
							token = "<targetdb>";
						} else if(item.getText().equals(currEnv.Lang.GetText("Table name from repository output object", new Object[0]))) {
							token = "<table>";
						} else if(item.getText().equals(currEnv.Lang.GetText("Name of the current input file", new Object[0]))) {
							token = "<input-file>";
						} else if(item.getText().equals(currEnv.Lang.GetText("Local timestamp of processing", new Object[0]))) {
							token = "<timestamp>";
						} else if(item.getText().equals(currEnv.Lang.GetText("Add local timestamp token at cursor position", new Object[0]))) {
							// Both timestamp labels insert the same token.
							token = "<timestamp>";
						} else if(item.getText().equals(currEnv.Lang.GetText("Name of the running process", new Object[0]))) {
							token = "<processname>";
						} else if(item.getText().equals(currEnv.Lang.GetText("UTC timestamp of processing", new Object[0]))) {
							token = "<timestamp_utc>";
						} else if(item.getText().equals(currEnv.Lang.GetText("Continuous counter", new Object[0]))) {
							token = "<counter>";
						} else if(item.getText().equals(currEnv.Lang.GetText("Transaction name", new Object[0]))) {
							token = "<luwname>";
						} else if(item.getText().equals(currEnv.Lang.GetText("Assigned work directory of current agent", new Object[0]))) {
							token = "<workdir>";
						}

						//
						// Insert token to the linked target control at current cursor position
						//
						String text = editControl.getText();
						Point selection = editControl.getSelection();
						if (selection.x != selection.y) {
							// A selection is replaced by the token: "abcdef" with selection 1..3
							// becomes "adef" first.
							text = text.substring(0, selection.x) + text.substring(selection.y);
						}
						// Insertion at selection.x: "adef" with "<table>" gives "a<table>def".
						text = text.substring(0, selection.x) + token + text.substring(selection.x);

						editControl.setText(text);
						// Places the caret right after the token, here 1 + 7 = 8.
						editControl.setSelection(selection.x + token.length());

					}
				};

				for (MenuItem item : menu.getItems()) {
					item.addSelectionListener(menuHandler);
				}
				menu.setVisible(true);
			}
		};

		Control choosePushButton = MakePush(dialog, currEnv.Lang.GetText("Insert dynamic name part into file name", new Object[0]), "token_20x20.png", SWT.NONE, "TOKENBUTTON", showMenuListener);
		return choosePushButton;
	}

	public void chooseZOSDataset(String AgentName, Control forWhat) {
		// Defaults both flags to false.
		chooseZOSDataset(AgentName, forWhat, false, false);
	}

	public void chooseZOSDataset(String AgentName, Control forWhat, boolean openForOutput) {
		// Defaults the last flag to false.
		chooseZOSDataset(AgentName, forWhat, openForOutput, false);
	}

}
