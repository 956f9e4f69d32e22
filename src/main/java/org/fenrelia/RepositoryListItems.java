/*
 * Keeps the Repository branch of the dashboard tree and the right-side views of its tables in
 * step. Nodes are filled lazily by buildRepositoryNGListItems, called on expansion or on selecting
 * a node not yet built. A selected table is drawn by buildTableView. Its push buttons and the
 * context menu both take their entries from addTableActions, so they offer the same dialogs. After
 * a dialog reports a change, a refresh runnable redraws the item text and the view. Imported or
 * newly created tables enter through addToTree, which changes only levels already built and keeps
 * the counts in the node labels current.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The "Repository" branch of the dashboard tree: input tables by source type and output tables by
 * output target, each level built when it is expanded. A selected table is shown in the right side
 * (the /MetaData page shows the same view for one table); the context menu offers the maintenance
 * dialogs of the tables. buildCodeTables fills the code table list of the dashboard.
 *
 * Tree conventions: group nodes carry "REPONODE" (INPUTTABLES, OUTPUTTABLES, SOURCETYPE or
 * OUTPUTTARGET), the last two also "Name" (source type or output target) and "Count"; a table item
 * carries its RepoInputTable or RepoOutputTable as data. A node that is not built yet has one empty
 * child, so it can be expanded; "BUILT" marks the built ones.
 */
public class RepositoryListItems
{
	/**
	 * Values stored under "REPONODE". They are compile-time constants because
	 * buildRepositoryNGListItems switches on them.
	 */
	static final String INPUTTABLES = "INPUTTABLES", OUTPUTTABLES = "OUTPUTTABLES", SOURCETYPE = "SOURCETYPE", OUTPUTTARGET = "OUTPUTTARGET";

	/**
	 * Read once, when the instance is created; the static methods call Dashboard.getEnvironment()
	 * each time instead.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	public RepositoryListItems()
	{
	}

	/**
	 * Fills Dashboard.CodeTables: the built-in code tables of Ccsid, then the TCSnnnnn.CODETAB files
	 * of the connected agent that are not among them. Those without a built-in description are user
	 * defined; their description is taken from the file header. The order is the order of the combo
	 * boxes that list them.
	 */
	static void buildCodeTables()
	{
		// Cleared first, so repeated calls do not pile up entries; the built-in tables always come
		// first.
		Dashboard.CodeTables.clear();
		for (String szCcsId : Ccsid.m_szCcsIds)
		{
			// Each built-in entry is split at its first " - ". For example, "123 - text" gives id
			// "123" and description "text".
			int nPos = szCcsId.indexOf(" - ");
			Dashboard.CodeTables.add(CodeTableStruct.create(szCcsId.substring(0, nPos).trim(), szCcsId.substring(nPos + 3), false));
		}

		Environment Env = Dashboard.getEnvironment();
		// Without an environment or a connected agent, the list holds only the built-in tables.
		if (Env == null || Env.Agent == null)
			return;
		String szAgent = Env.Agent.AgentName;
		String szDir = Env.Agent.getAgentCodetablesDir(szAgent);
		if (szDir == null || szDir.equalsIgnoreCase("n/a"))
			return;
		String[] Entries = Env.Agent.getDirectoryListFromAgent(szDir, szAgent);
		// Entry 0 carries only the separator, so fewer than two entries means there are no files
		// to look at.
		if (Entries == null || Entries.length < 2)
			return;
		// Entry 0 starts with the directory separator; the others with their type letter.
		String szSeparator = Entries[0].substring(0, 1);
		// Example: directory "/ct" with separator "/" gives "/ct/", and "/ct/" stays as it is.
		String szPath = szDir.endsWith(szSeparator) ? szDir : szDir + szSeparator;
		for (int i = 1; i < Entries.length; i++)
		{
			// An entry "FTCS01234.CODETAB" has type letter "F" and file name "TCS01234.CODETAB".
			String szFile = Entries[i].substring(1).trim();
			// Only file entries (letter F in either case) named TCS…CODETAB are kept; other
			// entries are skipped.
			if (!Entries[i].substring(0, 1).equalsIgnoreCase("F") || !szFile.startsWith("TCS") || !szFile.endsWith(".CODETAB"))
				continue;
			// Characters 3 to 7 hold the number; for example, "TCS01234.CODETAB" gives 1234.
			int nCcsId = AgentCommunication.parseInt(szFile.substring(3, 8));
			// A CCSID already listed as built-in is skipped, so it never appears twice.
			if (Ccsid.getIndexFromCcsid(nCcsId) != -1)
				continue;
			String szDescription = CCSIDCodePageMaintenance.getCodeTableDescription(nCcsId, "");
			// A table without built-in entry but with a known description is still not marked user
			// defined.
			boolean bUserDefined = szDescription.isEmpty();
			if (bUserDefined)
			{
				// The header holds the description in its first 20 bytes.
				byte[] Header = Env.Agent.getAgentFile(szPath + szFile, 0x50, szAgent);
				// A missing header or one shorter than 20 bytes gives an empty description, which
				// the next step replaces with the translated default. The bytes are decoded with
				// the platform's default charset.
				szDescription = Header != null && Header.length >= 20 ? new String(Header, 0, 20).trim() : "";
				if (szDescription.isEmpty())
					szDescription = Env.Lang.GetText("user defined");
			}
			Dashboard.CodeTables.add(CodeTableStruct.create(nCcsId, szDescription, bUserDefined));
		}
	}

