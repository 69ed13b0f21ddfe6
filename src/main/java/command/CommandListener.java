/*
 * Both hooks get the same command and action kind, so a listener can pair a preparation with its
 * completion.
 */
package command;

import app.core.Command;

/**
 * Told by the registry before and after each command it executes, undoes or redoes.
 */
public interface CommandListener {
    void onActionPrepare(Command command, CommandType action);

    void onAction(Command command, CommandType action);
}
