/*
 * Severity levels in ascending order, each paired with its android.util.Log priority.
 */
package logging;

import android.util.Log;

public enum LogLevel {
    TRACE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
