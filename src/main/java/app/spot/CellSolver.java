/*
 * Decides whether a pattern of repeated values can be laid onto one constraint's cells so that no
 * value appears twice among cells that also share another positive constraint. The constructor
 * records, for each cell, the overlaps with positive constraints. filterGroups keeps the value
 * lists that pass matchesGroup. A list whose values repeat goes through a CellCheck cached by its
 * counts, and then to solve, startSearch and the backtrack and canPlace pair. assignment and order
 * are rebuilt on each search and shared by the recursive calls, so one solver runs one search at a
 * time.
 */
package app.spot;

import app.graphics.CellSets2;
import app.graphics.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CellSolver {
    /**
     * Each entry maps a cell to the overlaps it has with positive constraints; only overlaps of
     * two or more cells are stored.
     */
    private final Map<Position, Set<Set<Position>>> groupsByCell;
    /**
     * Keyed by the counts list alone, because the search reads only counts, so any value lists
     * with equal counts share one result.
     */
    private final Map<List<Integer>, Boolean> validityCache;
    private final Set<Position> cells;

    private Map<Position, Integer> assignment;
    private List<Integer> order;

    private static Set<Set<Position>> emptyGroupSet(Position position) {
        return new HashSet<>();
    }

    public static Boolean solve(CellSolver solver, List<Integer> order, List<Integer> key) {
        return solver.startSearch(order, key);
    }

    public CellSolver(CellConstraint cellConstraint, Set<CellConstraint> cellConstraints) {
        this.groupsByCell = new HashMap<>();
        this.validityCache = new HashMap<>();
        this.cells = cellConstraint.cells;

        // Only positive constraints add groups; the rest have no effect on the search.
        for (CellConstraint cell : cellConstraints) {
            if (cell.positive) {
                addGroup(cell.cells);
            }
        }
    }

    // Gives order.get(index) cells the value index, so that no group holds one value twice.
    private boolean backtrack(int index, int placed) {
        if (this.assignment.size() == this.cells.size()) {
            return true;
        } else {
            int count = this.order.get(index);
            if (count == 1) {
                return true;
            } else {
                for (Position position : this.cells) {
                    if (this.canPlace(position, index)) {
                        this.assignment.put(position, index);

                        // Once placed reaches the count, the value is complete and the search
                        // moves to the next index with placed reset to one; otherwise it places
                        // another cell with the same value.
                        if (placed == count) {
                            if (this.backtrack(index + 1, 1)) {
                                return true;
                            }
                        } else if (this.backtrack(index, placed + 1)) {
                            return true;
                        }

                        // Undoes the placement before trying the next cell, so that a failed
                        // branch leaves assignment as it was.
                        this.assignment.remove(position);
                    }
                }

                return false;
            }
        }
    }

    /**
     * A cell is rejected if it is already assigned, or if any cell sharing a stored group with it
     * already holds this value. For example, if A and B share a group and A holds 0, B cannot take
     * 0.
     */
    private boolean canPlace(Position position, int index) {
        if (this.assignment.containsKey(position)) {
            return false;
        } else {
            Set<Set<Position>> groups = this.groupsByCell.get(position);

            if (groups != null) {
                for (Set<Position> group : groups) {
                    for (Position x : group) {
                        if (this.assignment.containsKey(x)) {
                            if (this.assignment.get(x) == index) {
                                return false;
                            }
                        }
                    }
                }
            }

            return true;
        }
    }

    public void addGroup(Set<Position> group) {
        Set<Position> shared = CellSets2.intersect(this.cells, group);

        // A group that touches only one of this constraint's cells can never cause a repeat among
        // them, so it is skipped.
        if (shared.size() > 1) {
            for (Position position : shared) {
                this.groupsByCell.computeIfAbsent(position, CellSolver::emptyGroupSet).add(shared);
            }
        }
    }

    boolean matchesGroup(SortedIntList list) {
        if (this.cells.size() != list.size()) {
            return false;
        } else if (list.allDistinct()) {
            return true;
        } else {
            List<Integer> counts = list.getCounts();
            return this.validityCache.computeIfAbsent(counts, new CellCheck(this, counts));
        }
    }

    private Boolean startSearch(List<Integer> order, List<Integer> key) {
        this.assignment = new HashMap<>();
        this.order = order;
        return this.backtrack(0, 1);
    }

    public List<SortedIntList> filterGroups(Set<SortedIntList> groups) {
        List<SortedIntList> result = new ArrayList<>();

        for (SortedIntList group : groups) {
            if (this.matchesGroup(group)) {
                result.add(group);
            }
        }

        return result;
    }
}
