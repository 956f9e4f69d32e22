/*
 * Turns a script file held by an agent into a stored process definition. The dialog method lets
 * the user pick an agent and a .TSF file, then calls the worker overload. The worker fetches the
 * text through the environment's agent, parses it with getProcessParameters, derives a name from
 * the file name, checks that name against definitions valid now and stores the result through
 * RepoProcessDef.change. Its quiet path skips every prompt and sends problems to the trace through
 * fail, so it can run from another dialog. Both methods read and write the shared environment
 * (last agent, last script, saved settings).
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Imports a tcSCRIPT source file (*.TSF) from the script directory of an agent as a process
 * definition. The script sets the process parameters as PM_I.<parameter> = 'value'; these become
 * the parameters of the new definition, and the coding under a CDC_ExitControl label (up to the end
 * of the file) its control exit.
 */
public class ImportScriptCode
{
	/** Source of the script: a file in the script directory of an agent. */
	static final int SOURCE_AGENT_SCRIPT = 1;

	/**
	 * Matched with matches() against a whole trimmed line, case-insensitively: group 1 is the
	 * parameter name, group 2 the opening quote, which the backreference demands again at the end,
	 * and group 3 the value between them; a trailing semicolon is optional. The value is greedy
	 * and runs to the last matching quote, so for PM_I.Title = 'It''s'; group 3 is It''s.
	 */
	private static final Pattern PARAMETER = Pattern.compile("PM_I\\.(\\w+)\\s*=\\s*(['\"])(.*)\\2\\s*;?", Pattern.CASE_INSENSITIVE);
	private static final String CONTROL_EXIT = "CDC_ExitControl";

	private Environment currEnv = Dashboard.getEnvironment();
	private RightSide rightSide = currEnv.mainRightSide;

	public ImportScriptCode()
	{
	}

