/*
 * Counts the solutions of a board by backtracking and reports each one to a SolutionCallback,
 * stopping as soon as the callback returns false. solveAll precomputes per-spot and per-unit
 * weights, fills candidates on a copy through ValueFunction, applies directional restrictions for
 * that variant, and narrows. search then branches on whichever gives fewer branches: the
 * candidates of the tightest spot, or the places left for one value in one unit. Every branch
 * works on its own board copy and narrows the whole board after each placement. callback, both
 * weight maps and solutionCount are set per solveAll call and read during the recursion.
 */
package solver;

import app.graphics.CancelledException;
import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.Variant;

import values.ValueSet;
import values.ValueSetBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Search
{
    private SolutionCallback callback;
    private Map constraintCounts;
    private Map groupCounts;
    private int solutionCount;

    /**
     * For each spot, the number of distinct entries across the cells of all its units;
     * pickConstraint uses it to break ties.
     */
    private Map countConstraintSets(final Board state)
    {
        final Map map = new HashMap<>();

        for (Board.Spot boardSpot : state.getAllSpots())
        {
            final Set constraintSets = new HashSet();

            for (final Object unit : boardSpot.getUnits())
            {
                final CellConstraint cellConstraint = (CellConstraint)unit;

                constraintSets.addAll(cellConstraint.cells);
            }

            map.put(boardSpot.getPosition(),
                    Integer.valueOf(constraintSets.size()));
        }

        return map;
    }

    /**
     * For each unit, the number of distinct units its cells belong to; pickBranch uses it to break
     * ties.
     */
    private Map countGroups(Board state)
    {
        final Map resultMap = new HashMap();

        for (CellConstraint cellConstraint : state.getAllUnits())
        {
            final Set cellSet = new HashSet();

            for (final Position position : cellConstraint)
            {
                final Board.Spot spot = state.getSpotAt(position);

                cellSet.addAll(spot.getUnits());
            }

            resultMap.put(cellConstraint,
                    Integer.valueOf(cellSet.size()));
        }

        return resultMap;
    }

    /**
     * Only for boards with Variant.RESTRICTIONS: each unsolved spot's candidates are intersected,
     * direction by direction, with its directional values limited to the board's full value set.
     */
    private void applyRestrictions(final Board state)
    {
        if (!state.getRuleSetCopy().contains(Variant.RESTRICTIONS))
            return;

        for (Board.Spot spot : state.getUnsolvedSpots())
        {
            for (Direction dir : Direction.all())
            {
                final ValueSet currentRestrictions = spot.getDirectionalValues(dir)
                        .restrictTo(state.getFullValueSet());
                final ValueSet mergedCandidates = ValueSetBuilder.intersect(spot.getCandidatesCopy(), currentRestrictions);

                spot.setCandidates(mergedCandidates);
            }
        }
    }

    public static ValueSet valuesOf(final Search _this, final Board.Spot spot)
    {
        return _this.domainOf(spot);
    }

    private ValueSet domainOf(final Board.Spot spot)
    {
        return (spot.hasCandidates() ? spot.getFilledCandidates() : spot.getReducedCandidates());
    }

    /**
     * Returns at once the first unsolved spot with at most one candidate. Otherwise it picks the
     * fewest candidates, and on a tie the higher constraintCounts weight. Example: A (3
     * candidates, weight 20), B (3, 24) and C (2, 10) select A, then B because 24 beats 20, then C
     * because 2 beats 3.
     */
    private Board.Spot pickConstraint(final Board state)
    {
        Board.Spot anchorSpot = null;
        int minimumCandidates = Integer.MAX_VALUE;
        int tieBreakerCount = 0;

        for (Board.Spot spot : state.getUnsolvedSpots())
        {
            final int candidateStates = spot.getCandidatesCopy().size();

            if (candidateStates <= 1)
                return spot;

            final int spotWeight = (Integer)this.constraintCounts.get(spot.getPosition());

            if (candidateStates >= minimumCandidates && (candidateStates != minimumCandidates
             || spotWeight <= tieBreakerCount))
                continue;

            anchorSpot = spot;
            minimumCandidates = candidateStates;
            tieBreakerCount = spotWeight;
        }

        return anchorSpot;
    }

    /**
     * For each unit and each value it uses, counts the unit's cells still allowing that value. A
     * value with at most one place is returned at once; otherwise the fewest places wins, with
     * ties going to the higher groupCounts weight. If no value is seen, the choice keeps a null
     * group and a count of Integer.MAX_VALUE.
     */
    private BranchChoice pickBranch(final Board state)
    {
        CellConstraint cellConstraint = null;
        int minSlots = Integer.MAX_VALUE;
        int selectedValue = 0;
        int groupCount = 0;

        for (CellConstraint currentGroup : state.getAllUnits())
        {
            for (Integer integer : state.getUnitValues(currentGroup))
            {
                int val = integer.intValue();
                int availableSlots = 0;

                for (Position position : currentGroup)
                {
                    if (state.getSpotAt(position).hasCandidate(val))
                        availableSlots++;
                }

                if (availableSlots <= 1)
                    return new BranchChoice(currentGroup, val, availableSlots);

                int n = (Integer)this.groupCounts.get(currentGroup);

                if (availableSlots >= minSlots && (availableSlots != minSlots
                 || n <= groupCount))
                    continue;

                cellConstraint = currentGroup;
                selectedValue = val;
                groupCount = n;
                minSlots = availableSlots;
            }
        }

        return new BranchChoice(cellConstraint, selectedValue, minSlots);
    }

    /**
     * Stores a copy of each solution and returns false at the second, which stops the search once
     * a unique solution is ruled out.
     */
    private static boolean collectUpToTwo(final List sink, final Board state)
    {
        sink.add(new Board(state));
        return sink.size() < 2;
    }

    /**
     * solutionCount counts the solutions reported, including one the callback rejects.
     */
    private void verifySolution(final Board state) throws SearchAbort
    {
        // SearchAbort unwinds every level of recursion back to solveAll, which swallows it.
        ++this.solutionCount;

        if (!this.callback.onSolution(state))
            throw new SearchAbort();
    }

    private void assignValue(Board gridCopy, final Position position,
                             final int value)
    {
        gridCopy.getSpotAt(position).setValue(value);
        this.narrowCandidates(gridCopy);
    }

    /**
     * Set spots lose their candidates; every open spot keeps only the candidates its rules allow
     * next to the placed values and that some remaining combination of each of its units still
     * needs. An open spot left without candidates ends its branch.
     */
    private void narrowCandidates(final Board state)
    {
        for (Board.Spot spot : state.getAllSpots())
        {
            if (spot.isSet())
            {
                spot.setCandidates(ValueSet.EMPTY);
                continue;
            }

            // Starts from candidates that getReducedCandidates also allows, then keeps only values
            // that each unit is still missing.
            final ValueSetBuilder allowed = ValueSetBuilder.intersect(spot.getCandidatesCopy(), spot.getReducedCandidates());

            for (final Object unit : spot.getUnits())
                allowed.retainAll(state.getMissingValues((CellConstraint)unit));

            spot.setCandidates(allowed);
        }
    }

    /**
     * A valid board is reported, a spot with no candidates ends the branch, and a single candidate
     * is placed directly. Otherwise it branches on the spot or on the unit value, whichever has
     * fewer options, preferring the spot on a tie. Example: a spot with 3 candidates against a
     * unit value with 2 places leads to tryGroupValue and 2 branches.
     */
    private void search(final Board state) throws SearchAbort
    {
        if (Thread.interrupted())
            throw new CancelledException();

        if (state.isValidCached())
        {
            this.verifySolution(state);
            return;
        }

        final Board.Spot anchorSpot = this.pickConstraint(state);
        final ValueSet candidateValues = anchorSpot.getCandidates();
        final int expectedCount = candidateValues.size();

        if (expectedCount == 0)
            return;

        if (expectedCount == 1)
        {
            this.tryValues(state, anchorSpot.getPosition(), candidateValues);
            return;
        }

        final BranchChoice bestChoice = this.pickBranch(state);
        final int minFilledCandidates = bestChoice.count;

        // Some unit value has nowhere left to go, so this branch has no solution.
        if (minFilledCandidates == 0)
            return;

        if (expectedCount <= minFilledCandidates)
            this.tryValues(state, anchorSpot.getPosition(), candidateValues);
        else
            this.tryGroupValue(state, bestChoice.group, bestChoice.value);
    }

    /**
     * Each value gets its own copy, so the placements of one branch never reach its siblings.
     */
    private void tryValues(final Board state, final Position position,
                           final ValueSet values) throws SearchAbort
    {
        for (final Integer integer : values)
        {
            final int val = integer.intValue();
            final Board boardCopy = new Board(state);

            this.assignValue(boardCopy, position, val);
            this.search(boardCopy);
        }
    }

    /**
     * Returns the solution only when exactly one was found. It returns null for none, for two or
     * more (collection stops at two), and for an invalid full grid.
     */
    public static Board findUniqueSolution(final Board logicalGrid)
    {
        final List solutions = new ArrayList<>();

        new Search().solveAll(logicalGrid, (solution) ->
        {
            return collectUpToTwo(solutions, solution);
        });

        return (solutions.size() == 1 ? (Board)solutions.get(0) : null);
    }

    /**
     * Tries value in each cell of group that still allows it, each on its own copy.
     */
    private void tryGroupValue(final Board state, final CellConstraint group,
                               final int value) throws SearchAbort
    {
        for (Position position : group)
        {
            if (state.getSpotAt(position).hasCandidate(value))
            {
                final Board boardCopy = new Board(state);

                this.assignValue(boardCopy, position, value);
                this.search(boardCopy);
            }
        }
    }

    /**
     * Returns the number of solutions reported. When isFull holds, it returns 1 after handing
     * the grid itself to the callback if valid, or -1 if not. Otherwise the search runs on a copy.
     */
    public int solveAll(final Board logicalGrid,
                        final SolutionCallback cb)
    {
        Board boardCopy;

        if (logicalGrid.isFull())
        {
            if (logicalGrid.isValidCached())
            {
                cb.onSolution(logicalGrid);
                return 1;
            }

            return -1;
        }

        // Set before the search because the recursive methods read these fields.
        this.callback = cb;
        this.constraintCounts = this.countConstraintSets(logicalGrid);
        this.groupCounts = this.countGroups(logicalGrid);

        boardCopy = new Board(logicalGrid);

        // applyFunction is given ValueFunction, which maps each spot through domainOf.
        boardCopy.applyFunction(new ValueFunction(this));
        this.applyRestrictions(boardCopy);
        this.narrowCandidates(boardCopy);
        this.solutionCount = 0;

        try
        {
            this.search(boardCopy);
        }
        catch (final SearchAbort _ignored)
        {
        }

        return this.solutionCount;
    }

    /**
     * count is the number of places found for value in group.
     */
    static private final class BranchChoice
    {
        final CellConstraint group;
        final int value;
        final int count;

        BranchChoice(final CellConstraint group, final int value,
                     final int count)
        {
            this.group = group;
            this.value = value;
            this.count = count;
        }

    }

    /**
     * Checked exception used only to unwind the search when the callback declines further
     * solutions.
     */
    static private final class SearchAbort extends Exception
    {
    }

}
