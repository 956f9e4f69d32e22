/*
 * Builds a sub-dialog in which the user chooses and orders key fields. The keys from the
 * comma-separated input come first, checked, and the other fields of the list follow unchecked.
 * The checked items are meant to stay a block at the top: checking an item moves its text up into
 * that block, unchecking moves it down past the block, and the Move up / Move down buttons swap
 * texts inside the block. Each change rebuilds the key string in the shared Properties, and Save
 * is enabled only while it differs from the input. The method returns that stored string after
 * showDialog.
 */
package org.fenrelia;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

class KeySelection {

	public static String showDialog(final String[] szFieldList, final String szKeys) {
		final Environment currEnv = org.fenrelia.Dashboard.getEnvironment();
		final RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);
		// The Properties object is the only state shared by the listeners and the return
		// statement; its "Keys" entry always holds the current comma-separated result.
		final Properties props = new Properties();
		
		// Keyliste in ein Properties
		props.setProperty("Keys", szKeys);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Maintenance of key information"), 2);
		rightSide.MakeLine(dialog, 2);
		// Check-Tree mit Rahmen und voller Zeilenauswahl
		final Tree tree = new Tree(dialog, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		data.heightHint = 300;
		tree.setLayoutData(data);
		
		// Shared by both arrow buttons, which are told apart by the "UP"/"DOWN" data set on them.
		// Only the texts of two neighbouring items are swapped, so the check marks stay where they
		// are.
		Listener doPressed = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown: {
					Widget wid = event.widget;
					String szType = (String)wid.getData();
					TreeItem[] items = tree.getSelection();

					TreeItem selectedItem = null;
					if (items != null && items.length > 0)
						selectedItem = items[0];
					if (selectedItem != null) {
						Event newEvent = new Event();
						
						int nIndexSelectedItem = tree.indexOf(selectedItem);
						if (szType.equals("UP")) {
							// auf den oberen SelectedItem setzen
							TreeItem itemUpper = tree.getItem(nIndexSelectedItem - 1);
							TreeItem itemLower = tree.getItem(nIndexSelectedItem);
							String szTextUpper = itemUpper.getText();
							String szTextLower = itemLower.getText();
							itemUpper.setText(szTextLower);
							itemLower.setText(szTextUpper);
							tree.select(itemUpper);
							tree.showItem(itemUpper);
							newEvent.item = itemUpper;
						} else {
							// auf den unteren SelectedItem setzen 
							if (szType.equals("DOWN")) {
								TreeItem itemUpper = tree.getItem(nIndexSelectedItem);
								TreeItem itemLower = tree.getItem(nIndexSelectedItem + 1);
								String szTextUpper = itemUpper.getText();
								String szTextLower = itemLower.getText();
								itemUpper.setText(szTextLower);
								itemLower.setText(szTextUpper);
								tree.select(itemLower);
								tree.showItem(itemLower);	
								newEvent.item = itemLower;
							}
						}
						
				
						// Detail 0 makes saveTestListener take its button-state branch rather than
						// the check branch, so a move only refreshes the arrows and the stored key
						// string.
						newEvent.detail = 0;
						dialog.notifyListeners(SWT.Modify, newEvent);
					}
					break;
				}
				default:
					break;
				}
			}
		};
		
		final Composite buttons = rightSide.MakeGroup(dialog, SWT.NULL, new GridLayout(1, false), 0);
		final CLabel buttonUp = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move up"), "arrow_up_16x16.png", 16, SWT.NONE, doPressed, null);
		final CLabel buttonDown = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move down"), "arrow_down_16x16.png", 16, SWT.NONE, doPressed, null);
		buttonUp.setData("UP");
		buttonDown.setData("DOWN");
		buttons.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
		
		// The comma is split as a literal string, not a pattern. An empty input yields one empty
		// element, which the length test below skips.
		List<String> keyList = Arrays.asList(szKeys.split(Pattern.quote(",")));
		int nKey;
		for (nKey = 0; nKey < keyList.size(); nKey++) {
			String szKey = keyList.get(nKey);
			// Nur wenn eine Keys im String ist, als Item einfuegen
			if (szKey.length() > 0) {
				TreeItem tItem = new TreeItem(tree, SWT.NONE);
				tItem.setText(szKey);
				tItem.setChecked(true);
			}
		}
		// Fields already in the key list are skipped, so no field shows up twice.
		for (int i = 0; i < szFieldList.length; i++) {
			if (!keyList.contains(szFieldList[i])) {
				TreeItem tItem = new TreeItem(tree, SWT.NONE);
				tItem.setText(szFieldList[i]);
			}
		}
		tree.setFocus();

		/*
		 * Defines the listener for staying and quitting key selection
		 */
		Listener exitListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown: {
					// Only Cancel asks anything, and only when the stored keys differ from the
					// input. YES keeps the changed keys and NO puts the input back before the
					// dialog closes. CANCEL returns before removeDialog, so the dialog stays open.
					// Save falls straight through and closes with the current keys.
					if (event.widget.getData().equals("CANCELBUTTON")) {
						// aktuellen Stand der Keys holen
						String szNewKeys = props.getProperty("Keys");
						// nur abfragen, wenn sich dieser geändert hat
						if (!szKeys.equals(szNewKeys)) {
							MessageBox messageBox =
								new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO  | SWT.CANCEL);
							String szMsg = currEnv.Lang.GetText("The key information was changed. Do you want to save it before exiting?");
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();  
							if (rc == SWT.CANCEL) {
								// soll nicht verlassen werden
								dialog.getShell().setFocus();
								return;
							}
							if (rc == SWT.NO) {
								// erneut auf den ursprünglichen Wert setzen
								props.setProperty("Keys", szKeys);
							}
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
					break;
				}
				default:
					break;
				}
			}
		};

		rightSide.MakeLine(dialog, 2);

		/*
		 * Standard version
		 */
		if (currEnv.fInExpose == false) {
			Composite end = rightSide.MakeGroup(dialog, SWT.NULL, new GridLayout(4, true), 4);
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel"), exitListener, "CANCELBUTTON");
			rightSide.MakeFiller(end);
			rightSide.MakeFiller(end);
			rightSide.MakePush(end, currEnv.Lang.GetText("Save"), exitListener, "SAVEBUTTON");
			end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		} else { 
			/*
			 * Expose version
			 */
			Composite end = rightSide.MakeGroup(dialog, SWT.NULL, new GridLayout(2, false), 0, 2);
			data = new GridData(GridData.END, SWT.TOP, true, true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = GridData.END;
			end.setLayoutData(data);
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel"), exitListener, "CANCELBUTTON");
			rightSide.MakePush(end, currEnv.Lang.GetText("Save"), exitListener, "SAVEBUTTON");
		}

		final Listener saveTestListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Selection: 
				case SWT.Modify: {
					TreeItem itemHit = (TreeItem) event.item;
					if (itemHit == null) {
						return;
					}
					int nItemIndex = tree.indexOf(itemHit);

					int nDetail = event.detail;
					// A non-zero detail marks a check-box click. Example, checking E in
					// [A✓,B✓,C,D,E]: the first unchecked index is 2, so E's text bubbles up by
					// swaps to index 2, giving [A,B,E,C,D]. The clicked index 4 is then unchecked
					// and index 2 checked, so A, B and E are the keys.
					if (nDetail != 0) {
						// check = true -> auf die erste Nummer setzen, die nicht gesetzt ist 
						if (itemHit.getChecked() == true) {
							int nIndexFirstItemNotChecked = -1;
							for (int i = 0; i <= nItemIndex; i++) {
								TreeItem item = tree.getItem(i);
								if (item.getChecked() == false) {
									nIndexFirstItemNotChecked = i;
									break;
								}
							}
							if ((nIndexFirstItemNotChecked != -1) && (nIndexFirstItemNotChecked < nItemIndex)) {
								for (int i = nItemIndex; i > nIndexFirstItemNotChecked; i--) {
									TreeItem itemUpper = tree.getItem(i - 1);
									TreeItem itemLower = tree.getItem(i);
									String szTextUpper = itemUpper.getText();
									String szTextLower = itemLower.getText();
									itemUpper.setText(szTextLower);
									itemLower.setText(szTextUpper);								
								}
								itemHit.setChecked(false);
								tree.getItem(nIndexFirstItemNotChecked).setChecked(true);
								tree.select(tree.getItem(nIndexFirstItemNotChecked));
								buttonUp.setEnabled(nIndexFirstItemNotChecked > 0);
								buttonUp.setVisible(nIndexFirstItemNotChecked > 0);
								buttonDown.setEnabled(false);
								buttonDown.setVisible(false);
							} else {
								// wenn alle unmittelbaren Vorgänger gesetzt sind, dann nur nach oben bewegen
								if (nIndexFirstItemNotChecked == -1) {
									tree.select(itemHit);
									buttonUp.setEnabled(nItemIndex > 0);
									buttonUp.setVisible(nItemIndex > 0);
									buttonDown.setEnabled(false);
									buttonDown.setVisible(false);
								}
							}
						} else {
							// Unchecking, for example A in [A✓,B✓,C✓,D,E], finds the first
							// unchecked item after it (index 3). A's text bubbles down to index 2,
							// giving [B,C,A,D,E]. The clicked index 0 is checked again and index 2
							// unchecked. If no unchecked item follows, the item count is used as
							// the limit.
							int nIndexFirstItemNotChecked = -1;
							for (int i = nItemIndex + 1; i < tree.getItemCount(); i++) {
								TreeItem item = tree.getItem(i);
								if (item.getChecked() == false) {
									nIndexFirstItemNotChecked = i;
									break;
								}
							}
							if (nIndexFirstItemNotChecked == -1) {
								nIndexFirstItemNotChecked = tree.getItemCount();
							}
							if (nIndexFirstItemNotChecked > nItemIndex) {
								for (int i = nItemIndex; i < nIndexFirstItemNotChecked - 1; i++) {
									TreeItem itemUpper = tree.getItem(i);
									TreeItem itemLower = tree.getItem(i + 1);
									String szTextUpper = itemUpper.getText();
									String szTextLower = itemLower.getText();
									itemUpper.setText(szTextLower);
									itemLower.setText(szTextUpper);								
								}
								itemHit.setChecked(true);
								tree.getItem(nIndexFirstItemNotChecked - 1).setChecked(false);
								tree.select(tree.getItem(nIndexFirstItemNotChecked - 1));
								buttonUp.setEnabled(false);
								buttonUp.setVisible(false);
								buttonDown.setEnabled(false);
								buttonDown.setVisible(false);
							}
						}
					} else {
						// Anpassung der aktiven Schaltflächen
						boolean bEnableUp = itemHit.getChecked();
						boolean bEnableDown = itemHit.getChecked();
						if (nItemIndex < (tree.getItemCount() - 1)) {
							TreeItem nextItem = tree.getItem(tree.indexOf(itemHit) + 1);
							if (nextItem.getChecked() == false)
								bEnableDown = false;
						}
						if (itemHit.equals(tree.getItem(0))) {
							bEnableUp = false;
						}
						if (itemHit.equals(tree.getItem(tree.getItemCount() - 1))) {
							bEnableDown = false;
						}
						buttonUp.setEnabled(bEnableUp);
						buttonDown.setEnabled(bEnableDown);
						buttonUp.setVisible(bEnableUp);
						buttonDown.setVisible(bEnableDown);
					}
					
					// im Properties festhalten und gegebenenfalls den Save-Button setzen
					String szKeyResult = "";
					for (int i = 0; i < tree.getItemCount(); i++) {
						TreeItem item = tree.getItem(i);
						if (item.getChecked()) {
							if (szKeyResult.length() > 0) {
								szKeyResult += ",";
							} 
							szKeyResult += item.getText();
						}
					}
					props.setProperty("Keys", szKeyResult);
					// Comparing with the original string means moving a key away and back again
					// disables Save again.
					if (szKeys.equals(szKeyResult)) {
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), false);					
					} else {
						rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), true);
					}
					break;
				}
				}
			}

		};
		// Bei Änderungen im Dialog die Keys festhalten und den Save-Button setzen
		rightSide.addModifyListeners(dialog, saveTestListener);

		rightSide.showDialog(dialog, true);

		// Holds the input string again if the user left through Cancel and answered NO.
		return props.getProperty("Keys");
	}
}
