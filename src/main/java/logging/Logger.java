/*
 * Logging interface with one method per level; isDebugEnabled lets callers skip building debug
 * arguments that would be dropped.
 */
package logging;

/**
 * The app's logger: messages take SLF4J-style {} placeholders; a Throwable as the last argument is
 * logged with its stack trace.
 */
public interface Logger {

    boolean isDebugEnabled();

    void trace(String message, Object... args);

    void debug(String message, Object... args);

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);
}
