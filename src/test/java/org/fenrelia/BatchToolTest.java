/*
 * Runs BatchTool as a separate JVM, using the test's own java binary and classpath and pointed at
 * a StandinAgent's port. It checks that a backup (-action=B) onto a file that already exists ends
 * with exit code 8 and leaves the file's bytes unchanged.
 */
package org.fenrelia;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** BatchTool as a script starts it: its own JVM, whose exit code the script reads. */
public class BatchToolTest
{
	@Test
	public void backupOntoExistingFileWithoutOverwriteExitsWith8() throws Exception
	{
		StandinAgent agent = StandinAgent.start(ExportTest.GROUP, true);
		File workDir = agent.workDir;
		try
		{
			File backup = new File(workDir, "backup.tcVRCF");
			Files.write(backup.toPath(), "kept".getBytes());
			Process batch = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
					"org.fenrelia.BatchTool", "-connect=127.0.0.1:" + agent.server.getPort(), "-action=B", "-file=" + backup.getPath())
					.redirectErrorStream(true).redirectOutput(new File(workDir, "batch.out")).start();

			// waitFor blocks until the child JVM exits. The captured output is the assertion
			// message, so a failure shows what BatchTool printed.
			assertEquals(new String(Files.readAllBytes(new File(workDir, "batch.out").toPath())), 8, batch.waitFor());
			assertEquals("kept", new String(Files.readAllBytes(backup.toPath())));
		}
		finally
		{
			// The agent is stopped in finally, so its server goes away even when an assertion
			// fails.
			agent.stop();
		}
	}
}
