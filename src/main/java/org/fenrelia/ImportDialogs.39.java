package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

public class ImportDialogs
{
	/**
	 * Per-page flags for the import wizard, indexed by page number; this class only sets index 63,
	 * the journal recommendation page.
	 */
	boolean[] m_bNeedPage = new boolean[71];

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	private Composite dialog;
	private Composite m_compItemBar;
	private Composite m_compButtons;
	private int m_nContentHeight = 3 * currEnv.WindowHeight / 4;
	Properties m_DialogProps;
	Properties m_ImportProps;
	ArrayList<BOSExpandItem> m_ExpItemList = new ArrayList<BOSExpandItem>();
	final Listener stepBackListener;

	/**
	 * Validates the output object page. It shows target-specific options, enables the Next button
	 * and decides whether the journal page is needed.
	 */
	private void checkObjects_OutputObjectSetting()
	{
		CCombo comboOutputTarget = (CCombo) rightSide.getControl(m_compItemBar, "COMBO_OUTPUT_OBJECT_OUTPUTTARGET");
		String szTargetName = "";
		String szTargetType = "";
		String szTargetCS = "";
		if (comboOutputTarget != null)
		{
			@SuppressWarnings("unchecked")
			ArrayList<RepoOutputTarget> targets = (ArrayList<RepoOutputTarget>) comboOutputTarget.getParent()
					.getData();
			szTargetName = comboOutputTarget.getText();
			if (targets != null)
			{
				for (RepoOutputTarget target : targets)
				{
					if (target.m_szOutputTargetName.equals(szTargetName))
					{
						szTargetType = target.m_szTargetType;
						szTargetCS = target.m_szConnectionString;
						break;
					}
				}
			}
		}
		else
		{
			// Without the combo only the stored type is known and the connection string stays
			// empty, so the cloud array-type matches below can never succeed.
			szTargetType = m_ImportProps.getProperty("OutputTargetType", "");
		}

		boolean bObjectImport = m_ImportProps.getProperty("ObjectsToCreate", "").contains("O");
		// Recomputed on every check, so switching to a target that does not benefit drops the
		// journal page again. It also needs "O" in ObjectsToCreate.
		m_bNeedPage[63] = bObjectImport && Import.benefitsFromJournalReplication(szTargetType, szTargetCS);

		boolean bVisible = false;
		if (szTargetType.length() > 0)
		{
			if (szTargetType.equals("ORACLE"))
			{
				bVisible = true;
			}
		}

		Button buttonOracleNestedTables = (Button) rightSide.getControl(m_compItemBar,
				"CHECK_OUTPUT_OBJECT_ORACLENESTEDTABLES");
		if (buttonOracleNestedTables != null)
		{
			buttonOracleNestedTables.setVisible(bVisible);
		}

		bVisible = false;
		if (szTargetType.length() > 0)
		{
			// The array-types option is shown for POSTGRESQL, or for AZURE, AWS or GCP targets
			// whose connection string carries the matching marker.
			if (szTargetType.equals("POSTGRESQL"))
			{
				bVisible = true;
			}
			else if (szTargetCS.length() > 0)
			{
				// Uppercased so the connection-string markers match regardless of case, e.g.
				// "msa=azurep" matches "MSA=AZUREP".
				szTargetCS = szTargetCS.toUpperCase();
				if ((szTargetType.equals("AZURE") && szTargetCS.contains("MSA=AZUREP"))
						|| (szTargetType.equals("AWS") && szTargetCS.contains("AWS=AURORAP"))
						|| (szTargetType.equals("GCP") && szTargetCS.contains("GCP=P")))
				{
					bVisible = true;
				}
			}
		}
		Button buttonPostgresArrayTypes = (Button) rightSide.getControl(m_compItemBar,
				"CHECK_OUTPUT_OBJECT_PGARRAYTYPES");
		if (buttonPostgresArrayTypes != null)
		{
			buttonPostgresArrayTypes.setVisible(bVisible);
		}

		// factor and sub table prefix are disabled for host databases
		boolean bHostDatabase = false;
		if (szTargetType.length() > 0)
		{
			if (szTargetType.equals("ADABAS") || szTargetType.equals("DATACOM") || szTargetType.equals("DLI")
					|| szTargetType.equals("VSAM") || szTargetType.equals("IDMS"))
			{
				bHostDatabase = true;
			}
		}
		Text textFactor = (Text) rightSide.getControl(m_compItemBar, "EDIT_OUTPUT_OBJECT_FACTOR");
		Text textPrefix = (Text) rightSide.getControl(m_compItemBar, "EDIT_OUTPUT_OBJECT_SUBTABLEPREFIX");
		if (textFactor != null)
		{
			textFactor.setEnabled(!bHostDatabase);
		}
		if (textPrefix != null)
		{
			textPrefix.setEnabled(!bHostDatabase);
		}

		String szOutputName = "";
		Text textOutputName = (Text) rightSide.getControl(m_compItemBar, "EDIT_OUTPUT_OBJECT_NAME");
		if (textOutputName != null)
		{
			szOutputName = textOutputName.getText();
		}

		String szInputSourceType = m_ImportProps.getProperty("InputSourceType");
		String szInputFileType = m_ImportProps.getProperty("Agent_File_Filetype");
		if (szInputSourceType.equals("FILE") && (szInputFileType != null) && szInputFileType.equals("Smf"))
		{ // for Smf files the object name is filled with "DUMMY"
			szOutputName = "DUMMY";
		}

		boolean bMongoNameOk = true;
		if (szTargetType.length() > 0)
		{
			if (szTargetType.equals("MONGODB"))
			{
				int nPos = szOutputName.indexOf(".");
				if (nPos == -1) // the name must contain a period
				{
					rightSide.setControlProblem(m_compItemBar, "EDIT_OUTPUT_OBJECT_NAME", currEnv.Lang.GetText(
							"The name must contain a period separating the database name from the table name.",
							new Object[] {}));
					bMongoNameOk = false;
				}
				else
				{
					rightSide.resetControlProblem(m_compItemBar, "EDIT_OUTPUT_OBJECT_NAME");
				}
			}
		}

		boolean bMultiTableIsOk = true;
		// Only runs when the Mongo name passed. Otherwise the reset in the else branch would clear
		// the Mongo problem just set on the same edit field.
		if (bMongoNameOk)
		{
			@SuppressWarnings("unchecked")
			ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps
					.get("RdbmsSource_TableTreeData");
			// A single table or no table list needs no placeholder. The test is case-insensitive,
			// so "<table>" is accepted too.
			if ((Tables != null) && (Tables.size() > 1))
			{
				String szTempName = "";
				if (szOutputName != null)
				{
					szTempName = szOutputName.toUpperCase();
				}
				if (!szTempName.contains("<TABLE>"))
				{
					bMultiTableIsOk = false;
					rightSide.setControlProblem(m_compItemBar, "EDIT_OUTPUT_OBJECT_NAME", currEnv.Lang.GetText(
							"Multiple tables are imported, so the object name should contain a table placeholder <TABLE>.",
							new Object[] {}));
				}
				else
				{
					rightSide.resetControlProblem(m_compItemBar, "EDIT_OUTPUT_OBJECT_NAME");
				}
			}
		}

		String szLastSelectedTargetName = m_DialogProps.getProperty("Import_OutputObjectSetting_LastTargetName", "");
		// This check runs on every change. Comparing with the last remembered target shows the
		// warning only once per newly selected target, not on every keystroke.
		if (!szLastSelectedTargetName.equals(szTargetName))
		{
			boolean bSourceTargetConflictPossible = testForEqualSourceAndTarget(szTargetName);
			if (bSourceTargetConflictPossible) // inform the user about the situation
			{
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				String szMsg = currEnv.Lang.GetText(
						"The selected target database is the same as the source database.$NL$This might lead to duplicate tables within the used target database.$NL$$NL$Ensure to specify unique table names.",
						new Object[] {});
				szMsg = szMsg.replace("$NL$", "\n");
				messageBox.setMessage(szMsg);
				messageBox.setText(Dashboard.ProductName);
				messageBox.open();
			}
		}
		// Stored after the comparison, even when empty, so the next call compares against the
		// current selection.
		m_DialogProps.setProperty("Import_OutputObjectSetting_LastTargetName", szTargetName);

		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (button != null)
		{
			// A target name is required only when the user can actually pick one in the combo.
			if ((comboOutputTarget != null) && comboOutputTarget.isVisible() && comboOutputTarget.isEnabled())
			{
				rightSide.enableControl(button, (szTargetName != null) && (szTargetName.length() != 0)
						&& (szOutputName != null) && (szOutputName.length() != 0) && bMongoNameOk && bMultiTableIsOk);
			}
			else
			{
				rightSide.enableControl(button,
						(szOutputName != null) && (szOutputName.length() != 0) && bMongoNameOk && bMultiTableIsOk);
			}
		}
	}

