/*
 * Opens up to three log files (good, bad, trace), whose paths come from the migration properties,
 * in append mode. writeTrace writes a time-stamped line to each file chosen by bit flags, and
 * closeTrace closes them. A missing or empty path gives a null file and a null RandomAccessFile,
 * and writes to it are silently skipped.
 */
package org.fenrelia;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Time;
import java.util.Properties;

class MigrateTrace {
	final String LINE_SEPARATOR = System.getProperty("line.separator");
	final String FILE_SEPARATOR = System.getProperty("file.separator");

	final File FILE_GOODLOG;
	final File FILE_BADLOG;
	final File FILE_TRACE;
	final RandomAccessFile RAF_GOODLOG;
	final RandomAccessFile RAF_BADLOG;
	final RandomAccessFile RAF_TRACE;

	boolean m_bWriteLog;
	
	public MigrateTrace(Properties MigrateProps) {
		String szGoodlog = MigrateProps.getProperty("FileGoodLog");
		String szBadlog = MigrateProps.getProperty("FileBadLog");
		String szTrace = MigrateProps.getProperty("FileTrace");

		FILE_GOODLOG = getFile(szGoodlog);
		FILE_BADLOG = getFile(szBadlog);
		FILE_TRACE = getFile(szTrace);

		RAF_GOODLOG = getRAF(FILE_GOODLOG);
		RAF_BADLOG = getRAF(FILE_BADLOG);
		RAF_TRACE = getRAF(FILE_TRACE);
	}

	File getFile(String szTraceFile) {
		File file = null;
		if (szTraceFile != null && szTraceFile.length() > 0) {
			try {
				file = new File(szTraceFile);
			} catch (Exception e) {
				return null;
			}
		}
		return file;
	}
	
	/**
	 * A missing file is created first. Seeking to the current length makes every write append.
	 */
	RandomAccessFile getRAF(File file) {
		RandomAccessFile RAF = null;
		try {
			if (file != null && !file.exists()) {
				file.createNewFile();
			}
			if (file != null && file.exists()) {
				RAF = new RandomAccessFile(file, "rw");
				RAF.seek(RAF.length());
			}
		} catch (Exception e) {
			return null;
		}
		return RAF;
	}	
	
	/**
	 * Bits 1, 2 and 4 select the good, bad and trace log. Each pass handles and clears the lowest
	 * set bit, so three passes cover all flags; nType 5 writes to the good log, then the trace
	 * log.
	 */
	void writeTrace(int nType, String szTrace) {
		for (int nTrace = 0; nTrace < 3; nTrace++) {
			RandomAccessFile RAF = null;
			if ((nType & 0x0001) == 0x0001) {
				RAF = RAF_GOODLOG;
				nType &= ~0x0001;
			} else 	if ((nType & 0x0002) == 0x0002) {
				RAF = RAF_BADLOG;
				nType &= ~0x0002;
			} else 	if ((nType & 0x0004) == 0x0004) {
				RAF = RAF_TRACE;
				nType &= ~0x0004;
			}
			if (RAF != null) {
				long lTime = java.lang.System.currentTimeMillis();
				Time time = new Time(lTime);
				StringBuffer szTime = new StringBuffer(time.toString() + ":");
				// Pads the milliseconds to three digits: 7 becomes "007", 45 becomes "045", and
				// 123 stays unchanged.
				if (((lTime % 1000) / 10) / 10 == 0) {
					szTime.append("0");
				}
				if ((lTime % 1000) / 10 == 0) {
					szTime.append("0");
				}
				szTime.append(lTime % 1000);
				szTime.append(" ");
				// writeBytes keeps only the low byte of each char. IO errors are ignored, so one
				// failed log does not stop the others.
				try {
					RAF.writeBytes(szTime.toString());
				} catch (IOException e) {
				}
				if (!szTrace.endsWith(LINE_SEPARATOR))
					szTrace += LINE_SEPARATOR;
				try {
					RAF.writeBytes(szTrace);
				} catch (IOException e) {
				}
			}
		}
	}
	
	void closeTrace() {
		try {
			if (RAF_GOODLOG != null) {
				RAF_GOODLOG.close();
			}
			if (RAF_BADLOG != null) {
				RAF_BADLOG.close();
			}
			if (RAF_TRACE != null) {
				RAF_TRACE.close();
			}
		} catch (IOException e) {
		}
	}	
}