	/**
	 * Brings the tables of an import into the Repository branch of the current dashboard: new
	 * tables are added, terminated ones get their new validity.
	 */
	static void updateRepositoryTree(ImportResultStruct IRS)
	{
		Environment Env = Dashboard.getEnvironment();
		// Nothing changes when there is no import result or no Repository item in the tree.
		if (IRS == null || Env == null || Env.mainLeftSide == null || Env.mainLeftSide.itemRepository == null)
			return;
		TreeItem itemRepository = Env.mainLeftSide.itemRepository;
		for (RepoInputTable InputTable : IRS.m_InputTables)
			addToRepositoryTree(itemRepository, InputTable);
		// Terminated tables take the same path; addToTree replaces the item of the same version,
		// so its new validity shows.
		for (RepoInputTable InputTable : IRS.m_TerminatedInputTables)
			addToRepositoryTree(itemRepository, InputTable);
		for (RepoOutputTable OutputTable : IRS.m_OutputTables)
			addToRepositoryTree(itemRepository, OutputTable);
		for (RepoOutputTable OutputTable : IRS.m_TerminatedOutputTables)
			addToRepositoryTree(itemRepository, OutputTable);
	}

	/**
	 * Shows a table in the Repository branch of the tree that item belongs to, replacing the item
	 * of the same version (same name and valid from). Levels not built yet stay so; they read the
	 * table from the repository when they are expanded.
	 */
	static void addToRepositoryTree(TreeItem item, RepoInputTable InputTable)
	{
		// item can be any item of the tree; getRepositoryItem looks for the Repository item among
		// the top-level items.
		addToTree(getRepositoryItem(item), INPUTTABLES, SOURCETYPE, InputTable.m_szSourceType, InputTable);
	}

	static void addToRepositoryTree(TreeItem item, RepoOutputTable OutputTable)
	{
		addToTree(getRepositoryItem(item), OUTPUTTABLES, OUTPUTTARGET, OutputTable.m_szOutputTargetName, OutputTable);
	}

	/**
	 * Fills an expanded node: the Repository item gets the input and output table nodes, those get
	 * one node per source type or output target, and these get the tables (all versions).
	 */
	void buildRepositoryNGListItems(TreeItem item)
	{
		// Read before removeAll, which removes only the children; the item's own data stays.
		String szNode = (String) item.getData("REPONODE");
		String szName = (String) item.getData("Name");
		// Drops the placeholder child, or on Refresh the earlier children, before building again.
		item.removeAll();
		// Marked built before the queries, so later addToTree calls reach this level even when a
		// query below returns null.
		item.setData("BUILT", Boolean.TRUE);
		// Only the Repository item has no REPONODE; it gets the two kind nodes.
		if (szNode == null)
		{
			addNode(item, -1, INPUTTABLES, null, "upload_16x16.png").setText(currEnv.Lang.GetText("Input tables"));
			addNode(item, -1, OUTPUTTABLES, null, "download_16x16.png").setText(currEnv.Lang.GetText("Output tables"));
			return;
		}
		switch (szNode)
		{
			case INPUTTABLES:
			case OUTPUTTABLES:
				boolean bInput = szNode.equals(INPUTTABLES);
				ArrayList<String> Groups = bInput ? RepoInputTable.getUsedSourceTypesAndCounters(currEnv.GroupId)
						: RepoOutputTable.getUsedTargetsAndCounters(currEnv.GroupId);
				if (Groups == null)
					return;
				// Each entry reads "name [count]".
				for (String szGroup : Groups)
				{
					// Example: "GRP [12]" gives the name "GRP" and the count 12. lastIndexOf keeps
					// names that contain " [" themselves intact.
					int nPos = szGroup.lastIndexOf(" [");
					TreeItem node = addNode(item, -1, bInput ? SOURCETYPE : OUTPUTTARGET, szGroup.substring(0, nPos), bInput ? "upload_16x16.png" : "download_16x16.png");
					// The count is the text between " [" and the closing bracket.
					setCount(node, AgentCommunication.parseInt(szGroup.substring(nPos + 2, szGroup.length() - 1)));
				}
				break;
			case SOURCETYPE:
				// All versions of the tables of this source type, each shown as its own item.
				ArrayList<RepoInputTable> InputTables = RepoInputTable.getKfOnly(currEnv.GroupId, szName, "", "");
				if (InputTables != null)
				{
					for (RepoInputTable InputTable : InputTables)
						addTableItem(item, -1, InputTable);
				}
				break;
			case OUTPUTTARGET:
				ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.getKfOnly(currEnv.GroupId, szName, "", "");
				if (OutputTables != null)
				{
					for (RepoOutputTable OutputTable : OutputTables)
						addTableItem(item, -1, OutputTable);
				}
				break;
		}
	}

