/*
 * isMergeableWith is the test; mergeWith then builds the result, and a null result means neither
 * command needs keeping.
 */
package app.core;

/**
 * A command that can be folded into the command before it, so that both undo as one step.
 */
public interface Mergeable {
    boolean isMergeableWith(Command previous);

    /**
     * Returns the command that replaces both, this command itself when they do not combine, or
     * null when together they change nothing.
     */
    Command mergeWith(Command previous);
}
