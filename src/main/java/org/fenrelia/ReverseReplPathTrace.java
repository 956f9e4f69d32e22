/*
 * Appends time-stamped lines to a trace file in the user's home directory, or in the current
 * directory when no home is known. When tracing is requested, the constructor creates the file and
 * switches tracing off if that fails. traceLine opens the file, appends to it and closes it on
 * every call, and traceStack adds the current call stack before handing the text to traceLine.
 * Failures are caught and either turned into the "Trace deactivated." return or reported through
 * Dashboard.WriteTrace.
 */
package org.fenrelia;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.sql.Time;

class ReverseReplPathTrace {
	String TRACE_NAME = "db_reversereplpath_trace.txt";
	final String LINE_SEPARATOR = System.getProperty("line.separator");
	final String FILE_SEPARATOR = System.getProperty("file.separator");
	/**
	 * Field initializers run in declaration order, so TRACE_NAME and FILE_SEPARATOR already hold
	 * values when getFile runs for TRACE_FILE; moving them below this line would break the path.
	 */
	final String USER_HOME = getUserHome();

	final File TRACE_FILE = getFile(USER_HOME);
	boolean m_bWriteLog;
	
	// -----------------------------------------------------------------------------------------------------
	// Init-Functions
	// -----------------------------------------------------------------------------------------------------
	public ReverseReplPathTrace(boolean bWriteLog) {
		m_bWriteLog = bWriteLog;

		try {
			if (m_bWriteLog) {
				if (TRACE_FILE != null && !TRACE_FILE.exists()) {
					TRACE_FILE.createNewFile();
				}

				// createNewFile may not leave a file behind, so existence is checked again and
				// tracing turns off when the file is still missing.
				if (TRACE_FILE != null && !TRACE_FILE.exists()) {
					m_bWriteLog = false;
				}
			}
		} catch (Exception e) {
			m_bWriteLog = false;
		}

	}

	//-----------------------------------------------------------------------------------------------------
	// Functions
	//-----------------------------------------------------------------------------------------------------
	File getFile(String szDir) {
		String szTraceFile = szDir;
		// A null or empty directory falls back to ".", and a separator is added only when missing,
		// so "." becomes "./db_reversereplpath_trace.txt" where the separator is "/".
		if (szTraceFile == null || szTraceFile.length() == 0)
			szTraceFile = ".";
		if (!szTraceFile.endsWith(FILE_SEPARATOR)) {
			szTraceFile += FILE_SEPARATOR;
		}
		szTraceFile = szTraceFile + TRACE_NAME;
		try {
			return new File(szTraceFile);
		} catch (Exception e) {
			return null;
		}
	}

	String getUserHome() {
		try {
			// "." is used both when the property is absent and when reading it is refused.
			return System.getProperty("user.home", ".");
		} catch (SecurityException e) {
			return ".";
		}
	}

	//-----------------------------------------------------------------------------------------------------
	// Trace-Functions
	//-----------------------------------------------------------------------------------------------------
	String traceLine(String szTrace) {
		if (!m_bWriteLog)
			return "Trace deactivated.";

		try {
			if (!m_bWriteLog || TRACE_FILE == null)
				return "Trace deactivated.";

			String szReturn = "OK";
			RandomAccessFile RAF = null;

			if (TRACE_FILE != null) {
				try {
					RAF = new RandomAccessFile(TRACE_FILE, "rw");
					// Seeking to the current length makes every write an append. If opening fails,
					// RAF stays null and the first write throws, which the outer catch turns into
					// "Trace deactivated.".
					RAF.seek(RAF.length());
				} catch (IOException e) {
					Dashboard.WriteTrace("ReverseReplPathTrace::Traceln --> Unable to open trace file: " + TRACE_FILE.getAbsolutePath());
					Dashboard.WriteTrace(e.toString());
				}

				long lTime = System.currentTimeMillis();
				Time time = new Time(lTime);
				// Time.toString gives hh:mm:ss, and the milliseconds are appended after the colon.
				StringBuffer szTime = new StringBuffer(time.toString() + ":");

				// Pad the milliseconds to three digits
				if (lTime % 1000 / 10 / 10 == 0) {
					szTime.append("0");
				}
				if ((lTime % 1000) / 10 == 0) {
					szTime.append("0");
				}
				szTime.append(lTime % 1000);
				szTime.append(" ");
				try {
					// writeBytes keeps only the low eight bits of each character.
					RAF.writeBytes(szTime.toString());
				} catch (IOException e) {

				}

				// A line separator is added only when the text lacks one, so each call ends on a
				// new line.
				if (!szTrace.endsWith(LINE_SEPARATOR)) {
					szTrace += LINE_SEPARATOR;
				}
				try {
					RAF.writeBytes(szTrace);
					RAF.close();
				} catch (IOException e) {
					Dashboard.WriteTrace("ReverseReplPathTrace::Traceln --> Error closing RandomAccessFile!");
				}
			}
			return szReturn;
		} catch (Exception e) {
			return "Trace deactivated.";
		}

	}

	void traceStack(String szTrace) {
		if (!m_bWriteLog)
			return;
		try {

			// Unlike traceLine, this requires the file to exist and be writable.
			if ((TRACE_FILE != null) && (TRACE_FILE.exists()) && (TRACE_FILE.canWrite())) {
				PrintWriter PW = null;
				StringWriter Sout = new StringWriter();
				PW = new PrintWriter(Sout);

				// The exception is only printed, never thrown, so that the current call stack,
				// including this method's frame, is captured as text.
				Exception ex = new Exception("Exception for getting the Call-Stack");
				ex.printStackTrace(PW);

				PW.flush();

				PW.close();

				StringBuffer Buffer = Sout.getBuffer();

				szTrace += LINE_SEPARATOR + Buffer.toString();
				traceLine(szTrace);
			}
		} catch (Exception e) {// Wird ignoriert

		}
	}

}
