package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.Set;

/**
 * Looks at units with exactly two unset cells and derives candidates for one of them
 * from the other cell's candidates and the unit's peer groups.
 */
public class IsolatedCandidatesStrategy implements MoveStrategy {
   private final SetProducer unitSelector;

   public IsolatedCandidatesStrategy() {
      // By default every unit of the board is examined.
      this(Board::getAllUnits);
   }

   public IsolatedCandidatesStrategy(SetProducer unitSelector) {
      this.unitSelector = unitSelector;
   }

   @Override
   public void search(Board puzzle, MoveSink sink) {
      (new IsolatedCandidatesFinder(puzzle, sink)).run();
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
      return "IsolatedCandidatesStrategy{}";
   }

   /**
    * A move on a single position of a unit with the derived candidates.
    */
   public static final class IsolatedCandidatesMove extends CandidatesMove {
      private final CellConstraint unit;

      IsolatedCandidatesMove(CellConstraint unit, Position position, ValueSet candidates) {
         super(position, candidates);
         this.unit = unit;
      }

      public Position getPosition() {
         return (Position) this.positions.first();
      }

      public CellConstraint getUnit() {
         return this.unit;
      }

      @Override
      public String toString() {
         return "IsolatedCandidatesMove{unit=" + this.unit + ", position=" + this.positions.first() + ", candidates=" + this.candidates + '}';
      }
   }

   private final class IsolatedCandidatesFinder extends StrategySearch {
      IsolatedCandidatesFinder(Board puzzle, MoveSink sink) {
         super(puzzle, sink);
      }

      private void processUnitPair(CellConstraint unit) {
         Position position1 = null;
         Position position2 = null;

         for(Position position : (Iterable<Position>) unit) {
            Board.Spot spot = this.puzzle.spotAt(position);
            if (!spot.isSet()) {
               // An unset cell with no candidates ends the unit with no move.
               if (!spot.hasCandidates()) {
                  return;
               }

               // The first unset cell becomes position1. Any later one overwrites position2, so
               // with more than two, position2 is the last.
               if (position1 == null) {
                  position1 = position;
               } else {
                  position2 = position;
               }
            }
         }

         // Tried both ways, so each of the two cells may get its own move.
         this.createMoves(unit, position1, position2);
         this.createMoves(unit, position2, position1);
      }

      private void createMoves(CellConstraint unit, Position pos1, Position pos2) {
         Set<SortedIntList> groups = MoveHelpers.collectPeers(this.puzzle, unit);
         // Starts from pos1's filled candidates and removes the values pos2's candidates allow
         // there; what is left cannot be pos1's value.
         ValueSetBuilder candidates = this.puzzle.spotAt(pos1).getFilledCandidates();

         for (Integer candidate : (Iterable<Integer>) this.puzzle.spotAt(pos2).getCandidatesCopy()) {
            int value = candidate;

            for (SortedIntList group : groups) {
               // Each peer group containing one of pos2's candidates allows its other entry.
               if (group.contains(candidate)) {
                  candidates.removeValue(this.otherValue(group, value));
               }
            }
         }

         // No move is emitted when every candidate is allowed.
         if (!candidates.isEmpty()) {
            this.emit(new IsolatedCandidatesMove(unit, pos1, candidates));
         }

      }

      // Returns the entry of the two-element group that is not the given value.
      private int otherValue(SortedIntList group, int value) {
         // Assumes a two-entry group. For [3, 7] and value 3 it returns 7; for any value other
         // than the first entry it returns the first.
         return group.get(group.get(0) == value ? 1 : 0);
      }

      @Override
      public void search() {
         for (CellConstraint unit : (Set<CellConstraint>) IsolatedCandidatesStrategy.this.unitSelector.produce(this.puzzle)) {
            SortedIntList2 valueList = this.puzzle.getValueList(unit);
            // Only units with exactly two cells left without a value are handled.
            if (unit.size() - valueList.size() == 2) {
               this.processUnitPair(unit);
            }
         }

      }
   }
}
