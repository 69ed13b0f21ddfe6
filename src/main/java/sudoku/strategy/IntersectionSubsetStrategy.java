/*
 * Looks at each board intersection that has at least two common cells, trying each unit as the
 * first unit in turn. A move is tried when the first unit is not positive, the second is, and the
 * first unit's own cells are not all set. The common cells must form a naked subset, meaning as
 * many unset cells as distinct candidates. Peer groups of the first unit that hold every subset
 * value supply their other values as candidates. If there are at most maxNumCandidates of these
 * and one unset cell is compatible, it emits an IntersectionSubsetMove on those unset cells.
 */
package sudoku.strategy;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.Intersection;
import app.spot.SortedIntList;
import values.ValueSet;
import values.ValueSetBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class IntersectionSubsetStrategy implements MoveStrategy {
   private final int maxNumCandidates;

   public IntersectionSubsetStrategy(int maxNumCandidates) {
      this.maxNumCandidates = maxNumCandidates;
   }

   @Override
   public void search(Board puzzle, MoveSink sink) {
      (new IntersectionSubsetFinder(puzzle, sink)).run();
   }

   @Override
   public Set findCandidates(Board puzzle) {
      return StrategyHelpers.findAll(this, puzzle);
   }

   @Override
   public boolean isApplicable(Board puzzle) {
      return MoveHelpers.hasUnsolvedUnit(puzzle);
   }

   @Override
   public String toString() {
      return "IntersectionSubsetStrategy{maxNumCandidates=" + this.maxNumCandidates + '}';
   }

   public static final class IntersectionSubsetMove extends AbstractCandidateMove {
      private final CellConstraint unit1;
      private final CellConstraint unit2;
      private final CandidateSubset subset;

      IntersectionSubsetMove(CellConstraint unit1, CellConstraint unit2, CandidateSubset subset, Set<Position> positions, ValueSet candidates) {
         super(positions, candidates);
         this.unit1 = unit1;
         this.unit2 = unit2;
         this.subset = subset;
      }

      public CandidateSubset getSubset() {
         return this.subset;
      }

      public CellConstraint getUnit1() {
         return this.unit1;
      }

      @Override
      public String toString() {
         return "IntersectionSubsetMove{unit1=" + this.unit1 + ", unit2=" + this.unit2 + ", subset=" + this.subset + ", positions=" + this.positions + ", candidates=" + this.values + '}';
      }
   }

   final class IntersectionSubsetFinder extends StrategySearch {
      IntersectionSubsetFinder(Board puzzle, MoveSink sink) {
         super(puzzle, sink);
      }

      public static boolean isFixedPosition(IntersectionSubsetFinder finder, Position p) {
         return finder.isFixed(p);
      }

      public static boolean isUnfixedPosition(IntersectionSubsetFinder finder, Position p) {
         return finder.isUnfixed(p);
      }

      public static boolean hasCommonCandidates(IntersectionSubsetFinder finder, ValueSet commonToAllToAdd, Position p) {
         return finder.hasCommonValues(commonToAllToAdd, p);
      }

      public static boolean containsAllPositions(List commonValues, SortedIntList arg) {
         return containsAll(commonValues, arg);
      }

      private void tryIntersectionMove(CellConstraint unit1, CellConstraint unit2, Set<Position> common, Set<Position> intersectionOnlyPositions) {
         // All three guards must hold: first unit not positive, second unit positive, and at least
         // one only-in-unit cell not yet set.
         if (!unit1.positive && unit2.positive && !this.allFixed(intersectionOnlyPositions)) {
            CandidateSubset subset = this.findSubset(common);
            // A subset with fewer than two cells gives no move; findSubset returns null when there
            // is no subset at all.
            if (subset != null && subset.size() >= 2) {
               // Only peer groups of unit1 that contain every subset value can give candidates.
               Set<SortedIntList> matchingGroups = this.findMatchingGroups(unit1, subset.getValues());
               if (!matchingGroups.isEmpty()) {
                  ValueSet candidates = this.computeCandidateValues(matchingGroups, subset.getValues());
                  // A move with more leftover candidates than maxNumCandidates is dropped.
                  if (candidates.size() > IntersectionSubsetStrategy.this.maxNumCandidates) {
                     return;
                  }

                  Set<Position> unfixedIntersection = this.filterUnfixed(intersectionOnlyPositions);
                  // At least one unset only-in-unit cell must have no candidates or share a value
                  // with the derived candidates.
                  if (!this.anyCompatible(unfixedIntersection, candidates)) {
                     return;
                  }

                  this.emit(new IntersectionSubsetMove(unit1, unit2, subset, unfixedIntersection, candidates));
               }
            }
         }
      }

      private Set<Position> filterUnfixed(Set<Position> s) {
         return (Set)s.stream().filter(new UnfixedPositionFilter(this)).collect(Collectors.toSet());
      }

      private Set<SortedIntList> findMatchingGroups(CellConstraint unit1, ValueSet common) {
         List<Integer> commonValues = common.toList();
         // This keeps the peer groups from collectPeers that contain every subset value, using
         // PositionListFilter.
         return (Set)MoveHelpers.collectPeers(this.puzzle, unit1).stream().filter(new PositionListFilter(commonValues)).collect(Collectors.toSet());
      }

      private ValueSet computeCandidateValues(Set<SortedIntList> foundGroups, ValueSet commonToAllToAdd) {
         ValueSetBuilder candidates = new ValueSetBuilder();

         for (SortedIntList group : foundGroups) {
            List<Integer> s2 = new ArrayList<>(group);

            for (Integer x : (Iterable<Integer>) commonToAllToAdd) {
               // Because x is an Integer, remove(Object) takes out the value itself and not the
               // entry at index x.
               s2.remove(x);
            }

            // A group made up only of subset values has nothing left to give and raises
            // IllegalStateException. For example, group {1,3,7} with subset values {1,3}
            // contributes 7.
            if (s2.isEmpty()) {
               throw new IllegalStateException();
            }

            candidates.addValues(s2);
         }

         return candidates;
      }

      private CandidateSubset findSubset(Set<Position> positions) {
         Set<Position> positionsWithCandidates = new HashSet();
         ValueSetBuilder values = new ValueSetBuilder();

         for(Position p : positions) {
            Board.Spot spot = this.puzzle.spotAt(p);
            // Any flagged cell among the positions rules out a subset.
            if (spot.isFlagged(Board.SpotFlags.valueAndCandidates)) {
               return null;
            }

            if (!spot.isSet()) {
               positionsWithCandidates.add(p);
               values.addAll(spot.getCandidatesCopy());
            }
         }

         // Set cells are ignored, and the unset ones form a subset only when their count equals
         // the number of distinct candidates. For example, candidates {2,5} and {5} give 2 values
         // for 2 cells, so they form a subset. No unset cells gives null.
         return !positionsWithCandidates.isEmpty() && positionsWithCandidates.size() == values.size() ? new CandidateSubset(positionsWithCandidates, values) : null;
      }

      private boolean allFixed(Set<Position> positions) {
         return positions.stream().allMatch(new FixedPositionFilter(this));
      }

      private boolean anyCompatible(Set<Position> intersection, ValueSet commonToAllToAdd) {
         return intersection.stream().anyMatch(new SubsetCandidateFilter(this, commonToAllToAdd));
      }

      private boolean isUnfixed(Position p) {
         return !this.puzzle.spotAt(p).isSet();
      }

      private static boolean containsAll(List<Integer> commonValues, SortedIntList arg) {
         return arg.containsAll(commonValues);
      }

      private boolean isFixed(Position p) {
         return this.puzzle.spotAt(p).isSet();
      }

      private boolean hasCommonValues(ValueSet commonToAllToAdd, Position p) {
         ValueSet candidates = this.puzzle.spotAt(p).getCandidatesCopy();
         // An empty candidate set counts as sharing values, so the cell passes
         // SubsetCandidateFilter.
         return candidates.isEmpty() || !ValueSetBuilder.intersect(candidates, commonToAllToAdd).isEmpty();
      }

      @Override
      public void search() {
         for(Intersection intersection : (List<Intersection>) this.puzzle.getMoveList()) {
            if (intersection.commonCount() >= 2) {
               // Each orientation pairs a unit with the cells found only in that unit, so
               // onlyInUnit1 goes with unit1 as the first unit and onlyInUnit2 with unit2.
               this.tryIntersectionMove(intersection.unit1, intersection.unit2, intersection.common, intersection.onlyInUnit1);
               this.tryIntersectionMove(intersection.unit2, intersection.unit1, intersection.common, intersection.onlyInUnit2);
            }
         }

      }
   }
}