	/**
	 * Builds the journal recommendation page, restores the stored values and validates them.
	 */
	private void showPage_JournalRecommendation()
	{
		Composite composite = rightSide.prepareExpandBarDialog(m_compItemBar, SWT.VERTICAL, 3, "BAR", 3,
				m_nContentHeight);

		Composite desc = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, true), 4);
		String szRecommendation = currEnv.Lang.GetText(
				"The selected output target delivers the best performance when all changes are applied as inserts."
						+ " It is recommended to turn the data model into the Journal replication type."
						+ " Every change (insert, update, delete) is then recorded as a separate row, together with the source operation and the source timestamp.",
				new Object[] {});
		// $NL$ marks line breaks in translated texts, as in the warning message above.
		szRecommendation = szRecommendation.replace("$NL$", "\n");
		rightSide.MakeLabel(desc, szRecommendation, SWT.LEFT, 0);
		GridData data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		desc.setLayoutData(data);

		Composite ctrl = rightSide.MakeGroup(composite, SWT.NONE, new GridLayout(1, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 3;
		ctrl.setLayoutData(data);

		rightSide.MakeCheck(ctrl, currEnv.Lang.GetText("Turn the data model into Journal replication", new Object[] {}),
				true, "CHECK_JOURNAL");

		Composite group = rightSide.MakeGroup(ctrl, SWT.NONE, new GridLayout(2, false), 4);
		data = new GridData(SWT.LEFT, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		group.setLayoutData(data);

		rightSide.MakeLabel(group, currEnv.Lang.GetText("Field name for the source operation:", new Object[] {}),
				SWT.LEFT, 0, "LABEL_JOURNAL_OPERATION");
		rightSide.MakeEdit(group, "SourceOperation", 0, "TEXT_JOURNAL_OPERATION", 200);

		rightSide.MakeLabel(group, currEnv.Lang.GetText("Field name for the source timestamp (UTC):", new Object[] {}),
				SWT.LEFT, 0, "LABEL_JOURNAL_SRCTS");
		rightSide.MakeEdit(group, "SourceTimestamp", 0, "TEXT_JOURNAL_SRCTS", 200);

		BOSExpandItem item = rightSide.setExpandItem(composite, -1,
				currEnv.Lang.GetText("Journal Replication", new Object[] {}), null, "EXPANDITEM_JOURNAL_RECOMMENDATION",
				true);
		m_ExpItemList.add(item);

		currEnv.mainRightSide.addExpandItemButton(item, "back_16x16.png", stepBackListener,
				currEnv.Lang.GetText("Back to this step", new Object[] {}), "BACK_EXPANDITEM_JOURNAL_RECOMMENDATION");

		Listener changeListener = new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.type)
				{
				case SWT.Modify:
				case SWT.Selection:
					checkObjects_JournalRecommendation();
				}
			}
		};

		// Listeners are attached before getValues, so text restored there also triggers the check.
		rightSide.addModifyListeners(ctrl, changeListener);

		getValues_JournalRecommendation();
		// getValues sets text only for stored non-empty names, and setSelection fires no Selection
		// event. This deferred call makes sure the initial state is always validated once on the
		// UI thread.
		dialog.getDisplay().timerExec(50, new Runnable()
		{
			public void run()
			{
				checkObjects_JournalRecommendation();
			}
		});
	}

	private void getValues_JournalRecommendation()
	{
		Button buttonJournal = (Button) rightSide.getControl(m_compItemBar, "CHECK_JOURNAL");
		if (buttonJournal != null)
		{
			// The checkbox is checked unless the stored value is exactly "N"; a missing or any
			// other value counts as yes.
			buttonJournal.setSelection(!m_ImportProps.getProperty("ImportTurnToJournal", "Y").equals("N"));
		}
		String szOperation = m_ImportProps.getProperty("ImportJournal_OperationField", "");
		// An empty stored name keeps the default field name given in MakeEdit.
		if (szOperation.length() > 0)
		{
			Text text = (Text) rightSide.getControl(m_compItemBar, "TEXT_JOURNAL_OPERATION");
			if (text != null)
			{
				text.setText(szOperation);
			}
		}
		String szTimestamp = m_ImportProps.getProperty("ImportJournal_TimestampField", "");
		if (szTimestamp.length() > 0)
		{
			Text text = (Text) rightSide.getControl(m_compItemBar, "TEXT_JOURNAL_SRCTS");
			if (text != null)
			{
				text.setText(szTimestamp);
			}
		}
	}

	/**
	 * Enables the name fields only when the journal option is checked, and blocks Next while a
	 * required name is blank.
	 */
	private void checkObjects_JournalRecommendation()
	{
		Button buttonJournal = (Button) rightSide.getControl(m_compItemBar, "CHECK_JOURNAL");
		boolean bTurnToJournal = buttonJournal != null && buttonJournal.getSelection();

		Text textOperation = (Text) rightSide.getControl(m_compItemBar, "TEXT_JOURNAL_OPERATION");
		Text textTimestamp = (Text) rightSide.getControl(m_compItemBar, "TEXT_JOURNAL_SRCTS");
		if (textOperation != null)
		{
			rightSide.enableControl(textOperation, bTurnToJournal);
		}
		if (textTimestamp != null)
		{
			rightSide.enableControl(textTimestamp, bTurnToJournal);
		}

		boolean bNamesOk = true;
		if (bTurnToJournal)
		{
			// A missing field counts as valid; only a blank text after trimming is rejected.
			if ((textOperation != null) && (textOperation.getText().trim().length() == 0))
			{
				rightSide.setControlProblem(m_compItemBar, "TEXT_JOURNAL_OPERATION",
						currEnv.Lang.GetText("The field name must not be empty.", new Object[] {}));
				bNamesOk = false;
			}
			else
			{
				rightSide.resetControlProblem(m_compItemBar, "TEXT_JOURNAL_OPERATION");
			}
			if ((textTimestamp != null) && (textTimestamp.getText().trim().length() == 0))
			{
				rightSide.setControlProblem(m_compItemBar, "TEXT_JOURNAL_SRCTS",
						currEnv.Lang.GetText("The field name must not be empty.", new Object[] {}));
				bNamesOk = false;
			}
			else
			{
				rightSide.resetControlProblem(m_compItemBar, "TEXT_JOURNAL_SRCTS");
			}
		}
		else
		{
			rightSide.resetControlProblem(m_compItemBar, "TEXT_JOURNAL_OPERATION");
			rightSide.resetControlProblem(m_compItemBar, "TEXT_JOURNAL_SRCTS");
		}

		CLabel button = (CLabel) rightSide.getControl(m_compButtons, "BUTTON_NEXT");
		if (button != null)
		{
			rightSide.enableControl(button, bNamesOk);
		}
	}

	/**
	 * Writes the page state back; "N" is stored explicitly so getValues does not fall back to its
	 * "Y" default.
	 */
	private void saveValues_JournalRecommendation()
	{
		Button buttonJournal = (Button) rightSide.getControl(m_compItemBar, "CHECK_JOURNAL");
		boolean bTurnToJournal = buttonJournal != null && buttonJournal.getSelection();

		// Removed first so that turning the option off leaves no stale field names behind.
		m_ImportProps.remove("ImportTurnToJournal");
		m_ImportProps.remove("ImportJournal_OperationField");
		m_ImportProps.remove("ImportJournal_TimestampField");

		if (bTurnToJournal)
		{
			m_ImportProps.setProperty("ImportTurnToJournal", "Y");
			Text textOperation = (Text) rightSide.getControl(m_compItemBar, "TEXT_JOURNAL_OPERATION");
			Text textTimestamp = (Text) rightSide.getControl(m_compItemBar, "TEXT_JOURNAL_SRCTS");
			if (textOperation != null)
			{
				// Names are stored trimmed, matching the blank test in
				// checkObjects_JournalRecommendation.
				m_ImportProps.setProperty("ImportJournal_OperationField", textOperation.getText().trim());
			}
			if (textTimestamp != null)
			{
				m_ImportProps.setProperty("ImportJournal_TimestampField", textTimestamp.getText().trim());
			}
		}
		else
		{
			m_ImportProps.setProperty("ImportTurnToJournal", "N");
		}
	}

	private void setEnabled_JournalRecommendation(boolean bEnabled)
	{
		Button buttonJournal = (Button) rightSide.getControl(m_compItemBar, "CHECK_JOURNAL");
		if (buttonJournal != null)
		{
			rightSide.enableControl(buttonJournal, bEnabled);
		}
		// The fields are editable only when the page is enabled and the checkbox is selected, the
		// same rule the check applies.
		boolean bTurnToJournal = buttonJournal != null && buttonJournal.getSelection();

		Text textOperation = (Text) rightSide.getControl(m_compItemBar, "TEXT_JOURNAL_OPERATION");
		Text textTimestamp = (Text) rightSide.getControl(m_compItemBar, "TEXT_JOURNAL_SRCTS");
		if (textOperation != null)
		{
			rightSide.enableControl(textOperation, bEnabled && bTurnToJournal);
		}
		if (textTimestamp != null)
		{
			rightSide.enableControl(textTimestamp, bEnabled && bTurnToJournal);
		}
	}
}
