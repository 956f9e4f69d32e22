package org.fenrelia;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.sql.Time;

/**
 * Appends timestamped lines to db_export_trace.txt in the user's home directory. Failures either
 * switch tracing off or are swallowed; nothing is thrown to the caller.
 */
class ExportTrace {
	String TRACE_NAME = "db_export_trace.txt";
	final String LINE_SEPARATOR = System.getProperty("line.separator");
	final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * Field initializers run in textual order: TRACE_NAME and FILE_SEPARATOR must be set before
	 * getFile runs, and USER_HOME before TRACE_FILE.
	 */
	final String USER_HOME = getUserHome();
	File TRACE_FILE = getFile(USER_HOME);
	
	// flag on, if writing the trace log into a file is activated
	boolean m_bWriteLog = true;

	/**
	 * constructor for ExportTrace
	 * @param bWriteLog - flag, if trace is wanted
	 */
	public ExportTrace( boolean bWriteLog ) {
		// prepare to catch all exceptions, inclusive write-protected directory
		m_bWriteLog = bWriteLog;
		// If the file cannot be created, whether by exception or because it still does not exist,
		// tracing is switched off for this object.
		if ( m_bWriteLog ) {
			try
			{
				if ( TRACE_FILE != null && !TRACE_FILE.exists() ) 
					TRACE_FILE.createNewFile();

				if ( TRACE_FILE != null && !TRACE_FILE.exists() )
					m_bWriteLog = false;
			} 
			catch ( Exception e ) 
			{
				m_bWriteLog = false;
			}
		} // if trace wanted 
	} // ExportTrace

	/**
	 * This method returns the File object for the trace file
	 * or null if it cannot be created.
	 */
	File getFile(String szDir) {
		String szTraceFile = szDir;

		// A null or empty directory falls back to the current one, e.g. "" gives
		// "./db_export_trace.txt" on Unix.
		if (szTraceFile == null || szTraceFile.length() == 0) {
			szTraceFile = ".";
		}

		// Adds the separator only when missing, e.g. "/home/u" becomes
		// "/home/u/db_export_trace.txt".
		if (! szTraceFile.endsWith(FILE_SEPARATOR)) {
			szTraceFile += FILE_SEPARATOR;
		}

		szTraceFile += TRACE_NAME;
		try {
			return new File(szTraceFile);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * This method gets the home directory of the user.
	 */
	String getUserHome() {
		try {
			// Without user.home, or when reading it is denied, the current directory is used.
			return System.getProperty("user.home", ".");
		} catch (SecurityException e) {
			return ".";
		}
	}

	/**
	 * Method for writing the given message line in the trace file, if it is writable.
	 * The message line will be written at the end of the file.
	 * On successful write it returns "OK" otherwise an error message.
	 */
	String traceLine(String szTrace) {
		// if security reasons not possible to get the file --> exception
		try {
			// trace deactived?
			if ( !m_bWriteLog ) {
				return "Trace deactivated.";
			}

			// no trace file?
			if (TRACE_FILE==null) {
				return "Trace deactivated.";
			}

			// default return
			String szReturn = "OK";
			RandomAccessFile RAF = null;

			if (TRACE_FILE!=null) {
				try {
					// Opening in "rw" mode and seeking to the end appends instead of overwriting.
					RAF = new RandomAccessFile(TRACE_FILE, "rw");
					RAF.seek(RAF.length());
				} catch (IOException e) {
					System.out.println("StaticTrace::Traceln --> Unable to open trace file: " + TRACE_FILE.getAbsolutePath());
					System.out.println(e.toString());
				}

				// Get current time in milliseconds.
				long lTime = System.currentTimeMillis();

				// write date/time of trace line before trace line
				// -----------------------------------------------

				// Determine number of milliseconds in the current second
				// and pad with 0's to get milliseconds
				Time time = new Time(lTime);
				StringBuffer szTime = new StringBuffer(time.toString() + ":");
				// Pads the milliseconds to three digits: 7 gives "007", 45 gives "045", 123 stays
				// "123". With Time's HH:MM:SS this yields e.g. "12:34:56:007 ".
				if (lTime % 1000 / 10 / 10 == 0)
					szTime.append("0");
				if (lTime % 1000 / 10 == 0)
					szTime.append("0");
				szTime.append(lTime % 1000);
				szTime.append(" ");		// To format HH:MM:SS mmm

				try {
					RAF.writeBytes(szTime.toString());
				} catch (IOException e) {
					// ignored, continue with the trace line
				}
				// write trace line and LINE_SEPARATOR
				// -----------------------------------
				if (!szTrace.endsWith(LINE_SEPARATOR))
					szTrace += LINE_SEPARATOR;

				try {
					RAF.writeBytes(szTrace);
					RAF.close();
				} catch (IOException e) {
					System.out.println("StaticTrace::Traceln --> Error closing RandomAccessFile!");
					System.out.flush();
				}
			}
			return szReturn;
		} catch (Exception e) {
			// Any other exception ends here, including a write after the open failed and left RAF
			// null.
			return "Trace deactivated.";
		}
	}

	/**
	 * print the current stacktrace and traceline with the given string
	 * @param szTrace - trace string for the line before the call stack
	 */
	void traceStack(String szTrace) {
		// trace deactived?
		if ( !m_bWriteLog ) {
			return;
		}
		
		// Unlike traceLine, this also requires the file to exist and be writable.
		try {
			// check for trace file
			if (null == TRACE_FILE ||
					!TRACE_FILE.exists() ||
					!TRACE_FILE.canWrite()   	)
				return;		// file cannot be written

			PrintWriter PW = null;
			StringWriter Sout = new StringWriter();
			PW = new PrintWriter(Sout);
			// This exception is never thrown; it only captures the current call stack, headed by
			// this message.
			Exception ex = new Exception("Exception for getting the Call-Stack");
			ex.printStackTrace(PW);
			PW.flush();
			PW.close();

			StringBuffer Buffer = Sout.getBuffer();

			szTrace += LINE_SEPARATOR;
			szTrace += Buffer.toString();

			// Store the trace
			traceLine(szTrace);
		} catch ( Exception e ) {};
	}
	

} // class ExportTrace
