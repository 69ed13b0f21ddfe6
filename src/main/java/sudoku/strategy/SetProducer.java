package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;

import java.util.Set;

// Liefert eine Menge von Positionen zu einem Board.
public interface SetProducer {
    /**
     * Takes the board to inspect and returns the matching cell positions.
     */
    Set<Position> produce(Board puzzle);
}
