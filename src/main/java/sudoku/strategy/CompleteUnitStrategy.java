/*
 * Searches positive units for a set of cells that can only take the values left over once placed
 * values and a naked candidate subset are accounted for, and emits a CompleteUnitMove giving those
 * cells the leftover values as candidates. search goes through getAllUnits and checks counts of
 * flagged cells, placed values and fillable values, then asks CandidateSubset for a subset of the
 * unit's cells. It derives the leftover values and checks that the remaining unset cells can hold
 * them. The filter classes call back into CompleteUnitFinder through its static helpers.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.HashSet;
import java.util.Set;

public class CompleteUnitStrategy implements MoveStrategy {
   private final int maxNumCandidates;

   public CompleteUnitStrategy(int maxNumCandidates) {
      this.maxNumCandidates = maxNumCandidates;
   }

   @Override
   public void search(Board puzzle, MoveSink sink) {
      (new CompleteUnitFinder(puzzle, sink)).run();
   }

   @Override
   public Set findCandidates(Board puzzle) {
      return StrategyHelpers.findAll(this, puzzle);
   }

   @Override
   public boolean isApplicable(Board puzzle) {
      int numValues = puzzle.getFullValueSet().size();
      // The board is never scanned when maxNumCandidates is at least the size of the full value
      // set: with 9 values and maxNumCandidates 9 this returns false; with 4 it returns whether
      // any cell carries the valueAndCandidates flag.
      return this.maxNumCandidates >= numValues ? false : puzzle.anyCellIn(Board.SpotFlags.valueAndCandidates);
   }

   @Override
   public String toString() {
      return "CompleteUnitStrategy{maxNumCandidates=" + this.maxNumCandidates + '}';
   }

   public static final class CompleteUnitMove extends AbstractCandidateMove {
      private final CellConstraint unit;

      CompleteUnitMove(CellConstraint unit, Set<Position> positions, ValueSet candidates) {
         super(positions, candidates);
         this.unit = unit;
      }

      public CellConstraint getUnit() {
         return this.unit;
      }

      @Override
      public String toString() {
         return "CompleteUnitMove{unit=" + this.unit + ", positions=" + this.positions + ", candidates=" + this.values + '}';
      }
   }

   final class CompleteUnitFinder extends StrategySearch {
      CompleteUnitFinder(Board puzzle, MoveSink sink) {
         super(puzzle, sink);
      }

      /**
       * Static bridges let CompleteUnitFilter, SubsetPositionFilter and FixedUnitFilter reach the
       * finder's private checks.
       */
      public static boolean isFlagged(CompleteUnitFinder finder, Position p) {
         return finder.hasFlag(p);
      }

      public static boolean isCompatible(CompleteUnitFinder finder, ValueSetBuilder possibleCandidates, Position position) {
         return finder.isCompatibleWith(possibleCandidates, position);
      }

      public static boolean isFixed(CompleteUnitFinder finder, Position position) {
         return finder.isFixedPosition(position);
      }

      private int countFlagged(CellConstraint unit) {
         return (int)unit.stream().filter(new CompleteUnitFilter(this)).count();
      }

      private boolean hasFlag(Position p) {
         return this.puzzle.spotAt(p).isFlagged(Board.SpotFlags.valueAndCandidates);
      }

      private boolean isFixedPosition(Position position) {
         return this.puzzle.spotAt(position).isSet();
      }

      /**
       * A cell with no candidates counts as compatible; otherwise at least one of its candidates
       * must be in possibleCandidates.
       */
      private boolean isCompatibleWith(ValueSetBuilder possibleCandidates, Position position) {
         ValueSet candidates = this.puzzle.spotAt(position).getCandidatesCopy();
         return candidates.isEmpty() || candidates.intersects(possibleCandidates);
      }

      @Override
      public void search() {
         Unit:
         for(CellConstraint unit : (Set<CellConstraint>) this.puzzle.getAllUnits()) {
            if (!unit.positive) {
               continue;
            }
            int numFlagged = this.countFlagged(unit);
            // A unit is skipped when no cell is flagged or when more than maxNumCandidates cells
            // are flagged.
            if (numFlagged != 0 && numFlagged <= CompleteUnitStrategy.this.maxNumCandidates) {
               int unitCount = unit.size();
               ValueSet values = ValueSetBuilder.of(this.puzzle.getValueList(unit));
               int unitNumValues = values.size();
               ValueSet canFill = this.puzzle.getUnitValues(unit);
               // Placed values plus fillable values must equal the cell count: with 9 cells, 5
               // placed values and 4 fillable values the unit goes on, but with only 3 fillable
               // values it is skipped.
               if (canFill.size() + unitNumValues != unitCount) {
                  continue;
               }

               // Every position must have no candidates or only ones compatible with the unit
               for (Position position : (Iterable<Position>) unit) {
                  ValueSet candidates = this.puzzle.spotAt(position).getCandidatesCopy();
                  // If any cell's non-empty candidates overlap a placed value, or conflictsWith
                  // reports a clash with canFill, the labelled continue drops the whole unit.
                  if (!candidates.isEmpty() && (candidates.intersects(values) || candidates.conflictsWith(canFill))) {
                     continue Unit;
                  }
               }

               // This counts the cells that hold no placed value and are not flagged: 9 cells, 5
               // values and 2 flagged give 2, the upper size for the subset search.
               int requestedSize = unitCount - unitNumValues - numFlagged;
               CandidateSubset subset = CandidateSubset.findSubsetUpTo(this.puzzle, unit.cells, requestedSize);
               // A subset value that equals a placed value breaks the method's assumptions and
               // raises AssertionError.
               if (subset.getValues().intersects(values)) {
                  throw new AssertionError();
               }

               ValueSetBuilder subsetValues = new ValueSetBuilder(subset.getValues());
               subsetValues.addAll(values);
               int numSubsetValues = subsetValues.size();
               // Subset values plus placed values may never cover the whole unit, because that
               // would leave no value to assign.
               if (numSubsetValues == unitCount) {
                  throw new AssertionError();
               }

               // The unit ends here if there are no values at all, or if exactly one value is left
               // over.
               if (numSubsetValues == 0 || unitCount - numSubsetValues == 1) {
                  continue;
               }

               ValueSetBuilder possibleCandidates = new ValueSetBuilder(canFill);
               possibleCandidates.removeAll(subsetValues);
               int numPossibleCandidates = possibleCandidates.size();
               // The fillable values minus the subset values must exactly fill the gap: with 9
               // cells and 7 subset or placed values, 2 possible candidates are required.
               if (numSubsetValues + numPossibleCandidates != unitCount) {
                  throw new AssertionError();
               }

               if (numPossibleCandidates > CompleteUnitStrategy.this.maxNumCandidates) {
                  continue;
               }

               // The target cells are the unit's cells minus the subset's cells minus cells that
               // are already set.
               Set<Position> positions = new HashSet(unit.cells);
               positions.removeAll(subset.getPositions());
               positions.removeIf(new FixedUnitFilter(this));
               if (!positions.stream().allMatch(new SubsetPositionFilter(this, possibleCandidates))) {
                  continue;
               }

               // Each remaining cell must pair with one leftover value; a count mismatch raises
               // IllegalStateException before any move is emitted.
               if (positions.size() != numPossibleCandidates) {
                  throw new IllegalStateException();
               }

               this.emit(new CompleteUnitMove(unit, positions, possibleCandidates));
            }
         }

      }
   }
}
