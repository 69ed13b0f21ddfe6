/*
 * Callback that is handed one cell position per call.
 */
package entry;

import app.graphics.Position;

/**
 * Receives the cells a HintRestrictionTracker names, one at a time.
 */
public interface EntryAction {
    void accept(Position position);
}
