package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.RuleCategory;
import app.spot.RuleGroups;
import values.ValueSet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sucht Zellen ohne Kandidaten und füllt sie mit den Werten, die sich für {@link #eliminations}
 * ergeben. Mit {@link #bulk} werden alle gefundenen Zellen in einem Zug zusammengefasst.
 */
public class FillEmptyStrategy implements MoveStrategy {
    private final int maxSize;
    private final Set<RuleCategory> eliminations;
    private final boolean bulk;

    /**
     * Ohne Größenbeschränkung, mit {@link RuleGroups#BASIC_ONLY}.
     */
    public FillEmptyStrategy() {
        // Integer.MAX_VALUE means the size limit never skips a cell.
        this(Integer.MAX_VALUE, RuleGroups.BASIC_ONLY);
    }

    /**
     * @param maxSize höchstens so viele Werte pro gefüllter Zelle.
     * @param eliminations Werte, aus denen die Füllung einer leeren Zelle bestimmt wird.
     * @param bulk true: alle gefundenen Zellen in einem Zug.
     */
    public FillEmptyStrategy(int maxSize, Set<RuleCategory> eliminations, boolean bulk) {
        this.maxSize = maxSize;
        this.eliminations = eliminations;
        this.bulk = bulk;
    }

    /**
     * Wie oben, ohne Bulk.
     * @param maxSize höchstens so viele Werte pro gefüllter Zelle.
     * @param eliminations Werte, aus denen die Füllung einer leeren Zelle bestimmt wird.
     */
    public FillEmptyStrategy(int maxSize, Set<RuleCategory> eliminations) {
        this(maxSize, eliminations, false);
    }

    @Override
    public void search(final Board puzzle, final MoveSink dest) {
        new FillEmptyFinder(puzzle, dest).run();
    }

    @Override
    public Set<? extends Move> findCandidates(Board puzzle) {
        return StrategyHelpers.findAll(this, puzzle);
    }

    @Override
    public boolean isApplicable(final Board board) {
        // Needs at least one cell flagged valueAndCandidates and eliminations that match the
        // board.
        return board.anyCellIn(Board.SpotFlags.valueAndCandidates) && MoveHelpers.matchesAny(eliminations, board);
    }

    @Override
    public String toString() {
        return "FillEmptyStrategy{" +
                "eliminations=" + eliminations +
                ", bulk=" + bulk +
                '}';
    }

    private final class FillEmptyFinder extends StrategySearch {
        FillEmptyFinder(Board puzzle, MoveSink dest) {
            super(puzzle, dest);
        }

        @Override
        public void search() {
            // LinkedHashMap keeps the board's spot order inside the bulk move.
            final Map<Position, ValueSet> fills = new LinkedHashMap<>();
            for (final Board.Spot spot : puzzle.spots()) {
                final ValueSet candidates = spot.getCandidatesCopy();
                // Only cells that currently have neither a value nor candidates are filled.
                if (spot.isSet() || !candidates.isEmpty())
                    continue;
                final ValueSet candsFor = candidatesFor(spot);
                // Skip when the eliminations leave nothing, or more values than maxSize; maxSize 2
                // rejects a three-value result.
                if (candsFor.isEmpty()) continue;
                if (candsFor.size() > maxSize) continue;
                final Position position = spot.getPosition();
                if (bulk) {
                    fills.put(position, candsFor);
                    continue;
                }
                // Without bulk, each cell becomes its own one-entry move, emitted at once.
                final Map<Position, ValueSet> e = EntryMaps.pairAsMap(position, candsFor);
                emit(new FillEmptyMove(eliminations, e));
            }
            // In bulk mode a single move is emitted at the end, and none if no cell qualified.
            if (!fills.isEmpty())
                emit(new FillEmptyMove(eliminations, fills));
        }

        private ValueSet candidatesFor(Board.Spot spot) {
            return spot.getCandidatesFor(eliminations);
        }
    }
}
