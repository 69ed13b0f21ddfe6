/*
 * Each method receives the context as an argument, so one command object can be validated,
 * applied, undone and redone against it.
 */
package app.core;

/**
 * An undoable change to a context, run through a command registry. The registry calls
 * isValidOn first and runs executeOn only when it returns true; undoOn and redoOn then move the
 * context back and forth between the states before and after the command.
 */
public interface Command<T> {
    boolean isValidOn(T context);

    void executeOn(T context);

    void undoOn(T context);

    void redoOn(T context);
}
