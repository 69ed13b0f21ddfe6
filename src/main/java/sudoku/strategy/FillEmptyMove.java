/*
 * Holds a map from positions to value sets. When applied, it writes each entry into the board
 * through MoveHelpers.assignValues, reached via FillConsumer and the static apply. Moves with
 * equal rule categories can be merged by combineWith. The categories take no part in equals or
 * hashCode, which compare only the filled map.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.RuleCategory;
import values.ValueSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Zug, der Zellen ohne Kandidaten mit Werten füllt.
 */
public final class FillEmptyMove implements Move {
    private final Set<RuleCategory> eliminations;
    private final Map<Position, ValueSet> filled;
    public FillEmptyMove(Set<RuleCategory> eliminations, Map<Position, ValueSet> filled) {
        this.eliminations = eliminations;
        this.filled = filled;
    }

    @Override
    public Board apply(final Board puzzle) {
        // Mutates the given board in place and returns that same instance; entries are written in
        // the map's iteration order.
        filled.forEach(new FillConsumer(puzzle));
        return puzzle;
    }

    public static void apply(Board puzzle, Position pos, ValueSet values) {
        applyFill(puzzle, pos, values);
    }

    private static void applyFill(Board puzzle, Position pos, ValueSet values) {
        MoveHelpers.assignValues(puzzle, pos, values);
    }

    @Override
    public Move combineWith(final Move other) {
        if (!(other instanceof FillEmptyMove))
            return null;
        final FillEmptyMove that = (FillEmptyMove) other;
        // Moves built from different rule categories are never merged; null signals that no
        // combination exists.
        if (!eliminations.equals(that.eliminations))
            return null;
        final Map<Position, ValueSet> filled = new HashMap<>(this.filled);
        // On a shared position the other move's value set replaces this one's, e.g. {A:{1}}
        // combined with {A:{2},B:{3}} gives {A:{2},B:{3}}.
        filled.putAll(that.filled);
        return new FillEmptyMove(eliminations, filled);
    }

    @Override
    public Set<Position> getEliminations() {
        return filled.keySet();
    }

    public Set<RuleCategory> getRuleCategories() {
        return eliminations;
    }

    public Set<Position> getFilledCells() {
        return filled.keySet();
    }

    public ValueSet getValue(final Position position) {
        return filled.get(position);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || FillEmptyMove.class != o.getClass()) return false;
        final FillEmptyMove that = (FillEmptyMove) o;
        return filled.equals(that.filled);
    }

    @Override
    public int hashCode() {
        return filled.hashCode();
    }

    @Override
    public String toString() {
        return "FillEmptyMove{" +
                "eliminations=" + eliminations +
                ", filled=" + filled +
                '}';
    }
}
