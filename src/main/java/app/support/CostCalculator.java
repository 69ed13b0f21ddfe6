package app.support;

import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.Operator;

import app.graphics.Position;

import java.util.HashSet;
import java.util.Set;

/** Calculates the cost of a set of selected positions. */
public class CostCalculator {
    /**
     * Board the cell values and sum constraints are read from.
     */
    private final Board puzzle;

    public CostCalculator(Board puzzle) {
        this.puzzle = puzzle;
    }

    /**
     * Determines the cost of the given positions for sums whose cells outside the selection all have known values. If
     * the cost for a sum is found, it will be added to the accumulated cost and its cells removed from
     * {@code remaining}.
     */
    private int partialSumCost(Set<Position> selected, Set<Position> remaining) {
        // Collects every cell of each priced sum, so later cells of the same sum are skipped
        // instead of counted twice.
        Set<Position> done = new HashSet<>();
        int known = 0;
        for (Position position : remaining) {
            if (done.contains(position)) {
                continue;
            }
            CellConstraint rowConstraint = puzzle.getSpot(position).getCage();
            if (rowConstraint.kind != Operator.SUM) {
                continue;
            }

            // A sum can be priced only when all its unselected cells hold values; one unset
            // outside cell skips the whole sum.
            int outsideCost = outsideCellsCost(selected, rowConstraint);
            if (outsideCost < 0) {
                continue;
            }

            // The selected part of a sum is its total less the outside values, e.g. offset 15 with
            // outside cells 4 and 3 gives 8.
            known += rowConstraint.offset - outsideCost;
            done.addAll(rowConstraint.cells);
        }
        // Removal waits until after the loop, since changing remaining while iterating it would
        // throw ConcurrentModificationException.
        remaining.removeAll(done);
        return known;
    }

    /**
     * Determines the cost of the given positions for sums whose cells are all selected. If the cost for a sum is found,
     * it will be added to the accumulated cost and its cells removed from {@code remaining}.
     */
    private int fullSumCost(Set<Position> selected, Set<Position> remaining) {
        Set<Position> done = new HashSet<>();
        int known = 0;
        for (Position position : remaining) {
            if (done.contains(position)) {
                continue;
            }
            CellConstraint rowConstraint = puzzle.getSpot(position).getCage();
            if (rowConstraint.kind != Operator.SUM) {
                continue;
            }
            if (selected.containsAll(rowConstraint.cells)) {
                known += rowConstraint.offset;
                done.addAll(rowConstraint.cells);
            }
        }
        remaining.removeAll(done);
        return known;
    }

    /**
     * Determines the known values of the remaining cells. The positions with known values will be removed from
     * {@code remaining}, and their values will be added to the returned total value.
     */
    private int singleCellCost(Set<Position> remaining) {
        Set<Position> done = new HashSet<>();
        int known = 0;
        for (Position position : remaining) {
            Board.Spot spot = puzzle.getSpot(position);
            if (spot.isSet()) {
                known += spot.getValue();
                done.add(position);
            }
        }
        remaining.removeAll(done);
        return known;
    }

    /**
     * Tries to determine the cost for the values outside the chosen positions. The values of each cell must already be
     * known. The accumulated cost of the remaining cells is returned. If the cost for at least one cell is unknown, -1
     * is returned.
     */
    private int outsideCellsCost(Set<Position> chosen, CellConstraint constraint) {
        Set<Position> outsideCells = new HashSet<>(constraint.cells);
        outsideCells.removeAll(chosen);
        return cellsCost(outsideCells);
    }

    /**
     * Tries to determine the cost of the given cells. The values of each cell must already be known. The accumulated
     * cost of the cells is returned, or -1 if the cost of at least one cell is unknown.
     */
    private int cellsCost(Set<Position> positions) {
        int cost = 0;
        for (Position position : positions) {
            Board.Spot spot = puzzle.getSpot(position);
            if (!spot.isSet()) {
                return -1;
            }
            cost += spot.getValue();
        }
        return cost;
    }

    /**
     * Calculates the cost of the given selection. An unknown value corresponds to -1.
     */
    public int cost(Set<Position> selected) {
        // Copied so the caller's set is untouched while each step removes the cells it priced.
        Set<Position> remaining = new HashSet<>(selected);
        int cost = 0;

        // Whole sums go first because they need no cell values at all; partial sums then price
        // what they can, and single set cells cover the rest.
        cost += fullSumCost(selected, remaining);
        // An empty selection returns 0 here.
        if (remaining.isEmpty()) {
            return cost;
        }

        cost += partialSumCost(selected, remaining);
        if (remaining.isEmpty()) {
            return cost;
        }

        cost += singleCellCost(remaining);
        if (remaining.isEmpty()) {
            return cost;
        }

        // At least one selected cell has no known value, so the partial total is discarded.
        return -1;
    }
}
