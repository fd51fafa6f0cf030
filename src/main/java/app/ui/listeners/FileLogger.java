/*
 * Appends timestamped, printf-formatted lines to a per-day text file under the directory held by
 * the instance; log is synchronized, so callers sharing one logger write a line at a time.
 */
package app.ui.listeners;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

import printutil.PrintUtils;

public final class FileLogger {
    // Holds the log directory path; may also carry an activity to close (see UiDispatchTask)
    public final Object logDir;

    public FileLogger(Object logDir) {
        this.logDir = logDir;
    }

    public final synchronized void log(final String format, final Object... args) {
        try {
            String logDir = (String) this.logDir;
            // A null directory makes each call do nothing, and any throwable raised while building
            // or writing the line is printed and swallowed.
            if (logDir != null) {
                Date now = new Date();
                // The file is named by the current date as yyyyMMdd, so entries roll over into a
                // new file each day.
                String fileName = logDir + "/" + new SimpleDateFormat("yyyyMMdd").format(now) + ".txt";
                String line = new SimpleDateFormat("HH:mm:ss.SSS").format(now) + " " + new Formatter().format(format, args).toString() + "\r\n";
                PrintUtils.appendToFile(line, fileName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
