package org.fenrelia;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class ProcessListItems {

	private Environment				currEnv = Dashboard.getEnvironment();

    private void showProtocolFile(RepoProcessList Process, String type) {
		RightSide rightSide = currEnv.mainRightSide;
		String agentLogDir = currEnv.Agent.getAgentLogDir(Process.m_szAgentName, true);
		// The separator is taken from the agent's own path style. It is reused below to cut the
		// base name out of fileName.
		String separator = agentLogDir.contains("/")? "/":"\\";
		String logdir = agentLogDir;
		if (!agentLogDir.endsWith(separator))
			logdir += separator;

		// The process name is made filename-safe, and the part start wins over the start time when
		// set. For example, "jobs/daily:run" with part start "0815" becomes "jobs_daily.run-0815".
		String szProcessName = Process.m_szProcessName;
		szProcessName = szProcessName.replace("/", "_");
		szProcessName = szProcessName.replace("\\", "_");
		szProcessName = szProcessName.replace(":", ".");
		szProcessName += "-";
		szProcessName += (Process.m_szProcessPartStart.isEmpty() ? Process.m_szStartTime : Process.m_szProcessPartStart);
		String fileName = logdir + szProcessName;
		String typeValue = type;
		switch (typeValue) {
		case "BADLOG":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					// Sized for every entry, but only the first numberOfFiles slots are filled.
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					// Index 0 is never examined. Each further entry needs at least one character:
					// a leading "F" marks a file, and the rest is its name.
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-badlog")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						// This break leaves the switch, so the empty name leads to the "no file"
						// message.
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose an erroneous file segment"), filesThatFit);
					// Cancelling the choice returns without any message.
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		case "INFOLOG":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-infolog")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose an information file segment"), filesThatFit);
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		case "GOODLOG":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-goodlog")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose an successful file segment"), filesThatFit);
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		case "DATALOG":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-datalog")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose an successful file segment"), filesThatFit);
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		case "TRACE":
			{
				String[] Entries = currEnv.Agent.getDirectoryListFromAgent(agentLogDir, Process.m_szAgentName, true);
				if (Entries == null || Entries.length <= 0)
					fileName = "";
				else {
					String[] filesThatFit = new String[Entries.length];
					int numberOfFiles = 0;
					for (int i = 1; i < Entries.length; i++) {
						if (Entries[i].substring(0,1).equals("F")) {
							if (Entries[i].substring(1).startsWith(szProcessName)
									&& Entries[i].substring(1).contains("-trace")
									&& Entries[i].substring(1).endsWith(".txt"))
								filesThatFit[numberOfFiles++] = Entries[i].substring(1);
						}
					}
					if (numberOfFiles == 0) {
						fileName = "";
						break;
					}

					if (numberOfFiles == 1) {
						fileName = logdir + filesThatFit[0];
						break;
					}

					String chosen = rightSide.chooseEntry(currEnv.Lang.GetText("Please choose a trace file segment"), filesThatFit);
					if (chosen == null)
						return;

					fileName = logdir + chosen;
				}
			}
			break;
		// An unknown type shows nothing at all.
		default:
			return;
		}

		if (fileName.isEmpty()) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setText(Dashboard.ProductName);
			String text = currEnv.Lang.GetText("There seems to be no file saved on the agent meeting the criteria.") + "\r\r";
			text += currEnv.Lang.GetText("Maybe they have been deleted or compressed.");
			messageBox.setMessage(text);
			messageBox.open();
			return;
		}

		int oneMB = 1024 * 1024;
		byte[] Data = currEnv.Agent.getAgentFile(fileName, oneMB, Process.m_szAgentName);
		if (Data != null && Data.length > 0) {
			// A read that comes back at exactly the 1 MB cap is treated as a possibly larger file.
			// A file of exactly 1,048,576 bytes also lands here.
			if (Data.length == oneMB) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
				messageBox.setText(Dashboard.ProductName);
				String text = currEnv.Lang.GetText("The file seems to be larger than 1 mega bytes of data.") + "\r\r";
				text += currEnv.Lang.GetText("Continue loading the data and show them? (Yes)") + "\r";
				text += currEnv.Lang.GetText("Save data to local file? (No)") + "\r";
				text += currEnv.Lang.GetText("Abort loading? (Cancel)") + "\r";
				messageBox.setMessage(text);
				int rc = messageBox.open();
				if (rc == SWT.CANCEL)
					return;

				// Choosing No, or having an external tool configured, fetches the whole file with
				// no cap. Only Yes with the internal editor is capped at 50 MB.
				if (rc != SWT.YES || !currEnv.externalBrowseTool.isEmpty())
					Data = currEnv.Agent.getAgentFile(fileName, Process.m_szAgentName);
				else {
					// 50 * 1,048,576 = 52,428,800 bytes. A result of exactly this size is refused
					// for the internal editor.
					int bytesToRead = 50 * oneMB;
					Data = currEnv.Agent.getAgentFile(fileName, bytesToRead, Process.m_szAgentName);
					if (Data != null && Data.length == bytesToRead) {
						messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						text = currEnv.Lang.GetText("The file seems to be larger than 50 mega bytes of data.") + "\r\r";
						text += currEnv.Lang.GetText("Please save data to local file or define an external tool for showing the contents in the preferences.");
						messageBox.setMessage(text);
						messageBox.open();
						return;
					}
				}

	            if (Data == null) {
	            	messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
	                messageBox.setText(Dashboard.ProductName);
	                messageBox.setMessage(currEnv.Lang.GetText("The file %s too long to be processed.", new Object[] {"\r\"" + fileName + "\"\r"}));
	                messageBox.open();
	                return;
	            }

				// No saves the fetched data locally and never displays it.
				if (rc == SWT.NO) {
					String fullFileName = SWTHelper.getFileName(SWT.SAVE, currEnv.Lang.GetText("Select file"),
							fileName.substring(fileName.lastIndexOf(separator) + 1), new String[] {"*.txt", "*.*"}, null, true);
					if (fullFileName == null || fullFileName.isEmpty())
						return;

					SWTHelper.saveDataToFile(fullFileName, Data);
					return;
				}
			}

			if (!currEnv.externalBrowseTool.isEmpty()) {
				String tempFileName = "n/a";
				try {
					Path tempFile = Files.createTempFile(type + "-", ".txt");
					tempFileName = tempFile.toString();
					Dashboard.WriteTrace("Data saved to " + tempFileName);

					OpenOption[] options = new OpenOption[] {
						      StandardOpenOption.WRITE,
						      StandardOpenOption.CREATE,
						      StandardOpenOption.TRUNCATE_EXISTING};

					Files.write(tempFile, Data, options);
					// The temp file stays until the JVM exits, so the external tool can still read
					// it after this method returns.
					tempFile.toFile().deleteOnExit();

					// The tool is started without waiting for it to finish.
					new ProcessBuilder(currEnv.externalBrowseTool,tempFileName).start();
				} catch (IOException ioe) {
					Dashboard.traceStack(ioe);
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setMessage("IO-Error when writing the file " + tempFileName + ":\n" + ioe.getMessage());
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();
				}
				return;
			}

			// The editor title is the file name without the agent directory.
			SimpleEditor.showData(fileName.substring(fileName.lastIndexOf(separator) + 1), Data);
		}
	}

	/**
	 * Polls the browser's rendered content height and enlarges the browser, its parent and the
	 * enclosing expand item to fit it.
	 */
	private void setBrowserSize(final Browser browser, final Runnable MoreToDo, final int WidthToUse) {
		// This is an array so the anonymous Runnable can update the retry count between runs.
		final int[] loops = {1};
		// The first check comes after 10 ms under RAP and after 1 ms otherwise.
		browser.getDisplay().timerExec((currEnv.fRAP)? 10:1, new Runnable() {
			@Override
			public void run() {
				if (browser.isDisposed())
					return;

				Composite     container = browser.getParent();
				if (container.isDisposed())
					return;

				int           oldContainerHeight   = container.getSize().y,
				              newContainerHeight   = 0;
				Object objBrowser;
				try {
					objBrowser = browser.evaluate("return document.body.offsetHeight;");
				} catch (SWTException e) {
					// browser content not ready yet, try again later
					browser.getDisplay().timerExec(10, this);
					return;
				}
				if (objBrowser != null)
					newContainerHeight = (int) ((Double) objBrowser * 1.1);

				// If the body height is 0, the window's inner height is used instead.
				if (newContainerHeight == 0) {
					objBrowser = browser.evaluate("return window.innerHeight;");
					if (objBrowser != null)
						newContainerHeight = (int) ((Double)browser.evaluate("return window.innerHeight;") * 1.1);
				}

	            Dashboard.WriteTrace("Runtime information browser resizing, loops=" + loops[0] + ", ContainerHeight=" + newContainerHeight + ", old(" + oldContainerHeight + ")");
				// The container only grows. While the measured height is not larger, it retries 10
				// times, with delays of 20, 30 … 110 ms, because the post-increment raises the
				// counter before the delay is computed. After that it gives up, and MoreToDo never
				// runs.
				if (newContainerHeight <= oldContainerHeight) {
					if (loops[0]++ < 11)
						browser.getDisplay().timerExec(10 * loops[0], this);
					return;
				}

	            BOSExpandItem expItem  = null;
	            int           oldExpandBarHeight = -1;
				BOSExpandBar bar = (BOSExpandBar) currEnv.mainRightSide.getControl("MAIN");
				if (bar != null && !bar.isDisposed()) {
					expItem = bar.getItemForDetail(container.getParent());
					if (expItem != null && !expItem.isDisposed())
						oldExpandBarHeight = expItem.getHeight();
				}

				GridData data = new GridData(SWT.CENTER, SWT.TOP, true, false);
				data.widthHint  = WidthToUse;
				data.minimumWidth = WidthToUse;
				data.heightHint = newContainerHeight;
				browser.setLayoutData(data);
				// The expand item grows by the same amount as the container. For example, an item
				// of 300 whose container goes from 200 to 440 becomes 540.
				if (expItem != null && oldExpandBarHeight > -1)
					expItem.setHeight(oldExpandBarHeight + newContainerHeight - oldContainerHeight);
				container.setSize(container.getSize().x, newContainerHeight);

				// Runs only after a successful resize, never when the retries run out.
				if (MoreToDo != null)
					MoreToDo.run();
			}
		});
	}
}