	/**
	 * The dialog of "Import tcSCRIPT source file...": choose agent and script file, import it and
	 * show the new process definition in the tree.
	 */
	void importScriptFile()
	{
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(3);
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Import tcSCRIPT source file"), 3);
		rightSide.MakeLine(dialog, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source file agent:"));
		final CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENT", 200);
		if (currEnv.lastImportAgent.isEmpty())
			currEnv.lastImportAgent = currEnv.Agent.AgentName;
		new AgentItems().fillAgentList(comboAgent, currEnv.lastImportAgent);
		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source file name:"));
		final CCombo comboScript = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "SCRIPTS", 500);
		rightSide.MakeFiller(dialog);

		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), new Listener()
		{
			public void handleEvent(Event event)
			{
				rightSide.removeDialog(dialog, dialogSave);
			}
		}, "CANCEL");
		final CLabel importPush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Import as process definition"), new Listener()
		{
			public void handleEvent(Event event)
			{
				// A null result leaves the dialog open so the user can pick another file; the
				// chosen agent and script are remembered and saved only after a successful import.
				if (importScriptFile(SOURCE_AGENT_SCRIPT, comboAgent.getText(), comboScript.getText(), false) == null)
					return;
				currEnv.lastImportAgent = comboAgent.getText();
				currEnv.lastImportScript = comboScript.getText();
				Dashboard.SaveSettings();
				rightSide.removeDialog(dialog, dialogSave);
			}
		}, "OK");
		rightSide.enableControl(importPush, false);

		Listener modifyListener = new Listener()
		{
			public void handleEvent(Event e)
			{
				if ("SCRIPTS".equals(rightSide.getEventID(e)))
				{
					rightSide.enableControl(importPush, comboScript.getSelectionIndex() != -1);
					return;
				}
				// The last entry of the agent list is no agent.
				if (!"AGENT".equals(rightSide.getEventID(e)) || comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1)
					return;
				// The script list is rebuilt on every agent change, and the script imported last
				// time is reselected if the new agent has a file of exactly that name.
				comboScript.removeAll();
				String[] Files = currEnv.Agent.listAgentScriptFiles(comboAgent.getText(), true);
				for (String szFile : Files == null ? new String[0] : Files)
				{
					if (!szFile.toUpperCase().endsWith(".TSF"))
						continue;
					comboScript.add(szFile);
					if (szFile.equals(currEnv.lastImportScript))
						comboScript.select(comboScript.getItemCount() - 1);
				}
				// A null array is reported as an offline agent, while an array with no .TSF names
				// is reported as having nothing to import.
				String szProblem = Files == null ? "The agent is currently offline. Please start the agent."
						: comboScript.getItemCount() == 0 ? "The agent has no tcSCRIPT source files to import." : null;
				// An empty message clears the problem mark, and the script combo stays disabled
				// while a problem is shown.
				rightSide.setControlProblem(dialog, comboAgent, szProblem != null, szProblem == null ? "" : currEnv.Lang.GetText(szProblem));
				comboScript.setEnabled(szProblem == null);
				rightSide.enableControl(importPush, comboScript.getSelectionIndex() != -1);
			}
		};
		rightSide.addModifyListeners(dialog, modifyListener);
		// Sends a Selection event from the agent combo so the listeners registered above can react
		// for the preselected agent; widget is set because the listener reads the combo's ID from
		// the event.
		Event event = new Event();
		event.widget = comboAgent;
		comboAgent.notifyListeners(SWT.Selection, event);

		rightSide.showDialog(dialog, true);
	}

	/**
	 * Reads the script file and stores its process definition, valid from now on and starting on the
	 * agent of the file unless the script names another. The name is proposed from the file name the
	 * way the job import looks for it ("MY.JOB.TSF" gives "MY JOB"). Interactively the user confirms
	 * or changes it (or replaces a definition), and the process definition tree then shows and
	 * selects the new one. fQuiet (the job import's call from its own dialog) asks nothing: the
	 * proposed name is taken, an existing definition of that name is not replaced, and problems go
	 * to the trace. Returns null when the file cannot be read or sets no parameter, on cancel and
	 * when storing fails.
	 */
	RepoProcessDef importScriptFile(int nSourceKind, String szAgentName, String szScriptName, boolean fQuiet)
	{
		if (nSourceKind != SOURCE_AGENT_SCRIPT)
			return null;
		String szScript = currEnv.Agent.getAgentScriptFile(szAgentName, szScriptName);
		// The agent call yields null or the literal n/a when the file cannot be fetched.
		if (szScript == null || szScript.equals("n/a"))
			return fail(fQuiet, currEnv.Lang.GetText("The file %s could not be read from agent %s.", szScriptName, szAgentName));
		Properties Parameters = getProcessParameters(szScript);
		// A script with only a CDC_ExitControl label still passes here, because its exit coding is
		// itself stored as a property.
		if (Parameters.isEmpty())
			return fail(fQuiet, currEnv.Lang.GetText("The file %s sets no process parameters.", szScriptName));
		if (!Parameters.containsKey("Start_Process_On"))
			Parameters.setProperty("Start_Process_On", szAgentName);

		String szName = szScriptName;
		// The first .TSF in any letter case cuts the name, then every remaining dot becomes a
		// blank: A.B.C.tsf gives index 5, then A.B.C, then A B C; a name without .TSF only has its
		// dots replaced.
		int nPos = szName.toUpperCase().indexOf(".TSF");
		if (nPos > -1)
			szName = szName.substring(0, nPos);
		szName = szName.replace(".", " ");
		if (!fQuiet)
		{
			szName = rightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new process definition"), szName,
					currEnv.Lang.GetText("New name:"), new Listener()
					{
						public void handleEvent(Event event)
						{
							Composite nameDialog = (Composite) event.data;
							// A trimmed name that matches a definition valid now is flagged as a
							// duplicate unless the replace box is checked; an empty name is never
							// flagged, since getProcessDef returns null for it.
							if (!rightSide.isControlChecked(nameDialog, "REPLACECHECK") && getProcessDef(((Text) event.widget).getText().trim()) != null)
								rightSide.setControlProblem(nameDialog, (Control) event.widget, currEnv.Lang.GetText("Name duplicates another process."));
							else
								rightSide.resetControlProblem(nameDialog, (Control) event.widget);
						}
					}, true, true);
			if (szName == null || szName.isEmpty())
				return null;
		}
		else if (getProcessDef(szName) != null)
		{
			return fail(fQuiet, currEnv.Lang.GetText("Name duplicates another process."));
		}

		// ";REPLACE=Y": the definition of that name valid now is replaced.
		RepoProcessDef OldProcessDef = null;
		// The marker is cut off before the lookup; if no definition of that name is valid now,
		// OldProcessDef stays null and the definition is stored as a new one.
		if (szName.endsWith(";REPLACE=Y"))
		{
			szName = szName.substring(0, szName.indexOf(";REPLACE=Y"));
			OldProcessDef = getProcessDef(szName);
		}
		// A replacement takes over the validity range of the definition it replaces; a new one
		// gets Dashboard.ValidFrom and Dashboard.ValidUntil.
		RepoProcessDef ProcessDef = new RepoProcessDef(currEnv.GroupId, szName, OldProcessDef != null ? OldProcessDef.m_szValidFrom : Dashboard.ValidFrom,
				OldProcessDef != null ? OldProcessDef.m_szValidUntil : Dashboard.ValidUntil, Parameters);
		RepoChangeReturnStruct RCRS = RepoProcessDef.change(OldProcessDef, ProcessDef, false, true);
		if (RCRS.m_nRc != 0)
			return fail(fQuiet, RCRS.m_szSqlMsg);

		// The tree is rebuilt only interactively and only when the left side and its process
		// definition node exist; the loop stops at the first top-level item under which the new
		// definition was found and selected.
		if (!fQuiet && currEnv.mainLeftSide != null && currEnv.mainLeftSide.itemProcessDefs != null)
		{
			ProcessDefItems processDefItems = new ProcessDefItems();
			processDefItems.buildProcessDefItems(currEnv.mainLeftSide.itemProcessDefs);
			currEnv.mainLeftSide.itemProcessDefs.setExpanded(true);
			for (TreeItem treeItem : currEnv.mainLeftSide.itemProcessDefs.getItems())
			{
				if (processDefItems.findItemAndSelectInTree(treeItem, ProcessDef, "") != null)
					break;
			}
		}
		return ProcessDef;
	}

	/** The process definition of this name valid now, or null. */
	private RepoProcessDef getProcessDef(String szName)
	{
		// An empty name returns null without a repository query; otherwise the first definition of
		// that name valid at the current UTC time is taken.
		ArrayList<RepoProcessDef> ProcessDefs = szName.isEmpty() ? null : RepoProcessDef.get(currEnv.GroupId, szName, "", TimeStamp.getNowUTC());
		return ProcessDefs == null || ProcessDefs.isEmpty() ? null : ProcessDefs.get(0);
	}

	/**
	 * Always returns null so callers can write return fail(...); quiet mode writes the message to
	 * the trace, otherwise a modal error box titled with the product name shows it.
	 */
	private RepoProcessDef fail(boolean fQuiet, String szMessage)
	{
		if (fQuiet)
		{
			Dashboard.WriteTrace(szMessage);
			return null;
		}
		MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
		messageBox.setText(Dashboard.ProductName);
		messageBox.setMessage(szMessage);
		messageBox.open();
		return null;
	}

	/**
	 * The PM_I.<parameter> = 'value' (or "value") assignments of a script, a doubled quote standing
	 * for one, and the coding from a CDC_ExitControl label to the end of the script.
	 */
	static Properties getProcessParameters(String szScript)
	{
		Properties Parameters = new Properties();
		StringBuilder sbControlExit = null;
		for (String szLine : szScript.split("\r?\n"))
		{
			// Once the label is seen, every following line goes into the exit unchanged, including
			// lines that look like parameter assignments.
			if (sbControlExit != null)
			{
				sbControlExit.append(szLine).append("\r\n");
				continue;
			}
			String szTrimmed = szLine.trim();
			// The label is matched exactly, letter case included, after trimming, and is itself
			// kept as the first line of the exit.
			if (szTrimmed.equals(CONTROL_EXIT + ":"))
			{
				sbControlExit = new StringBuilder(szTrimmed).append("\r\n");
				continue;
			}
			Matcher matcher = PARAMETER.matcher(szTrimmed);
			// A doubled quote of the kind that opened the value becomes one: 'It''s' is stored as
			// It's, while a double quote inside single quotes is left as is.
			if (matcher.matches())
				Parameters.setProperty(matcher.group(1), matcher.group(3).replace(matcher.group(2) + matcher.group(2), matcher.group(2)));
		}
		if (sbControlExit != null)
			Parameters.setProperty(CONTROL_EXIT, sbControlExit.toString().replaceAll("\\s+$", ""));
		return Parameters;
	}
}
