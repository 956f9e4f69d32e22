/*
 * Appends timestamped lines to db_import_trace.txt in the user's home directory, or in the current
 * directory if that is unavailable. The constructor decides whether tracing is active by making
 * sure the file exists. traceLine opens the file, seeks to the end, writes the time and message,
 * and closes it again on each call. traceStack adds the current call stack and then writes through
 * traceLine. Failures turn tracing off, return a status text or go to Dashboard.WriteTrace instead
 * of being thrown.
 */
package org.fenrelia;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.sql.Time;

class ImportTrace
{
    /**
     * TRACE_FILE is built from this value during field initialisation, so changing it afterwards
     * does not move the file.
     */
    String              TRACE_NAME          = "db_import_trace.txt";

    final String        LINE_SEPARATOR      = System.getProperty("line.separator");
    final String        FILE_SEPARATOR      = System.getProperty("file.separator");
    /**
     * Field initialisers run in declaration order, so TRACE_NAME and FILE_SEPARATOR must stay
     * above TRACE_FILE or getFile would see null.
     */
    final String        USER_HOME           = getUserHome();
    final File          TRACE_FILE          = getFile(USER_HOME);

    boolean             m_bWriteLog;

    public ImportTrace(boolean bWriteLog)
    {
        m_bWriteLog         = bWriteLog;

        // Tracing only stays on if the file already exists or can be created; any exception
        // switches it off.
        if (m_bWriteLog == true)
        {
            try
            {
                if (TRACE_FILE != null && !TRACE_FILE.exists())
                    TRACE_FILE.createNewFile();

                if (TRACE_FILE != null && !TRACE_FILE.exists())
                    m_bWriteLog         = false;
            }
            catch(Exception e)
            {
                m_bWriteLog         = false;
            }
        }
    }

    File getFile(String szDir)
    {
        String  szTraceFile = szDir;

        // An empty or missing directory falls back to "."; for example, "/home/u" gives
        // "/home/u/db_import_trace.txt".
        if (szTraceFile == null || szTraceFile.length() == 0)
            szTraceFile = ".";

        if (szTraceFile.endsWith(FILE_SEPARATOR) == false)
            szTraceFile += FILE_SEPARATOR;

        szTraceFile += TRACE_NAME;

        try
        {
                return new File(szTraceFile);
        }
        catch(Exception e)
        {
        }

        return null;
    }

    String getUserHome()
    {
        try
        {
            // If a security manager refuses the property, "." is used instead.
            return System.getProperty("user.home", ".");
        }
        catch(SecurityException e)
        {
            return ".";
        }
    }

    String traceLine(String szTrace)
    {
        if (m_bWriteLog == false)
            return "Trace deactivated.";

        try
        {
            if (m_bWriteLog == false || TRACE_FILE == null)
                return "Trace deactivated.";

            String  szReturn = "OK";

            RandomAccessFile RAF = null;

            if(TRACE_FILE != null)
            {
                try
                {
                    RAF = new RandomAccessFile(TRACE_FILE, "rw");
                    // Seeking to the current length makes each write append to the file.
                    RAF.seek(RAF.length());
                }
                catch(IOException e)
                {
                    Dashboard.WriteTrace("StaticTrace::Traceln --> Unable to open trace file: " + TRACE_FILE.getAbsolutePath());
                    Dashboard.WriteTrace(e.toString());
                }

                long            lTime = System.currentTimeMillis();
                Time            time  = new Time(lTime);

                // The time is written in the local time zone; for example, 14:03:07 with
                // lTime%1000 = 7 is written as "14:03:07:007 ".
                StringBuffer    szTime = new StringBuffer(time.toString() + ":");

                // pad the milliseconds to three digits
                if((lTime % 1000) / 10 / 10 == 0)
                    szTime.append("0");

                if((lTime % 1000) / 10 == 0)
                    szTime.append("0");

                szTime.append(lTime % 1000);
                szTime.append(" ");

                try
                {
                    // writeBytes keeps only the low eight bits of each char.
                    RAF.writeBytes(szTime.toString());
                }
                catch(IOException e)
                {
                }

                // A separator is added only when the message lacks one, so each call ends with
                // exactly one line break.
                if (szTrace.endsWith(LINE_SEPARATOR) == false)
                    szTrace += LINE_SEPARATOR;

                try
                {
                    RAF.writeBytes(szTrace);
                    RAF.close();
                }
                catch(IOException e)
                {
                    Dashboard.WriteTrace("StaticTrace::Traceln --> Error closing RandomAccessFile!");
                }
            }

            return szReturn;
        }
        catch(Exception e)
        {
            return "Trace deactivated.";
        }
    }

    void traceStack(String szTrace)
    {
        if (m_bWriteLog == false)
            return;

        try
        {
            // The stack is traced only when the file exists and is writable.
            if(TRACE_FILE != null && TRACE_FILE.exists() && TRACE_FILE.canWrite())
            {
                PrintWriter PW = null;

                StringWriter Sout = new StringWriter();

                PW = new PrintWriter(Sout);

                // The exception is created only to capture the current call stack and is never
                // thrown.
                Exception ex = new Exception("Exception for getting the Call-Stack");

                ex.printStackTrace(PW);

                PW.flush();
                PW.close();

                StringBuffer Buffer = Sout.getBuffer();
                szTrace += LINE_SEPARATOR;
                szTrace += Buffer.toString();

                traceLine(szTrace);
            }
        }
        catch(Exception e)
        {
        }
    }
}
