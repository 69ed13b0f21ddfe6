/*
 * Tags each registry action by whether it counts as a board change: isBoardChange is true for
 * EXECUTE and REDO and false for UNDO.
 */
package command;

/**
 * What the registry did with a command.
 */
public enum CommandType {
    EXECUTE(true),
    UNDO(false),
    REDO(true);

    /**
     * False for UNDO: undoing only returns to a state that an earlier change already reached.
     */
    private final boolean boardChange;

    CommandType(boolean boardChange) {
        this.boardChange = boardChange;
    }

    public boolean isBoardChange() {
        return boardChange;
    }
}
