package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class RepoDialogs implements ClipboardOwner {

	/**
	 * Shows a modal sub-dialog for editing a ";"-separated list. It returns the list in the same
	 * ";"-separated form, unchanged if the edit was cancelled or discarded.
	 */
	private static String showEditAdaLfDialog(String szText) {
		Environment currEnv = Dashboard.getEnvironment();
		RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);
		final Properties props = new Properties();
		final String szAdaLf = szText.replaceAll(";", "\r\n");
		props.setProperty("ADALF", szAdaLf);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Adabas LF Editor", new Object[0]), 2);
		rightSide.MakeLine(dialog, 2);
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Using this dialog the Adabas 'List Files' values can be edited.", new Object[0]), 16384, 0);
		GridData data = new GridData(16384, 128, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);
		rightSide.MakeLine(dialog, 2);
		final Text editor = rightSide.MakeLargeEdit(dialog, 2624, "", "ADALF", 1);
		data = new GridData(4, 128, true, true);
		data.heightHint = 300;
		data.widthHint = 400;
		editor.setLayoutData(data);
		editor.setText(szAdaLf);
		editor.setFocus();
		Listener adaLfListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case 3:
					// Cancel asks only when the text differs from the original. An unchanged
					// editor closes silently.
					if (event.widget.getData().equals("BUTTON_CANCEL")) {
						String szNewAdaLf = props.getProperty("ADALF");
						if (!szAdaLf.equals(szNewAdaLf)) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
							String szMsg = currEnv.Lang.GetText("The Adabas LF values have been changed. Do you want to save them before exiting?", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();
							if (rc == SWT.CANCEL) {
								editor.setFocus();
								return;
							}
							// "No" discards the edits by restoring the original values
							if (rc == SWT.NO) {
								props.setProperty("ADALF", szAdaLf);
							}
						}
					}
					// Save reaches this point directly and only closes the dialog. Cancel reaches
					// it only when nothing changed, or after Yes or No. "Yes" keeps the edited
					// text that is already in props.
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakeLine(dialog, 2);
		Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
		rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), adaLfListener, "BUTTON_CANCEL");
		rightSide.MakeFiller(end);
		rightSide.MakeFiller(end);
		rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), adaLfListener, "BUTTON_SAVE");
		data = new GridData(16777216, 16777216, true, false);
		data.horizontalSpan = 2;
		end.setLayoutData(data);
		// Save starts disabled because the editor starts out holding the original text.
		rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
		Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case 24:
					String szAdaLfResult = editor.getText();
					props.setProperty("ADALF", szAdaLfResult);
					// The comparison is with the original, not the previous state. Typing the
					// original text back in disables Save again.
					if (szAdaLf.equals(szAdaLfResult)) {
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
					} else {
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
					}
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);
		// Returns whatever props holds now. Save never writes props itself. The modify listener
		// has already copied each edit into it, and "No" on cancel restores the original.
		return props.getProperty("ADALF").replaceAll("\r\n", ";");
	}

	/**
	 * Shows the SQL editor for index DDL, using a field list to insert names. nMode 0 edits the
	 * drop-before-bulk statement, any other value the create-after-bulk statement. Returns the
	 * text held in props.
	 */
	private static String showDdlCreationDialog(String[] szFieldList, RepoOutputTable OutputTable, final int nMode, final String szTargetType, final String szTargetConnectionString) {
		Environment currEnv = Dashboard.getEnvironment();
		RightSide rightSide = currEnv.mainRightSide;
		Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2, true, false);
		final Properties props = new Properties();
		// These are the target types that SuggestDropIndex handles. The suggestion button is
		// offered only for them.
		boolean bTipButtonNeeded = (szTargetType.equals("DB2") || szTargetType.equals("DRDA") || szTargetType.equals("ODBC") || szTargetType.equals("POSTGRESQL") || szTargetType.equals("ORACLE")
				|| szTargetType.equals("TERADATA") || szTargetType.equals("MSSQL") || szTargetType.equals("MYSQL") || szTargetType.equals("MARIADB"));
		final String szDdl;
		if (nMode == 0) {
			szDdl = OutputTable.m_szIndexDrpDDLPreBulk;
		} else {
			szDdl = OutputTable.m_szIndexCrtDDLAftBulk;
		}
		props.setProperty("DDL", szDdl);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("SQL Editor", new Object[0]), 2);
		rightSide.MakeLine(dialog, 2);
		Composite desc = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 4);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Using this dialog a SQL statement can be edited or created.", new Object[0]), 16384, 0);
		rightSide.MakeLabel(desc, currEnv.Lang.GetText("Performing a double-click on the field list will add the name to the statement.", new Object[0]), 16384, 0);
		GridData data = new GridData(16384, 128, true, false);
		data.horizontalSpan = 2;
		desc.setLayoutData(data);
		rightSide.MakeLine(dialog, 2);
		Composite left = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 200);
		data = new GridData(16777216, 16777216, true, false);
		data.horizontalSpan = 1;
		left.setLayoutData(data);
		Composite right = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 300);
		data = new GridData(16777216, 132, true, true);
		right.setLayoutData(data);
		final Text editor = rightSide.MakeLargeEdit(right, 2624, "", "SQL", 1);
		data = new GridData(4, 128, true, true);
		data.heightHint = 300;
		data.widthHint = 400;
		editor.setLayoutData(data);
		editor.setText(szDdl);
		final Tree tree = new Tree(left, 8456192);
		data = new GridData(4, 128, true, true);
		data.heightHint = 283;
		if (bTipButtonNeeded) {
			// The tree is shortened so the suggestion button fits below it in the same column.
			data.heightHint = 250;
		}
		tree.setLayoutData(data);
		// Double-click on a field inserts its name at the caret or replaces the selection
		Listener FieldListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case 8:
					TreeItem itemHit = tree.getItem(new Point(event.x, event.y));
					if (itemHit == null) {
						return;
					}
					Point ptSelection = editor.getSelection();
					String szNewText;
					// With no selection, the field name is inserted at the caret and the caret
					// moves past it. For example, "AB" with the caret at 1 and field "X" gives
					// "AXB", caret at 2.
					if (ptSelection.x == ptSelection.y) {
						int nCaretPos = editor.getCaretPosition();
						String szField = itemHit.getText();
						String szText = editor.getText();
						szNewText = szText.substring(0, nCaretPos) + szField;
						szNewText += szText.substring(nCaretPos);
						editor.setText(szNewText);
						editor.setSelection(nCaretPos + szField.length(), nCaretPos + szField.length());
						editor.setFocus();
						return;
					}
					String szField = itemHit.getText();
					String szText = editor.getText();
					// With a selection, the selected range is replaced. For example, "SELECT a
					// FROM" with selection (7,8) and field "b" gives "SELECT b FROM", caret at 8.
					szNewText = szText.substring(0, ptSelection.x) + szField;
					szNewText += szText.substring(ptSelection.y);
					editor.setText(szNewText);
					editor.setSelection(ptSelection.x + szField.length(), ptSelection.x + szField.length());
					editor.setFocus();
				}
			}
		};
		tree.addListener(8, FieldListener);
		Listener doPressTip = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case 3:
					// The suggestion overwrites the whole editor text, and the modify listener
					// then copies it into props. nMode 1 asks for create DDL. Any value other than
					// 0 or 1 clears the editor.
					String szDdl = "";
					if (nMode == 0) {
						szDdl = RepoDialogs.SuggestDropIndex(OutputTable, szTargetType, szTargetConnectionString);
					} else if (nMode == 1) {
						szDdl = RepoDialogs.SuggestCreateIndex(OutputTable, szTargetType, szTargetConnectionString);
					}
					editor.setText(szDdl);
				}
			}
		};
		if (bTipButtonNeeded) {
			CLabel buttonTip = rightSide.MakePush(left, currEnv.Lang.GetText("DDL suggestion", new Object[0]), "idea_20x20.png", 20, 0, doPressTip, null);
			data = new GridData(16777216, 128, false, false);
			buttonTip.setLayoutData(data);
		}
		for (int i = 0; i < szFieldList.length; i++) {
			TreeItem tItem = new TreeItem(tree, 0);
			tItem.setText(szFieldList[i]);
		}
		editor.setFocus();
		Listener ddlListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case 3:
					if (event.widget.getData().equals("BUTTON_CANCEL")) {
						String szNewDdl = props.getProperty("DDL");
						if (!szDdl.equals(szNewDdl)) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
							String szMsg = currEnv.Lang.GetText("The SQL statement was changed. Do you want to save it before exiting?", new Object[0]);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(szMsg);
							int rc = messageBox.open();
							if (rc == SWT.CANCEL) {
								editor.setFocus();
								return;
							}
							// "No" discards the edits by restoring the original statement
							if (rc == SWT.NO) {
								props.setProperty("DDL", szDdl);
							}
						}
					}
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakeLine(dialog, 2);
		if (!currEnv.fInExpose) {
			Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), ddlListener, "BUTTON_CANCEL");
			rightSide.MakeFiller(end);
			rightSide.MakeFiller(end);
			rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), ddlListener, "BUTTON_SAVE");
			data = new GridData(16777216, 16777216, true, false);
			data.horizontalSpan = 2;
			end.setLayoutData(data);
		} else {
			Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0, 2);
			data = new GridData(131072, 128, true, true);
			data.horizontalSpan = 2;
			data.horizontalAlignment = 131072;
			end.setLayoutData(data);
			rightSide.MakePush(end, currEnv.Lang.GetText("Cancel", new Object[0]), ddlListener, "CANCELBUTTON");
			rightSide.MakePush(end, currEnv.Lang.GetText("Save", new Object[0]), ddlListener, "SAVEBUTTON");
		}
		Listener saveTestListener = new Listener() {
			public void handleEvent(final Event event) {
				switch (event.type) {
				case 24:
					String szDdlResult = editor.getText();
					props.setProperty("DDL", szDdlResult);
					if (szDdl.equals(szDdlResult)) {
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
					} else {
						rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
					}
				}
			}
		};
		rightSide.addModifyListeners(dialog, saveTestListener);
		rightSide.showDialog(dialog, true);
		return props.getProperty("DDL");
	}

	/**
	 * Maps the target type to a generator. An unlisted type yields an empty string.
	 */
	private static String SuggestDropIndex(RepoOutputTable OutputTable, String szTargetType, String szTargetConnectionString) {
		String szDdl = "";
		switch (szTargetType) {
		case "ORACLE":
			szDdl = SuggestDropIndexOracle(OutputTable);
			break;
		case "DB2":
		case "DRDA":
			szDdl = SuggestDropIndexDb2(OutputTable);
			break;
		case "POSTGRESQL":
			// PostgreSQL and MSSQL reuse the ODBC generator, passing a fixed subtype string in
			// place of a connection string. Plain ODBC passes the real connection string.
			szDdl = SuggestDropIndexOdbc(OutputTable, ";SUBTYPE=PostgreSQL;");
			break;
		case "TERADATA":
			szDdl = SuggestDropIndexTeraData(OutputTable);
			break;
		case "ODBC":
			szDdl = SuggestDropIndexOdbc(OutputTable, szTargetConnectionString);
			break;
		case "MSSQL":
			szDdl = SuggestDropIndexOdbc(OutputTable, ";SUBTYPE=MSSQL.20;");
			break;
		case "MYSQL":
			szDdl = SuggestDropIndexMySql(OutputTable);
			break;
		case "MARIADB":
			szDdl = SuggestDropIndexMariaDB(OutputTable);
			break;
		}
		return szDdl;
	}

	private static String SuggestDropIndexDb2(RepoOutputTable OutputTable) {
		String szIndexes = "";
		String szAlterFk = "";
		String szAlter = "";
		String szUserIndex = "";
		RepoReplicationRule RuleSub = null;
		String szOutputTableName = OutputTable.m_szOutputTable;
		// The primary-key index and the primary key are dropped only when unique key fields exist.
		// The index name is the table name plus "X": table ORDERS gives "DROP INDEX ORDERSX;".
		if (OutputTable.m_szUniqueKeyFields.length() > 0) {
			szIndexes = "DROP INDEX ";
			szIndexes += szOutputTableName;
			szIndexes += "X;\n";
			szAlter = "ALTER TABLE ";
			szAlter += szOutputTableName;
			szAlter += " DROP PRIMARY KEY;\n\n";
			if (OutputTable.m_szKeyConstraintTo.length() > 0) {
				ArrayList<RepoOutputTable> ConstraintsTo = RepoOutputTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "");
				RepoOutputTable ConstraintTo = null;
				if ((ConstraintsTo != null) && (ConstraintsTo.size() > 0)) {
					ConstraintTo = ConstraintsTo.get(0);
					if (ConstraintsTo.size() > 1) {
						// Pick the first constraint version valid within this table's validity range
						for (RepoOutputTable Run : ConstraintsTo) {
							// ValidFrom values are compared as strings, so lexical order must
							// match time order. A version counts only if its ValidFrom lies
							// between this table's ValidFrom and ValidUntil, inclusive. If none
							// qualifies, the first list entry stays selected.
							if ((Run.m_szValidFrom.compareTo(OutputTable.m_szValidFrom) < 0) || (Run.m_szValidFrom.compareTo(OutputTable.m_szValidUntil) > 0)) {
								continue;
							}
							ConstraintTo = Run;
							break;
						}
					}
				}
				if (ConstraintTo != null) {
					String szKeys = "";
					boolean bIsJournalReplication = false;
					ArrayList<RepoReplicationRule> RulesSub = RepoReplicationRule.get(OutputTable.m_szGroupId, "", "", OutputTable.m_szOutputTargetName, OutputTable.m_szKeyConstraintTo, "", OutputTable.m_szValidFrom);
					if ((RulesSub != null) && (RulesSub.size() > 0)) {
						RuleSub = RulesSub.get(0);
						// Only the first matching rule is checked. In practice the journal flag is
						// set only for replication type "J".
						if ((!RuleSub.m_szReplicationType.equals("W")) || (RuleSub.m_szDWHTstmpField.length() <= 0)) {
							if (RuleSub.m_szReplicationType.equals("J")) {
								bIsJournalReplication = true;
							}
						}
					}
					if (!bIsJournalReplication) {
						int nTableKeys = 0;
						int nConstraintKeys = 0;
						int nKeys = 0;
						szKeys = OutputTable.m_szUniqueKeyFields;
						String[] szListTableKeys = szKeys.split(",");
						nTableKeys = szListTableKeys.length;
						szKeys = ConstraintTo.m_szUniqueKeyFields;
						String[] szListConstraintKeys = szKeys.split(",");
						nConstraintKeys = szListConstraintKeys.length;
						nKeys = Math.min(nTableKeys, nConstraintKeys);
						if (nKeys > 0) {
							szAlterFk = "ALTER TABLE ";
							szAlterFk += szOutputTableName;
							szAlterFk += " DROP FOREIGN KEY;\n";
							// The foreign-key drop is prepended, so the script order is: foreign
							// key, primary key, primary-key index, then user-key indexes.
							szAlter = szAlterFk + szAlter;
						}
					}
				}
			}
		}
		// User key fields 01 to 05 map to index suffixes X1 to X5. An empty field adds nothing, so
		// a table with only key 02 set yields just "DROP INDEX ORDERSX2;".
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields01, szOutputTableName, "X1");
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields02, szOutputTableName, "X2");
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields03, szOutputTableName, "X3");
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields04, szOutputTableName, "X4");
		szUserIndex = szUserIndex + SuggestDropIndexDb2UserKey(OutputTable.m_szUserKeyFields05, szOutputTableName, "X5");
		return szAlter + szIndexes + szUserIndex;
	}

	/**
	 * Returns one DROP INDEX line for a non-empty user key field, otherwise an empty string.
	 */
	private static String SuggestDropIndexDb2UserKey(String szUserKeyField, String szOutputTableName, String szIndexAddon) {
		String szUserIndex = "";
		if (szUserKeyField.length() > 0) {
			szUserIndex = "DROP INDEX ";
			szUserIndex += szOutputTableName;
			szUserIndex += szIndexAddon;
			szUserIndex += ";\n";
		}
		return szUserIndex;
	}

}
