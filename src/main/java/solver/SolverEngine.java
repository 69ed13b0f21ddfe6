/*
 * Holds the solver's strategies as an ordered list of levels, each of them an ordered list, and
 * exposes them read-only by index. createDefault builds the standard seven levels. The engine
 * keeps the list it is given as is, so its content is fixed by whoever builds it.
 */
package solver;

import app.spot.KropkiType;
import app.spot.RuleGroups;

import sudoku.strategy.CagedSingleStrategy;
import sudoku.strategy.ChainStrategy;
import sudoku.strategy.CommonVictimsStrategy;
import sudoku.strategy.CompleteUnitStrategy;
import sudoku.strategy.CorrespondingCandidatesStrategy;
import sudoku.strategy.EliminateCandidatesStrategy;
import sudoku.strategy.FillCombinationsStrategy;
import sudoku.strategy.FillEmptyStrategy;
import sudoku.strategy.HiddenSingleAreaStrategy;
import sudoku.strategy.HiddenSingleStrategy;
import sudoku.strategy.ImpossibleCandidatesStrategy;
import sudoku.strategy.ImpossibleCombinationsStrategy;
import sudoku.strategy.ImpossibleDoublesStrategy;
import sudoku.strategy.IntersectionImpossibleCombinationsStrategy;
import sudoku.strategy.IntersectionStrategy;
import sudoku.strategy.IntersectionSubsetStrategy;
import sudoku.strategy.IsolatedCandidatesStrategy;
import sudoku.strategy.LastValueStrategy;
import sudoku.strategy.MoveStrategy;
import sudoku.strategy.NakedSingleStrategy;
import sudoku.strategy.PairwiseStrategy;
import sudoku.strategy.RestrictionConsecutiveMinMaxStrategy;
import sudoku.strategy.RestrictionFillEmptyStrategy;
import sudoku.strategy.RestrictionIsolatedCandidatesStrategy;
import sudoku.strategy.RestrictionSingleStrategy;
import sudoku.strategy.SubsetImpossibleCombinationsStrategy;
import sudoku.strategy.SubsetStrategy;
import sudoku.strategy.UnsatisfiedCombinationsStrategy;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The strategies a BatchSolver may use, in levels from the easiest to the hardest. BatchSolver
 * tries the levels in order and prefers moves of a lower level.
 */
public final class SolverEngine
{
    /**
     * The list is stored as passed, not copied, so a caller that keeps a reference can still
     * change it.
     */
    private final List<List<MoveStrategy>> levels;

    public SolverEngine(final List<List<MoveStrategy>> levels)
        { this.levels = levels; }

    /**
     * This is 7 for an engine from createDefault.
     */
    public int levelCount()
        { return this.levels.size(); }

    /**
     * The strategies of one level, 0-based; the list cannot be changed.
     */
    public List<MoveStrategy> level(final int index)
        { return Collections.unmodifiableList(this.levels.get(index)); }

    /**
     * Each call builds fresh strategy objects, so separate engines never share a strategy
     * instance. The Arrays.asList lists are fixed-size: elements can be replaced, but levels
     * cannot grow or shrink.
     */
    public static SolverEngine createDefault()
    {
        // One Kropki set is shared by the four strategies that take it: RestrictionSingleStrategy,
        // RestrictionFillEmptyStrategy, RestrictionIsolatedCandidatesStrategy and
        // PairwiseStrategy.
        final Set<KropkiType> kropki = KropkiType.allKropki();

        // The levels hold 3, 3, 5, 10, 8, 7 and 6 strategies, 42 in all. Several strategies come
        // back in later levels with larger arguments: FillEmptyStrategy with 2, then 4, then none;
        // FillCombinationsStrategy with 3, 5 and 9; SubsetStrategy in both forms with 2, 3 and 4;
        // and the two ImpossibleCombinations variants with 2, then 3. HiddenSingleStrategy widens
        // its scope from Sudoku row and column units and all Sudoku units, to single-combination
        // units, to all units with RuleGroups.ALL.
        return new SolverEngine(Arrays.asList(
                Arrays.asList(
                        new LastValueStrategy(),
                        new HiddenSingleStrategy(HiddenSingleStrategy.Scope.SUDOKU_ROW_COLUMN_UNITS, RuleGroups.BASIC_ONLY),
                        new HiddenSingleStrategy(HiddenSingleStrategy.Scope.ALL_SUDOKU_UNITS, RuleGroups.BASIC_ONLY)),
                Arrays.asList(
                        new NakedSingleStrategy(),
                        new HiddenSingleStrategy(HiddenSingleStrategy.Scope.SINGLE_COMBINATION_UNITS, RuleGroups.BASIC_ONLY),
                        new RestrictionSingleStrategy(kropki)),
                Arrays.asList(
                        new EliminateCandidatesStrategy(RuleGroups.ALL, true),
                        new FillEmptyStrategy(2, RuleGroups.ALL, true),
                        new ChainStrategy(),
                        new CagedSingleStrategy(),
                        new HiddenSingleStrategy(HiddenSingleStrategy.Scope.ALL_UNITS, RuleGroups.ALL)),
                Arrays.asList(
                        new FillCombinationsStrategy(3),
                        new ImpossibleCombinationsStrategy(),
                        new UnsatisfiedCombinationsStrategy(),
                        new IsolatedCandidatesStrategy(),
                        new CorrespondingCandidatesStrategy(3),
                        new RestrictionFillEmptyStrategy(4, kropki),
                        new RestrictionIsolatedCandidatesStrategy(kropki),
                        new ImpossibleDoublesStrategy(),
                        new RestrictionConsecutiveMinMaxStrategy(),
                        new PairwiseStrategy(kropki)),
                Arrays.asList(
                        new IntersectionStrategy(IntersectionStrategy.Mode.POINTING),
                        new IntersectionStrategy(IntersectionStrategy.Mode.CLAIMING),
                        new SubsetStrategy(2),
                        new SubsetStrategy(2, false),
                        new IntersectionSubsetStrategy(3),
                        new IntersectionImpossibleCombinationsStrategy(2),
                        new SubsetImpossibleCombinationsStrategy(2),
                        new HiddenSingleAreaStrategy()),
                Arrays.asList(
                        new FillEmptyStrategy(4, RuleGroups.ALL, true),
                        new FillCombinationsStrategy(5),
                        new CompleteUnitStrategy(3),
                        new CommonVictimsStrategy(),
                        new SubsetStrategy(3),
                        new SubsetStrategy(3, false),
                        new ImpossibleCandidatesStrategy()),
                Arrays.asList(
                        new FillEmptyStrategy(),
                        new FillCombinationsStrategy(9),
                        new SubsetStrategy(4),
                        new SubsetStrategy(4, false),
                        new SubsetImpossibleCombinationsStrategy(3),
                        new IntersectionImpossibleCombinationsStrategy(3))));
    }
}
