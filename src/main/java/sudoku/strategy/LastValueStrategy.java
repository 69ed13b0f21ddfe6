/*
 * For each unit from unitSelector that has exactly one unset cell and exactly one missing value,
 * emits a LastValueMove placing that value in that cell. LastValueFinder does the search.
 * UnfixedValueFilter calls back into it through isUnfixedPosition to count a unit's unset cells.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import values.ValueSet;

import java.util.Set;

/**
 * Identifies constraint units with only one remaining empty cell and fills it with the missing value.
 */
public class LastValueStrategy implements MoveStrategy {
   /**
    * Chooses which units search scans; the no-argument constructor passes Board::getAllUnits.
    */
   private final SetProducer unitSelector;

   public LastValueStrategy() {
      this(Board::getAllUnits);
   }

   public LastValueStrategy(SetProducer unitSelector) {
      this.unitSelector = unitSelector;
   }

   @Override
   public void search(Board puzzle, MoveSink sink) {
      (new LastValueFinder(puzzle, sink)).run();
   }

   @Override
   public Set findCandidates(Board puzzle) {
      return StrategyHelpers.findAll(this, puzzle);
   }

   @Override
   public boolean isApplicable(Board puzzle) {
      return StrategyHelpers.isApplicable(this, puzzle);
   }

   @Override
   public String toString() {
      return "LastValueStrategy{}";
   }

   /**
    * A move that fills the single remaining empty cell in a constraint unit.
    */
   public static final class LastValueMove extends ValueMoveBase {
      private final CellConstraint unit;

      LastValueMove(CellConstraint unit, Position position, int value) {
         super(position, value);
         this.unit = unit;
      }

      public CellConstraint getUnit() {
         return this.unit;
      }

      @Override
      public String toString() {
         return "LastValueMove{unit=" + this.unit + ", position=" + this.position + ", value=" + this.value + '}';
      }
   }

   final class LastValueFinder extends StrategySearch {
      LastValueFinder(Board puzzle, MoveSink sink) {
         super(puzzle, sink);
      }

      public static boolean isUnfixedPosition(LastValueFinder finder, Position p) {
         return finder.isUnfixed(p);
      }

      private boolean hasOneUnfixedPosition(CellConstraint unit) {
         // limit(2) stops counting after two unset cells, so the result is true exactly when one
         // cell is unset and false for zero or several.
         return unit.stream().filter(new UnfixedValueFilter(this)).limit(2L).count() == 1L;
      }

      private boolean isUnfixed(Position p) {
         return !this.puzzle.spotAt(p).isSet();
      }

      @Override
      public void search() {
         for (CellConstraint unit : (Set<CellConstraint>) LastValueStrategy.this.unitSelector.produce(this.puzzle)) {
            if (this.hasOneUnfixedPosition(unit)) {
               ValueSet missing = this.puzzle.getMissingValues(unit);
               // A unit with one unset cell but zero or several missing values gives no move.
               if (missing.size() == 1) {
                  int value = missing.onlyValue();

                  // The one unset cell is found again, and break makes sure only one move is
                  // emitted per unit.
                  for (Position p : (Iterable<Position>) unit) {
                     if (!this.puzzle.spotAt(p).isSet()) {
                        this.emit(new LastValueMove(unit, p, value));
                        break;
                     }
                  }
               }
            }
         }

      }
   }
}
