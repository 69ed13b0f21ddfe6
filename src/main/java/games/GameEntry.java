/*
 * Wraps one saved game state; the entry's uri is that state's puzzle key, read again on each call.
 */
package games;

import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleUri;

/**
 * One saved game in a list of games.
 */
public final class GameEntry {
    private final GameState state;

    public GameEntry(GameState state) {
        this.state = state;
    }

    public GameState getState() {
        return state;
    }

    public PuzzleUri getUri() {
        return state.getPuzzleKey();
    }
}
