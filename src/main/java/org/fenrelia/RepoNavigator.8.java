package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class RepoNavigator {

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	private ArrayList<RepoOutputTarget> OutputTargets = null;

	private void addOutputTargetMenuItems(final MenuItem item, final String action, final SelectionAdapter menuHandler) {
		final Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		subMenu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {}
			public void menuShown(MenuEvent e) {
				// The submenu is filled only on its first showing. Later showings keep the
				// existing items, so this check stops them being added twice.
				if (subMenu.getItemCount() > 0) return;

				// The target list is fetched once and shared by every output-target submenu. A
				// null result is fetched again on the next showing, but an empty list is kept.
				if (OutputTargets == null) OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
				// With no targets the submenu stays empty, so the "New output target..." entry
				// does not appear either.
				if (OutputTargets == null || OutputTargets.size() == 0) return;

				for (RepoOutputTarget OutputTarget : OutputTargets) {
					MenuItem item = new MenuItem(subMenu, SWT.NONE);
					item.setText(OutputTarget.m_szOutputTargetName);
					item.setData(action);
					item.addSelectionListener(menuHandler);
				}
				final MenuItem item = new MenuItem(subMenu, SWT.NONE);
				item.setText(currEnv.Lang.GetText("New output target...", new Object [] {}));
				// The "_NEW" suffix lets the shared handler tell this entry apart from a real
				// target.
				item.setData(action + "_NEW");
				item.addSelectionListener(menuHandler);
            }
		});
	}

	private void addCCSIDMenuItems(final MenuItem item, final String action, final SelectionAdapter menuHandler) {
		final Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		subMenu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {}
			public void menuShown(MenuEvent e) {
				if (subMenu.getItemCount() > 0) return;

				for (String CCSID : Ccsid.m_szCommonCcsIds) {
					MenuItem item = new MenuItem(subMenu, SWT.NONE);
					item.setText(CCSID);
					item.setData(action);
					item.addSelectionListener(menuHandler);
				}
				MenuItem allCcsidsItem = new MenuItem(subMenu, SWT.PUSH);
				allCcsidsItem.setText(currEnv.Lang.GetText("Select the CCSID...", new Object [] {}));
				allCcsidsItem.setData(action);
				allCcsidsItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						String selectedCcsid = showCcsidComboDialog();
						if (selectedCcsid != null) {
							// The shared handler reads the chosen value from the clicked item's
							// text. The text is swapped to the picked CCSID for the call and then
							// restored, so the label stays "Select the CCSID...".
							MenuItem item = (MenuItem) e.widget;
							String oldText = item.getText();
							item.setText(selectedCcsid);
							menuHandler.widgetSelected(e);
							item.setText(oldText);
						}
					} });
            }
		});
	}

	public String showCcsidComboDialog() {
		// The previous active dialog is kept so that removing this dialog can restore it.
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Select the CCSID", false, 1);
		dialog.setData("InitialWidth", "300");

		// The code tables are built on first use and reused afterwards.
		if (Dashboard.CodeTables.isEmpty()) RepositoryListItems.buildCodeTables();
		String[] szCcsIds = new String[Dashboard.CodeTables.size()];
		for (int nIndex = 0; nIndex < Dashboard.CodeTables.size(); nIndex++) {
			CodeTableStruct run = Dashboard.CodeTables.get(nIndex);
			szCcsIds[nIndex] = CodeTableStruct.getDisplayText(run);
		}
		final CCombo comboType = rightSide.MakeCombo(dialog, szCcsIds, SWT.READ_ONLY, 0, "CCSIDS_COMBOBOX", 150);

		rightSide.MakeLine(dialog);
		Composite container = rightSide.MakeGroup(dialog, 0, "", new GridLayout(3, false));
        GridData data = new GridData(SWT.CENTER, SWT.NONE, false, false);
        container.setLayoutData(data);
        
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				// Only a mouse press closes the dialog; other event types are ignored.
				case SWT.MouseDown:
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakePush(container, currEnv.Lang.GetText("Close", new Object [] {}), cancelListener, "CANCEL");
		rightSide.MakeFiller(container);
		// A one-element array lets the listener set a value that this method can return. It stays
		// null unless Save set it, for example after Close.
		final String[] result = new String[1];
		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					result[0] = comboType.getText();
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakePush(container, currEnv.Lang.GetText("Save", new Object [] {}), saveListener, "SAVE");

		rightSide.showDialog(dialog, true);

		return result[0];
	}

	private void addMultiStringItems(final MenuItem item, final String action, final SelectionAdapter menuHandler, final String[] strings) {
		final Menu subMenu = new Menu(item);
		item.setMenu(subMenu);
		subMenu.addMenuListener(new MenuListener() {
			public void menuHidden(MenuEvent e) {}
			public void menuShown(MenuEvent e) {
				if (subMenu.getItemCount() > 0) return;
				
				for (String string : strings) {
					MenuItem item = new MenuItem(subMenu, SWT.NONE);
					item.setText(string);
					item.setData(action);
					item.addSelectionListener(menuHandler);
				}
            }
		});
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Getting input tables
	// ---------------------------------------------------------------------------------------------------------------
	
	ArrayList<RepoInputTable> InputTablesCache = null;

	/**
	 * getInputTableFrom
	 * Returns the input table data for the given object. Can handle instances of
	 * RepoInputTable, in which case the whole object is returned, or of instances of
	 * RepoInputField, in which case the corresponding table is returned, if found.
	 * @param what An instance of either the RepoInputTable or the RepoInputField class.
	 * @return The data for the input table of which an input field has been passed,
	 *         or the input table itself, if it was passed.
	 */
	private RepoInputTable getInputTableFrom(Object what) {
		RepoInputTable InputTable;

		if (what instanceof RepoInputTable) {
			// A table passed in directly is returned as is and is not added to the cache.
			return (RepoInputTable) what;
		} else if (what instanceof RepoInputField) {
			RepoInputField InputField = (RepoInputField) what; 
			if (InputTablesCache == null) this.InputTablesCache = new ArrayList<RepoInputTable>();
			// Try reading the record from the cache
			for (RepoInputTable ElementElement : InputTablesCache) { 
				// Cache entries match on group, source type, source name and validity range.
				if (ElementElement.equalsKey(currEnv.GroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szValidFrom, InputField.m_szValidUntil)) {
					return ElementElement;
				}
			}

			// Record for this input field hasn't been read in yet, lets try and fetch it now
			ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szValidFrom, InputField.m_szValidUntil);
			// Only found tables are cached. A field with no table is queried again on every call.
			if (InputTables != null && InputTables.size() != 0) {
				// When several tables match, only the first is used.
				InputTable = InputTables.get(0);
				InputTablesCache.add(InputTable);
				return InputTable;
			} else {
				return null;
			}

		} else {
			return null;
		}
	}

}
