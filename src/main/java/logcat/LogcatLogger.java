/*
 * A Logger backed by android.util.Log. Each level method goes through log, which drops messages
 * below the logger's level, replaces {} placeholders with the arguments in order and writes one
 * Log.println entry with the level's priority. The tag prefix is static, so setting it changes the
 * tag of every instance from then on.
 */
package logcat;

import android.util.Log;

import logging.LogLevel;
import logging.Logger;

/** Writes to android.util.Log under the tag prefix plus the logger's name; INFO and above by default. */
public class LogcatLogger implements Logger {

    private static String tagPrefix = "";

    private final String name;
    private LogLevel level = LogLevel.INFO;

    public LogcatLogger(String name) {
        this.name = name;
    }

    public static void setTagPrefix(String prefix) {
        tagPrefix = prefix;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    public boolean isDebugEnabled() {
        return level.compareTo(LogLevel.DEBUG) <= 0;
    }

    @Override
    public void trace(String message, Object... args) {
        log(LogLevel.TRACE, message, args);
    }

    @Override
    public void debug(String message, Object... args) {
        log(LogLevel.DEBUG, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        log(LogLevel.INFO, message, args);
    }

    @Override
    public void warn(String message, Object... args) {
        log(LogLevel.WARN, message, args);
    }

    @Override
    public void error(String message, Object... args) {
        log(LogLevel.ERROR, message, args);
    }

    private void log(LogLevel messageLevel, String message, Object[] args) {
        // The constants are declared from least to most severe, so compareTo below 0 means the
        // message is less severe than the threshold.
        if (messageLevel.compareTo(level) < 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        int used = 0;
        int from = 0;
        // Stops when either placeholders or arguments run out: extra placeholders stay literal and
        // extra arguments are left over, so "a {} b {}" with the single argument 1 gives "a 1 b
        // {}".
        for (int at = message.indexOf("{}"); at >= 0 && used < args.length; at = message.indexOf("{}", from)) {
            text.append(message, from, at).append(args[used++]);
            from = at + 2;
        }
        text.append(message.substring(from));
        // The last argument is printed as a stack trace only when it is a Throwable that no
        // placeholder consumed.
        if (used < args.length && args[args.length - 1] instanceof Throwable) {
            text.append('\n').append(Log.getStackTraceString((Throwable) args[args.length - 1]));
        }
        Log.println(messageLevel.priority, tagPrefix + name, text.toString());
    }
}
