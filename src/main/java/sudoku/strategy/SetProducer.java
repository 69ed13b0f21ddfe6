package sudoku.strategy;

import app.spot.Board;
import app.spot.CellConstraint;

import java.util.Set;

// Liefert eine Menge von Einheiten zu einem Board.
public interface SetProducer {
    /**
     * Takes the board to inspect and returns the matching units.
     */
    Set<CellConstraint> produce(Board puzzle);
}
