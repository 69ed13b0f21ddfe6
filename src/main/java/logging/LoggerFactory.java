/*
 * Caches one logger per name in a static map, creating LogcatLogger instances on demand; access is
 * synchronized because the HashMap is shared.
 */
package logging;

import java.util.HashMap;
import java.util.Map;

import logcat.LogcatLogger;

public final class LoggerFactory {

    private static final Map<String, Logger> loggers = new HashMap<>();

    private LoggerFactory() {
    }

    /** One logger per name, so that a level set on it holds for every user of the name. */
    public static synchronized Logger getLogger(String name) {
        return loggers.computeIfAbsent(name, LogcatLogger::new);
    }
}