	/**
	 * A multi-selection of tables may stay when it holds only input tables, only output tables, or
	 * one input and one output table (to be connected).
	 */
	boolean CheckTreeItemSelection(TreeItem[] Items)
	{
		ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
		ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
		// A group node among the selected items rejects the whole selection.
		if (!getTables(Items, InputTables, OutputTables))
			return false;
		// Examples: three input tables and no output table give true, one of each gives true, and
		// two input tables with one output table give false.
		return InputTables.isEmpty() || OutputTables.isEmpty() || (InputTables.size() == 1 && OutputTables.size() == 1);
	}

	void repositoryNGListItemSelected(TreeItem item)
	{
		// SWT.NONE never takes the multi-selection branch.
		repositoryNGListItemSelected(item, SWT.NONE);
	}

	/**
	 * Shows the selected item in the right side: a table with its properties, fields and linked
	 * tables, a node with the list of its entries. A selection of several tables made with Ctrl or
	 * Shift shows the list of the selected tables.
	 */
	void repositoryNGListItemSelected(TreeItem item, int nStateMask)
	{
		Tree tree = item.getParent();
		// With Ctrl or Shift and more than one item selected, the list covers the whole selection,
		// whatever kinds it holds.
		if ((nStateMask & (SWT.CTRL | SWT.SHIFT)) != 0 && tree.getSelectionCount() > 1)
		{
			showListView(currEnv.Lang.GetText("Selected tables"), item, tree.getSelection());
			return;
		}
		Object RepoTable = item.getData();
		if (!(RepoTable instanceof RepoInputTable) && !(RepoTable instanceof RepoOutputTable))
		{
			// A node selected before its first expansion is built here, so the list shows its real
			// children and not the placeholder.
			if (item.getData("BUILT") == null)
				buildRepositoryNGListItems(item);
			showListView(item.getText(), item, item.getItems());
			return;
		}

		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 3);
		// The refresh passed in selects the item again, which builds a whole new right side.
		buildTableView(rightSide, rightSide.rightView, RepoTable, true, refreshItem(item));
		// The new view becomes the current right side only after it is filled.
		currEnv.mainRightSide = new RightSide(rightSide, item);
		currEnv.mainRightSide.setHelpKey("REPOSITORYTABLE");
	}

	/** The /MetaData view of the input table valid now with this name; false when there is none. */
	boolean repositoryNGShowInputTable(Composite parent, String szTableName, boolean fDisplayLinkedTables)
	{
		// Only versions valid now are asked for; the first one returned is shown.
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "", szTableName, TimeStamp.getNowUTC());
		if (InputTables == null || InputTables.isEmpty())
			return false;
		// showTable draws through currEnv.mainRightSide, which must already be set.
		showTable(parent, InputTables.get(0), fDisplayLinkedTables);
		return true;
	}

	boolean repositoryNGShowOutputTable(Composite parent, String szTableName, boolean fDisplayLinkedTables)
	{
		ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(currEnv.GroupId, "", szTableName, TimeStamp.getNowUTC());
		if (OutputTables == null || OutputTables.isEmpty())
			return false;
		showTable(parent, OutputTables.get(0), fDisplayLinkedTables);
		return true;
	}

	/**
	 * The context menu: "Refresh" for the nodes; for the selected tables the maintenance dialogs
	 * of one table, creation of the target tables, migration to another group, connecting an input
	 * with an output table, and deletion.
	 */
	void handleContextMenuNG(final TreeItem item, Menu menu)
	{
		// The insertion order of the map is the menu order. A second put with the same translated
		// text replaces the earlier action in its old place.
		LinkedHashMap<String, Runnable> Actions = new LinkedHashMap<String, Runnable>();
		final ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
		final ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
		// Acts on the whole tree selection, not only on the item that was clicked.
		final TreeItem[] Selection = item.getParent().getSelection();
		// When any node is selected, the only entry is Refresh of the clicked item.
		if (!getTables(Selection, InputTables, OutputTables))
		{
			Actions.put(currEnv.Lang.GetText("Refresh"), new Runnable()
			{
				public void run()
				{
					buildRepositoryNGListItems(item);
					item.setExpanded(true);
				}
			});
		}
		else
		{
			// Every action refreshes the clicked item, even when it handled several tables.
			final Runnable refresh = refreshItem(item);
			if (Selection.length == 1)
				addTableActions(Actions, item.getData(), refresh);
			if (InputTables.size() == 1 && OutputTables.size() == 1)
			{
				Actions.put(currEnv.Lang.GetText("Connect the tables..."), new Runnable()
				{
					public void run()
					{
						InputTables.get(0).connectWith(OutputTables.get(0));
						// Refresh runs whatever connectWith did.
						refresh.run();
					}
				});
				Actions.put(currEnv.Lang.GetText("Duplicate replication path..."), new Runnable()
				{
					public void run()
					{
						DuplicateReplPathDialog dialog = DuplicateReplPathDialog.prepareDialog(InputTables.get(0), OutputTables.get(0));
						dialog.showDialog();
						// The import result of the dialog updates the tree; updateRepositoryTree
						// ignores a null result.
						updateRepositoryTree(dialog.m_IRS);
					}
				});
			}
			if (Selection.length == 1)
			{
				Actions.put(currEnv.Lang.GetText("Copy structure..."), new Runnable()
				{
					public void run()
					{
						// With one table selected, exactly one of the two arguments is non-null.
						CopyStructureDialog dialog = CopyStructureDialog.prepareDialog(InputTables.isEmpty() ? null : InputTables.get(0),
								OutputTables.isEmpty() ? null : OutputTables.get(0));
						dialog.showDialog();
						updateRepositoryTree(dialog.m_IRS);
					}
				});
			}
			Actions.put(currEnv.Lang.GetText("Create target tables..."), new Runnable()
			{
				public void run()
				{
					createTargetTables(InputTables, OutputTables);
				}
			});
			Actions.put(currEnv.Lang.GetText("Migrate to another group..."), new Runnable()
			{
				public void run()
				{
					MigrateDialog.prepareDialog(InputTables, OutputTables).showDialog();
				}
			});
			Actions.put(currEnv.Lang.GetText("Delete..."), new Runnable()
			{
				public void run()
				{
					// Deletes the selection as it was when the menu was built.
					deleteTables(Selection);
				}
			});
		}

		for (Map.Entry<String, Runnable> Action : Actions.entrySet())
		{
			final Runnable runnable = Action.getValue();
			MenuItem menuItem = new MenuItem(menu, SWT.NONE);
			menuItem.setText(Action.getKey());
			// Each listener keeps its own runnable, taken from the map entry.
			menuItem.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					runnable.run();
				}
			});
		}
	}

	/** Shows a table item again after its table was changed: its text and its view in the right side. */
	private Runnable refreshItem(final TreeItem item)
	{
		return new Runnable()
		{
			public void run()
			{
				// The runnable can run after a deletion or a rebuild has disposed the item; then
				// it does nothing.
				if (!item.isDisposed())
				{
					item.setText(getTableItemText(item.getData()));
					// Selecting the item again builds its right side anew.
					repositoryNGListItemSelected(item);
				}
			}
		};
	}

	/** The view of one table in parent (a composite of 3 columns), rebuilt after its edits. */
	private void showTable(Composite parent, final Object RepoTable, final boolean fDisplayLinkedTables)
	{
		final Composite view = new Composite(parent, SWT.NONE);
		view.setLayout(new GridLayout(3, false));
		// Spans all 3 columns of the parent and fills the space left over.
		view.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
		// The runnable is passed on as its own refresh, so a change clears and rebuilds the same
		// composite in place.
		new Runnable()
		{
			public void run()
			{
				for (Control control : view.getChildren())
					control.dispose();
				buildTableView(currEnv.mainRightSide, view, RepoTable, fDisplayLinkedTables, this);
				view.layout(true, true);
			}
		}.run();
	}

	/**
	 * Properties, fields (double-click edits one) and, when wanted, the linked tables of a table,
	 * with pushes for its maintenance dialogs; refresh runs after a change.
	 */
	private void buildTableView(RightSide rightSide, Composite view, Object RepoTable, boolean fDisplayLinkedTables, final Runnable refresh)
	{
		boolean bInput = RepoTable instanceof RepoInputTable;
		RepoInputTable InputTable = bInput ? (RepoInputTable) RepoTable : null;
		RepoOutputTable OutputTable = bInput ? null : (RepoOutputTable) RepoTable;
		String[][] szProperties;
		if (bInput)
		{
			// Reloads the full record on every build, so a rebuild shows what was saved.
			InputTable.getAllFromKf();
			szProperties = new String[][] { { "Source Type", InputTable.m_szSourceType }, { "Source Name", InputTable.m_szSourceName },
					{ "Valid From", InputTable.m_szValidFrom }, { "Valid Until", InputTable.m_szValidUntil }, { "Description", InputTable.m_szDescription },
					{ "Input agent name", InputTable.m_szAgentName }, { "CCSID", Ccsid.getTextFromCcsid(InputTable.m_nDefaultCCSID) },
					{ "Unique key fields", InputTable.m_szUniqueKeyFields } };
			rightSide.MakeHeader(view, currEnv.Lang.GetText("Input table %s", InputTable.m_szSourceName), 3);
		}
		else
		{
			OutputTable.getAllFromKf();
			szProperties = new String[][] { { "Output target", OutputTable.m_szOutputTargetName }, { "Table name", OutputTable.m_szOutputTable },
					{ "Valid From", OutputTable.m_szValidFrom }, { "Valid Until", OutputTable.m_szValidUntil }, { "Description", OutputTable.m_szDescription },
					{ "CCSID", Ccsid.getTextFromCcsid(OutputTable.m_nDefaultCCSID) }, { "Unique key fields", OutputTable.m_szUniqueKeyFields },
					{ "Key constraint to", OutputTable.m_szKeyConstraintTo } };
			rightSide.MakeHeader(view, currEnv.Lang.GetText("Output table %s", OutputTable.m_szOutputTable), 3);
		}
		rightSide.MakeLine(view, 3);
		Table tableProperties = rightSide.MakeTable(view, SWT.BORDER | SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Property"),
				currEnv.Lang.GetText("Value") }, 3, "TABLE_PROPERTIES");
		for (String[] szProperty : szProperties)
			rightSide.MakeTableItem(tableProperties, SWT.NONE, new String[] { currEnv.Lang.GetText(szProperty[0]), szProperty[1] });
		// Column widths as fractions of the table width.
		rightSide.sizeTable(tableProperties, new double[] { .25, .75 });

		LinkedHashMap<String, Runnable> Actions = new LinkedHashMap<String, Runnable>();
		addTableActions(Actions, RepoTable, refresh);
		// One grid column per action puts all pushes in a single row. There is at least one, "Edit
		// properties...".
		Composite pushes = rightSide.MakeGroup(view, SWT.NONE, new GridLayout(Actions.size(), false), 0);
		pushes.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 3, 1));
		for (final Map.Entry<String, Runnable> Action : Actions.entrySet())
		{
			rightSide.MakePush(pushes, Action.getKey(), new Listener()
			{
				public void handleEvent(Event e)
				{
					Action.getValue().run();
				}
			}, "PUSH_" + Action.getKey());
		}

		// The fields, in sequence order.
		Table tableFields = rightSide.MakeTable(view, SWT.BORDER | SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Sequence"),
				currEnv.Lang.GetText("Field name"), currEnv.Lang.GetText("Type"), currEnv.Lang.GetText("Length"), currEnv.Lang.GetText("Scale"),
				currEnv.Lang.GetText("Description") }, 3, "TABLE_FIELDS");
		if (bInput)
		{
			// Fields of the same table and validity range.
			ArrayList<RepoInputField> Fields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "",
					InputTable.m_szValidFrom, InputTable.m_szValidUntil);
			// A null result leaves the fields table empty.
			for (RepoInputField Field : Fields == null ? new ArrayList<RepoInputField>() : Fields)
			{
				rightSide.MakeTableItem(tableFields, SWT.NONE, new String[] { Integer.toString(Field.m_nFieldSequence), Field.m_szFieldName,
						Integer.toString(Field.m_nFieldType), Integer.toString(Field.m_nFieldLen), Integer.toString(Field.m_nFieldScale), Field.m_szDescription })
						.setData(Field);
			}
		}
		else
		{
			ArrayList<RepoOutputField> Fields = RepoOutputField.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0,
					"", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
			for (RepoOutputField Field : Fields == null ? new ArrayList<RepoOutputField>() : Fields)
			{
				rightSide.MakeTableItem(tableFields, SWT.NONE, new String[] { Integer.toString(Field.m_nOutputFieldSeq), Field.m_szOutputFieldName,
						Integer.toString(Field.m_nFieldType), Integer.toString(Field.m_nFieldLen), Integer.toString(Field.m_nFieldScale), Field.m_szDescription })
						.setData(Field);
			}
		}
		rightSide.sizeTable(tableFields, new double[] { .1, .25, .1, .1, .1, .35 });
		rightSide.addTableDblClickEvent(tableFields, -1, new Listener()
		{
			public void handleEvent(Event e)
			{
				// The dialog offers the neighbouring fields and answers JUMP (PREV or NEXT) when one is chosen.
				boolean bChanged = false;
				// The loop starts at the double-clicked row and moves one row per PREV or NEXT;
				// without a row it does not run. Example: on row 2 of 5, NEXT opens row 3, and the
				// last row gets no NEXTPOSSIBLE.
				for (int nIndex = e.item == null ? -1 : tableFields.indexOf((TableItem) e.item); nIndex >= 0 && nIndex < tableFields.getItemCount();)
				{
					Properties Props = new Properties();
					if (nIndex > 0)
						Props.setProperty("PREVPOSSIBLE", "Y");
					if (nIndex < tableFields.getItemCount() - 1)
						Props.setProperty("NEXTPOSSIBLE", "Y");
					Object Field = tableFields.getItem(nIndex).getData();
					// Any other data gives false; changes collect over all the fields visited.
					bChanged |= Field instanceof RepoInputField ? ((RepoInputField) Field).showDialogEdit(0, false, Props)
							: Field instanceof RepoOutputField && ((RepoOutputField) Field).showDialogEdit("", false, Props);
					String szJump = Props.getProperty("JUMP", "");
					// Any other answer, including none, ends the loop.
					nIndex = szJump.equals("PREV") ? nIndex - 1 : szJump.equals("NEXT") ? nIndex + 1 : -1;
				}
				// Refresh runs once after the loop, however many fields were changed.
				if (bChanged)
					refresh.run();
			}
		});

		// Without linked tables the view ends with the fields table.
		if (!fDisplayLinkedTables)
			return;
		Table tableLinked = rightSide.MakeTable(view, SWT.BORDER | SWT.FULL_SELECTION, new String[] {
				currEnv.Lang.GetText(bInput ? "Linked output tables" : "Linked input tables"), currEnv.Lang.GetText("Valid From"),
				currEnv.Lang.GetText("Valid Until") }, 3, "TABLE_LINKED");
		if (bInput)
		{
			ArrayList<RepoOutputTable> Linked = RepoOutputTable.getLinked(InputTable);
			for (RepoOutputTable Run : Linked == null ? new ArrayList<RepoOutputTable>() : Linked)
				rightSide.MakeTableItem(tableLinked, SWT.NONE, new String[] { Run.m_szOutputTargetName + "." + Run.m_szOutputTable, Run.m_szValidFrom, Run.m_szValidUntil });
		}
		else
		{
			ArrayList<RepoInputTable> Linked = OutputTable.getLinked();
			for (RepoInputTable Run : Linked == null ? new ArrayList<RepoInputTable>() : Linked)
				rightSide.MakeTableItem(tableLinked, SWT.NONE, new String[] { Run.m_szSourceType + "." + Run.m_szSourceName, Run.m_szValidFrom, Run.m_szValidUntil });
		}
		rightSide.sizeTable(tableLinked, new double[] { .5, .25, .25 });
	}

	/**
	 * The maintenance dialogs of one table: its properties, and depending on its type the SQL
	 * history, Adabas LF, IDMS owner key and path, DL/I alternate key values, or the unload table of
	 * a DB2/MVS table.
	 */
	private void addTableActions(LinkedHashMap<String, Runnable> Actions, Object RepoTable, final Runnable refresh)
	{
		if (RepoTable instanceof RepoOutputTable)
		{
			final RepoOutputTable OutputTable = (RepoOutputTable) RepoTable;
			addDialogAction(Actions, "Edit properties...", () -> OutputTable.showDialogEdit(), refresh);
			// The IDMS path action is offered only when the first output target valid now has type
			// "IDMS".
			ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
			if (OutputTargets != null && !OutputTargets.isEmpty() && OutputTargets.get(0).m_szTargetType.equals("IDMS"))
				addDialogAction(Actions, "IDMS database path values...", () -> OutputTable.showDialogListIdmsPD(), refresh);
			return;
		}
		final RepoInputTable InputTable = (RepoInputTable) RepoTable;
		addDialogAction(Actions, "Edit properties...", () -> InputTable.showDialogEdit(), refresh);
		// The three name parts are the keys of the SQL history lookup; the action is offered only
		// when history exists.
		String[] szNameParts = InputTable.splitTableName();
		ArrayList<RepoInputTableSQLHist> History = RepoInputTableSQLHist.get(InputTable.m_szGroupId, InputTable.m_szSourceType, szNameParts[0], szNameParts[1],
				szNameParts[2]);
		if (History != null && !History.isEmpty())
			addDialogAction(Actions, "SQL history...", () -> InputTable.showDialogListSqlHist(), refresh);
		// Source types not listed here get no extra action.
		switch (InputTable.m_szSourceType)
		{
			case "ADABAS":
				addDialogAction(Actions, "Adabas LF values...", () -> InputTable.showDialogListAdaLF(), refresh);
				break;
			case "IDMS":
				addDialogAction(Actions, "IDMS owner key values...", () -> InputTable.showDialogListIdmsOD(), refresh);
				addDialogAction(Actions, "IDMS database path values...", () -> InputTable.showDialogListIdmsPD(), refresh);
				break;
			case "DLI":
				addDialogAction(Actions, "DLI alternate key values...", () -> InputTable.showDialogListDliAKey(), refresh);
				break;
			case "DB2/MVS":
				// Not a dialog action, so no refresh; a new unload table goes into the tree
				// instead.
				Actions.put(currEnv.Lang.GetText("Create unload table..."), new Runnable()
				{
					public void run()
					{
						RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
						RepoInputTable UnloadTable = RepoInputTable.createDb2UnloadTable(InputTable, RCRS);
						if (UnloadTable != null)
							addToRepositoryTree(currEnv.mainLeftSide == null ? null : currEnv.mainLeftSide.itemRepository, UnloadTable);
						else if (RCRS.m_nRc != 0 && RCRS.m_nRc != -2)
							showMessage(SWT.ICON_ERROR, RCRS.m_szSqlMsg);
					}
				});
				break;
		}
	}

	/** A dialog that returns whether it changed something. */
	private interface MaintenanceDialog
	{
		boolean show();
	}

	private void addDialogAction(LinkedHashMap<String, Runnable> Actions, String szText, final MaintenanceDialog dialog, final Runnable refresh)
	{
		Actions.put(currEnv.Lang.GetText(szText), new Runnable()
		{
			public void run()
			{
				// The refresh runs only when show reports a change.
				if (dialog.show())
					refresh.run();
			}
		});
	}

	/**
	 * A list of entries in the right side; double-clicking one selects its tree item (the node is
	 * expanded first).
	 */
	private void showListView(String szHeader, final TreeItem item, TreeItem[] Entries)
	{
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.V_SCROLL, 1);
		rightSide.MakeHeader(rightSide.rightView, szHeader, 1);
		Table table = rightSide.MakeTable(rightSide.rightView, SWT.BORDER | SWT.FULL_SELECTION, new String[] { currEnv.Lang.GetText("Name") }, 1, "TABLE_LIST");
		for (TreeItem Entry : Entries)
			rightSide.MakeTableItem(table, SWT.NONE, new String[] { Entry.getText() }).setData(Entry);
		rightSide.sizeTable(table, new double[] { 1.0 });
		rightSide.addTableDblClickEvent(table, 0, new Listener()
		{
			public void handleEvent(Event e)
			{
				TreeItem Entry = (TreeItem) e.item.getData();
				// The tree may have been rebuilt since the list was drawn; a disposed entry is
				// ignored.
				if (Entry.isDisposed())
					return;
				if (Entry.getParentItem() != null)
					Entry.getParentItem().setExpanded(true);
				Entry.getParent().setSelection(Entry);
				// Shows the entry's own view, which replaces this list.
				repositoryNGListItemSelected(Entry);
			}
		});
		currEnv.mainRightSide = new RightSide(rightSide, item);
		currEnv.mainRightSide.setHelpKey("REPOSITORY");
	}

	/** DDL for the selected output tables, else for the output tables linked to the selected input tables. */
	private void createTargetTables(ArrayList<RepoInputTable> InputTables, ArrayList<RepoOutputTable> OutputTables)
	{
		Properties ExportProps = new Properties();
		ExportProps.setProperty("GroupId", currEnv.GroupId);
		ExportProps.setProperty("TimestampOfValidity", TimeStamp.getNowUTC());
		ExportProps.setProperty("ColumnStoreIndex", "NO");
		// Selected output tables take precedence; input tables are exported only when no output
		// table is selected.
		if (OutputTables.isEmpty())
			ExportProps.put("InputTables", InputTables);
		else
			ExportProps.put("OutputTables", OutputTables);
		ExportResultStruct ERS = new Export(ExportProps, false, null).doExport();
		if (ERS.m_nRc == 0)
			ExportDialog.prepareDialog(ERS).showDialog();
		else
			showMessage(SWT.ICON_WARNING, String.format("%s:\n%s", currEnv.Lang.GetText("Export error"), ERS.m_szErrMsg));
	}

	private void deleteTables(TreeItem[] Items)
	{
		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setText(Dashboard.ProductName);
		messageBox.setMessage(currEnv.Lang.GetText("Delete the %d selected tables with their fields?", Items.length));
		if (messageBox.open() != SWT.YES)
			return;
		for (TreeItem item : Items)
		{
			Object RepoTable = item.getData();
			// Tables are deleted one after another. The first failure shows its message and stops;
			// tables deleted before it stay deleted.
			RepoChangeReturnStruct RCRS = RepoTable instanceof RepoInputTable ? RepoInputTable.change((RepoInputTable) RepoTable, null, false, true)
					: RepoOutputTable.change((RepoOutputTable) RepoTable, null, false, true);
			if (RCRS.m_nRc != 0)
			{
				showMessage(SWT.ICON_ERROR, RCRS.m_szSqlMsg);
				break;
			}
			// Taken before dispose, so that the group count can still be lowered.
			TreeItem node = item.getParentItem();
			item.dispose();
			// Lowers the group label's count by one for each table removed.
			setCount(node, (Integer) node.getData("Count") - 1);
		}
		// Clears the right side after the loop, also after a failure.
		currEnv.mainRightSide.InitRightSide();
	}

	private void showMessage(int nIcon, String szMessage)
	{
		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), nIcon | SWT.OK);
		messageBox.setText(Dashboard.ProductName);
		messageBox.setMessage(szMessage);
		messageBox.open();
	}

	/** Sorts the table items into input and output tables; false when another item is among them. */
	private static boolean getTables(TreeItem[] Items, ArrayList<RepoInputTable> InputTables, ArrayList<RepoOutputTable> OutputTables)
	{
		// Stops at the first item that is not a table, which can leave the lists partly filled;
		// callers then use only the false result.
		for (TreeItem item : Items)
		{
			if (item.getData() instanceof RepoInputTable)
				InputTables.add((RepoInputTable) item.getData());
			else if (item.getData() instanceof RepoOutputTable)
				OutputTables.add((RepoOutputTable) item.getData());
			else
				return false;
		}
		return true;
	}

	/** The Repository item at the top of the tree that item is in; null without one. */
	private static TreeItem getRepositoryItem(TreeItem item)
	{
		if (item == null || item.isDisposed())
			return null;
		for (TreeItem top : item.getParent().getItems())
		{
			// Top-level items are matched by their "HELPKEY" data, not by their text.
			if ("REPOSITORY".equals(top.getData("HELPKEY")))
				return top;
		}
		return null;
	}

	private static void addToTree(TreeItem itemRepository, String szKind, String szGroupKind, String szName, Object RepoTable)
	{
		// Acts only when the Repository item and its kind node are built; unbuilt levels read the
		// table from the repository when they are expanded.
		TreeItem kindNode = itemRepository == null || itemRepository.getData("BUILT") == null ? null : findChild(itemRepository, szKind, null);
		if (kindNode == null || kindNode.getData("BUILT") == null)
			return;
		TreeItem groupNode = findChild(kindNode, szGroupKind, szName);
		if (groupNode == null)
		{
			// A new source type or output target gets a node in name order, with count 0 and a
			// placeholder child.
			groupNode = addNode(kindNode, getInsertIndex(kindNode, szName), szGroupKind, szName, szGroupKind.equals(SOURCETYPE) ? "upload_16x16.png" : "download_16x16.png");
			setCount(groupNode, 0);
		}
		for (TreeItem tableItem : groupNode.getItems())
		{
			if (isSameVersion(tableItem.getData(), RepoTable))
			{
				// The same version is replaced in place, and the count stays the same.
				tableItem.setData(RepoTable);
				tableItem.setText(getTableItemText(RepoTable));
				return;
			}
		}
		// The count grows even in an unbuilt group, so the label is correct before the group is
		// expanded.
		setCount(groupNode, (Integer) groupNode.getData("Count") + 1);
		if (groupNode.getData("BUILT") != null)
			addTableItem(groupNode, getInsertIndex(groupNode, getTableName(RepoTable)), RepoTable);
	}

	private static TreeItem findChild(TreeItem item, String szKind, String szName)
	{
		for (TreeItem child : item.getItems())
		{
			// A null szName matches any node of the kind.
			if (szKind.equals(child.getData("REPONODE")) && (szName == null || szName.equals(child.getData("Name"))))
				return child;
		}
		return null;
	}

	/** The position before the first entry sorting after szName. */
	private static int getInsertIndex(TreeItem item, String szName)
	{
		TreeItem[] Children = item.getItems();
		for (int i = 0; i < Children.length; i++)
		{
			// Nodes compare by Name and table items by table name; a placeholder has neither and
			// is skipped. Example: with children "A" and "C", the name "B" gives 1.
			Object Name = Children[i].getData("Name") != null ? Children[i].getData("Name") : getTableName(Children[i].getData());
			if (Name != null && ((String) Name).compareTo(szName) > 0)
				return i;
		}
		return Children.length;
	}

	/** A node with one empty child, so it can be expanded and built. */
	private static TreeItem addNode(TreeItem parent, int nIndex, String szKind, String szName, String szImage)
	{
		// -1 appends the new item at the end.
		TreeItem node = nIndex == -1 ? new TreeItem(parent, SWT.NONE) : new TreeItem(parent, SWT.NONE, nIndex);
		node.setData("REPONODE", szKind);
		node.setData("Name", szName);
		Environment Env = Dashboard.getEnvironment();
		// Needs currEnv.mainRightSide to be set, because it supplies the icon.
		Env.mainRightSide.setImageToTreeItem(node, szImage, Env.treeIconSize);
		// The placeholder child gives the expand arrow; buildRepositoryNGListItems removes it.
		new TreeItem(node, SWT.NONE);
		return node;
	}

	private static void setCount(TreeItem node, int nCount)
	{
		node.setData("Count", nCount);
		// Example: Name "GRP" with count 3 shows "GRP [3]".
		node.setText(node.getData("Name") + " [" + nCount + "]");
	}

	private static void addTableItem(TreeItem parent, int nIndex, Object RepoTable)
	{
		TreeItem item = nIndex == -1 ? new TreeItem(parent, SWT.NONE) : new TreeItem(parent, SWT.NONE, nIndex);
		item.setData(RepoTable);
		item.setText(getTableItemText(RepoTable));
		Environment Env = Dashboard.getEnvironment();
		Env.mainRightSide.setImageToTreeItem(item, "table_16x16.png", Env.treeIconSize);
	}

	private static String getTableName(Object RepoTable)
	{
		if (RepoTable instanceof RepoInputTable)
			return ((RepoInputTable) RepoTable).m_szSourceName;
		return RepoTable instanceof RepoOutputTable ? ((RepoOutputTable) RepoTable).m_szOutputTable : null;
	}

	/** The table name; a version not valid now also shows its validity. */
	private static String getTableItemText(Object RepoTable)
	{
		// RepoTable must be an input or an output table.
		String szFrom = RepoTable instanceof RepoInputTable ? ((RepoInputTable) RepoTable).m_szValidFrom : ((RepoOutputTable) RepoTable).m_szValidFrom;
		String szUntil = RepoTable instanceof RepoInputTable ? ((RepoInputTable) RepoTable).m_szValidUntil : ((RepoOutputTable) RepoTable).m_szValidUntil;
		String szNow = TimeStamp.getNowUTC();
		// Valid now means from ≤ now < until, decided by string comparison, so all timestamps must
		// share one format.
		if (szFrom.compareTo(szNow) <= 0 && szUntil.compareTo(szNow) > 0)
			return getTableName(RepoTable);
		// Example text: "NAME (from - until)".
		return String.format("%s (%s - %s)", getTableName(RepoTable), szFrom, szUntil);
	}

	/** Same table and valid from: the same version, perhaps with another valid until. */
	private static boolean isSameVersion(Object Known, Object RepoTable)
	{
		// Items of another class or with another table name never match; only then is valid from
		// compared.
		if (Known == null || Known.getClass() != RepoTable.getClass() || !getTableName(Known).equals(getTableName(RepoTable)))
			return false;
		if (RepoTable instanceof RepoInputTable)
			return ((RepoInputTable) Known).m_szValidFrom.equals(((RepoInputTable) RepoTable).m_szValidFrom);
		return ((RepoOutputTable) Known).m_szValidFrom.equals(((RepoOutputTable) RepoTable).m_szValidFrom);
	}
}
