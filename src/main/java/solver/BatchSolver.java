/*
 * Works out, one call at a time, the next batch of solving steps from the board held in state.
 * nextBatch prunes the strategy levels, then findBatch scans them from level 1 and keeps the first
 * non-empty level's steps as a Cluster. Clusters that set no value are stacked and the board
 * advances past them, until a cluster with value-setting steps appears. pickBestBatch then trims
 * the stacked clusters, for each such step, down to the steps it still needs, keeping the best
 * result by compareBatches. nextBatch merges neighbouring steps and moves state to the batch's end
 * board, and tryMove re-finds steps on each new board.
 */
package solver;

import app.graphics.CancelledException;
import app.graphics.LazyValue;
import app.graphics.Stopwatch;
import app.spot.Board;
import app.spot.CellConstraint;

import codec.PuzzleEncoder;

import logging.Logger;
import logging.LoggerFactory;

import sudoku.strategy.MoveStrategy;

import values.ValueSet;

import java.util.Objects;
import java.util.stream.Collectors;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class BatchSolver
{
    static private final Logger log = LoggerFactory.getLogger("BatchSolver");
    /**
     * One strategy list per level, level n at index n - 1; these are the solver's own lists, so
     * pruneMoves can remove from them.
     */
    private final List levels;
    /**
     * A full solution board or null; handed to every Step that collectMoves creates.
     */
    private final Board goal;

    /**
     * Board the next nextBatch call starts from; nextBatch replaces it with the end board of the
     * batch it returns.
     */
    private Board state;

    public BatchSolver(final SolverEngine problem, final Board state,
                       final Board goal)
    {
        // A non-null goal is accepted only when isFull() holds on it; any other goal fails
        // construction.
        if (goal != null && !goal.isFull())
            throw new IllegalArgumentException();

        // New lists are built per level, so removals by pruneMoves leave the engine's own lists
        // unchanged.
        this.levels = copyLevels(problem);
        this.state = Objects.requireNonNull(state);
        this.goal = goal;
    }

    /**
     * Walks clusters from last to first, shrinking the steps that must precede cluster. If cluster
     * replays on the last cluster's start board, that whole cluster is dropped. Otherwise its
     * steps are grouped and tested by bisection: a group is dropped if cluster still replays
     * without it, kept if it is one step, or else halved. The kept steps are prepended to cluster,
     * rebuilt with buildBatch, and the recursion continues with the earlier clusters. An empty
     * clusters list returns cluster unchanged.
     */
    private StepSequence reduceMoves(final List clusters, final StepSequence cluster)
    {
        if (clusters.isEmpty())
            return cluster;

        final int lastIndex = clusters.size() - 1;
        final Cluster candidate = (Cluster)clusters.get(lastIndex);
        final List earlierLevels = clusters.subList(0, lastIndex);
        final StepSequence safeApplyResult = tryApplyAll(candidate.getStartState(), cluster);

        if (safeApplyResult != null)
            return reduceMoves(earlierLevels, safeApplyResult);

        // Holds candidate's steps grouped by the MoveHeightKey key, in first-seen key order, as
        // loaded by DequeGroupAdder.
        final Deque heightGroups = new ArrayDeque<>();

        ((LinkedHashMap)(candidate.getMoves()).stream()
                .collect(Collectors.groupingBy(new MoveHeightKey(),
                        LinkedHashMap::new, Collectors.toList()))).forEach(new DequeGroupAdder(heightGroups));

        final Board baseBoard = candidate.getStartState();
        final List survivors = new ArrayList<>();

        // Drop groups the later moves can do without; split the others until single needed moves remain
        while (!heightGroups.isEmpty())
        {
            final List group = (List)heightGroups.removeFirst();
            // Each test starts fresh: the base board plus the kept steps plus every group still
            // queued, which is everything not yet dropped except group itself.
            final Board workBoard = new Board(baseBoard);

            survivors.forEach(new MoveApplier(workBoard));

            final Iterator remainingGroups = heightGroups.iterator();

            while (remainingGroups.hasNext())
            {
                final List remainingGroup = (List)remainingGroups.next();

                for (Step move : (List<Step>)remainingGroup)
                    move.getMove().apply(workBoard);
            }

            // cluster still replays without group, so the group is dropped.
            if (tryApplyAll(workBoard, cluster) != null)
                continue;

            final int groupSize = group.size();

            if (groupSize == 1)
            {
                survivors.add((Step)group.get(0));
                continue;
            }

            // Example: a group of 5 splits into [0, 2) and [2, 5); the second half is pushed last,
            // so it is tested first.
            final int halfSize = groupSize >> 1;

            heightGroups.addFirst(group.subList(0, halfSize));
            heightGroups.addFirst(group.subList(halfSize, groupSize));
        }

        // The kept steps are reversed before cluster's steps are appended; buildBatch then replays
        // the list in that order from baseBoard, skipping any step that no longer changes the
        // board.
        Collections.reverse(survivors);

        survivors.addAll(cluster.getMoves());

        return reduceMoves(earlierLevels, buildBatch(baseBoard, survivors));
    }

    /**
     * A single value-setting step is optimized directly; otherwise each one is optimized and the
     * batch compareBatches ranks lowest is kept. The clock is checked only after each candidate,
     * so at least one is tried, and the remaining ones are skipped once 2000 ms have passed.
     */
    private StepSequence pickBestBatch(final List clusters,
                               final List singleMoves)
    {
        if (singleMoves.size() == 1)
            return optimizeFrom(clusters, (Step)singleMoves.iterator().next());

        final long startTime = System.currentTimeMillis();
        StepSequence bestPrefaceBatch = null;

        for (Step singleMove : (List<Step>)singleMoves)
        {
            final StepSequence currentBatch = optimizeFrom(clusters, singleMove);

            if (isBetter(currentBatch, bestPrefaceBatch))
            {
                log.info(" -> is better");
                bestPrefaceBatch = currentBatch;
            }

            if (System.currentTimeMillis() - startTime > 2000L)
            {
                log.info("This is taking too long");
                break;
            }
        }

        if (bestPrefaceBatch == null)
            throw new IllegalStateException();

        return bestPrefaceBatch;
    }

    /**
     * Replays candidate from state, re-finding each step on the board reached so far. Steps that
     * would not change the board are skipped, and a step that cannot be re-found makes the whole
     * replay return null. An empty candidate yields an empty sequence on state.
     */
    private StepSequence tryApplyAll(final Board state, final Iterable candidate)
    {
        final StepSequence safeApplyResult = new StepSequence(state);

        for (Step move : (Iterable<Step>)candidate)
        {
            final Board currentBoard = safeApplyResult.getCurrentBoard();

            if (!canApply(move, currentBoard))
                continue;

            final Step safeMove = tryMove(move, currentBoard);

            if (safeMove == null)
                return null;

            // The re-found step must be based on the very Board object it was searched on; any
            // other board throws.
            if (safeMove.getBoard() != currentBoard)
                throw new IllegalStateException();

            safeApplyResult.add(safeMove);
        }

        return safeApplyResult;
    }

    /**
     * Removes from every level each strategy that the StrategyDefaults predicate, built on this
     * solver, accepts. It runs at the start of each nextBatch, so removals add up across calls.
     */
    private void pruneMoves()
    {
        for (List level : (List<List>)levels)
            level.removeIf(new StrategyDefaults(this));
    }

    /**
     * Drops leading steps that later steps can do without. Each pass replays every step after the
     * first from the board reached so far: if that fails the first step is kept, otherwise the
     * replayed steps replace the list and the first is discarded. The list shrinks on each pass,
     * so the loop ends. Example: in [a, b, c], if b and c replay without a the list becomes [b',
     * c']; if c' then fails without b', b' is kept and c' is added last, giving [b', c'].
     */
    private StepSequence dropRedundant(final StepSequence cluster)
    {
        final StepSequence safeApplyResult = new StepSequence(cluster.getInitialBoard());
        List moves = cluster.getMoves();

        while (moves.size() > 1)
        {
            final Step firstMove = (Step)moves.get(0);
            final List remainingMoves = moves.subList(1, moves.size());
            final StepSequence deferredBatch = tryApplyAll(
                    safeApplyResult.getCurrentBoard(), remainingMoves);

            if (deferredBatch == null)
            {
                safeApplyResult.add(firstMove);
                moves = remainingMoves;
            }
            else
            {
                moves = deferredBatch.getMoves();
            }
        }

        if (moves.size() == 1)
            safeApplyResult.add((Step)moves.get(0));

        return safeApplyResult;
    }

    /**
     * Searches boardRef with the step's own strategy. When the strategy reports the same move,
     * that move is rebuilt on boardRef and used. Otherwise every reported move is kept, and the
     * first one that conflictsWith the wanted move replaces it. Returns null when neither case
     * applies.
     */
    private Step tryMove(final Step move, final Board boardRef)
    {
        final LazyValue optionalSwapMove = new LazyValue();
        final List insertionList = new ArrayList();
        final MoveStrategy strategy = move.getStrategy();

        strategy.search(boardRef, moveLoop -> {
            // Thread.interrupted clears the flag as it reads it, so a cancellation surfaces once,
            // as CancelledException.
            if (Thread.interrupted())
                throw new CancelledException();

            if (move.getMove().equals(moveLoop))
            {
                optionalSwapMove.setValue(
                        move.withMove(moveLoop, boardRef));
                return false;
            }

            insertionList.add(moveLoop);
            return true;
        });

        if (optionalSwapMove.isInitialized())
            return (Step)optionalSwapMove.peek();

        for (Object swapMove : insertionList)
        {
            if (conflictsWith(boardRef, move.getMove(),
                    (sudoku.strategy.Move)swapMove))
                return move.withMove((sudoku.strategy.Move)swapMove, boardRef);
        }

        return null;
    }

    /**
     * Keeps only value-setting steps and replays each on the board reached so far. Steps that no
     * longer change the board or cannot be re-found are skipped rather than failing the whole
     * sequence.
     */
    private StepSequence collectSetValues(final Cluster resultCluster)
    {
        final StepSequence setValueMoves = new StepSequence(resultCluster.getStartState());

        for (Step setValueMove : (Iterable<Step>)resultCluster)
        {
            if (!setValueMove.isSetValue())
                continue;

            final Board currentBoard = setValueMoves.getCurrentBoard();

            if (!canApply(setValueMove, currentBoard))
                continue;

            final Step appliedMove = tryMove(setValueMove, currentBoard);

            if (appliedMove != null)
                setValueMoves.add(appliedMove);
        }

        return setValueMoves;
    }

    private int sumSquaredHeights(final StepSequence cluster)
    {
        return cluster.stream()
                .mapToInt((item) -> squaredHeight((Step)item))
                .sum();
    }

    /**
     * Static accessor for isUnsatisfied: true when strategy.isApplicable fails on the solver's
     * current state.
     */
    public static boolean hasUnsatisfied(final BatchSolver _this,
                                         final MoveStrategy strategy)
    {
        return _this.isUnsatisfied(strategy);
    }

    public static void applyMove(final Board board, final Step move)
    {
        applyTo(board, move);
    }

    /**
     * Pushes moves onto the front of groups; strategy is not used.
     */
    public static void pushGroup(final Deque groups, final MoveStrategy strategy,
                                 final List moves)
    {
        pushFirst(groups, strategy, moves);
    }

    /**
     * Replays moves from state like tryApplyAll. When a step cannot be re-found, it runs findBatch
     * afresh from the board reached, appends that batch, and thins the whole result with
     * dropRedundant.
     */
    private StepSequence buildBatch(final Board state, final List moves)
    {
        final StepSequence resultCluster = new StepSequence(state);

        for (Step move : (List<Step>)moves)
        {
            final Board currentBoard = resultCluster.getCurrentBoard();

            if (!canApply(move, currentBoard))
                continue;

            final Step selectedMove = tryMove(move, currentBoard);

            if (selectedMove == null)
            {
                log.info("Recursively calling findBatch()");

                final StepSequence prefacedBatch = findBatch(currentBoard);

                resultCluster.addAll(prefacedBatch);
                return dropRedundant(resultCluster);
            }

            resultCluster.add(selectedMove);
        }

        return resultCluster;
    }

    /**
     * Ranks batches by lower maximum step height, then lower sum of squared heights, then fewer
     * steps, then step by step by height and index. Example: heights [3, 1] and [2, 2, 2] have
     * maxima 3 and 2, so the second ranks first. For [2, 1] against [2, 2] the maxima tie, and the
     * sums 5 and 8 put the first ahead.
     */
    private int compareBatches(final StepSequence batch1, final StepSequence batch2)
    {
        int cmpResult = Integer.compare(this.maxHeight(batch1), this.maxHeight(batch2));

        if (cmpResult != 0)
            return cmpResult;

        cmpResult = Integer.compare(this.sumSquaredHeights(batch1), this.sumSquaredHeights(batch2));

        if (cmpResult != 0)
            return cmpResult;

        cmpResult = Integer.compare(batch1.size(), batch2.size());

        if (cmpResult != 0)
            return cmpResult;

        for (int i = 0; i < batch1.size(); ++i)
        {
            cmpResult = Integer.compare(batch1.get(i).getHeight(), batch2.get(i).getHeight());

            if (cmpResult != 0)
                return cmpResult;

            cmpResult = Integer.compare(batch1.get(i).getIndex(), batch2.get(i).getIndex());

            if (cmpResult != 0)
                return cmpResult;
        }

        return 0;
    }

    private List copyLevels(final SolverEngine problem)
    {
        final List levels = new ArrayList<>();
        final int levelCount = problem.levelCount();

        for (int level = 0; level < levelCount; ++level)
            levels.add(new ArrayList(problem.level(level)));

        return levels;
    }

    /**
     * Gathers the moves found on state by each strategy of level phase, where phase counts from 1.
     * A move that an earlier strategy in the level already found is not added again, so the first
     * strategy keeps it. strategyIndex is the strategy's position in the level and also counts
     * strategies that found nothing.
     */
    private List collectMoves(final Board state, final int phase)
    {
        final Set candidatePositions = new HashSet<>();
        final List candidate = new ArrayList<>();
        final List strategies = (List)levels.get(phase - 1);
        int strategyIndex = 0;

        for (MoveStrategy strategy : (List<MoveStrategy>)strategies)
        {
            if (Thread.interrupted())
                throw new CancelledException();

            final Set strategyMoves = strategy.findCandidates(state);

            if (!strategyMoves.isEmpty())
            {
                for (sudoku.strategy.Move strategyMove : (Set<sudoku.strategy.Move>)strategyMoves)
                {
                    if (candidatePositions.add(strategyMove))
                        candidate.add(new Step(phase, strategyIndex,
                                strategy, strategyMove, state, goal));
                }
            }

            ++strategyIndex;
        }

        return candidate;
    }

    /**
     * Scans levels from 1 and takes the first level that has moves. A value-setting cluster ends
     * the scan: with no earlier clusters its value-setting steps are returned directly, otherwise
     * pickBestBatch trims the earlier clusters for them. A cluster that sets no value is stacked,
     * the board advances to its end, and the scan restarts at level 1. When no level has moves,
     * the result is an empty sequence or buildIncomplete.
     */
    private StepSequence findBatch(final Board state)
    {
        if (log.isDebugEnabled())
            log.debug("findBatch({})", PuzzleEncoder.encode(state));
        final List clusters = new ArrayList<>();
        Board baseBoard = state;

        LevelLoop: while (true)
        {
            final int levelCount = levels.size();

            for (int lvl = 1; lvl <= levelCount; ++lvl)
            {
                final List moves = this.collectMoves(baseBoard, lvl);

                if (!moves.isEmpty())
                {
                    final Cluster resultCluster = new Cluster(
                            baseBoard, moves);

                    if (resultCluster.isSetValue())
                    {
                        if (clusters.isEmpty())
                        {
                            log.info("Returning SetValue moves");
                            return this.collectSetValues(resultCluster);
                        }

                        log.info("Optimizing batch");
                        return this.pickBestBatch(clusters, resultCluster.getSetValueMoves());
                    }

                    clusters.add(resultCluster);
                    baseBoard = resultCluster.getNextState();
                    continue LevelLoop;
                }
            }

            if (clusters.isEmpty())
            {
                log.info("Batch is empty");
                return new StepSequence(state);
            }

            log.info("Batch is incomplete");
            return this.buildIncomplete(clusters);
        }
    }

    /**
     * Used when clusters were found but none sets a value. It replays all of their moves from the
     * first cluster's start, skipping moves that no longer change the board or cannot be found
     * again. clusters must not be empty.
     */
    private StepSequence buildIncomplete(final List clusters)
    {
        final Board baseBoard = ((Cluster)clusters.get(0)).getStartState();
        final StepSequence safeApplyResult = new StepSequence(baseBoard);

        for (Cluster cluster : (List<Cluster>)clusters)
        {
            for (Step extraMove : (Iterable<Step>)cluster)
            {
                final Board currentBoard = safeApplyResult.getCurrentBoard();

                if (!canApply(extraMove, currentBoard))
                    continue;

                final Step safeMove = tryMove(extraMove, currentBoard);

                if (safeMove != null)
                    safeApplyResult.add(safeMove);
            }
        }

        return safeApplyResult;
    }

    /**
     * A null candidate never wins, and any non-null candidate beats a missing best.
     */
    private boolean isBetter(final StepSequence currentBatch,
                             final StepSequence bestBatch)
    {
        if (currentBatch == null)
            return false;
        if (bestBatch == null)
            return true;
        return this.compareBatches(currentBatch, bestBatch) < 0;
    }

    // A move is applicable only when it changes the board
    private boolean canApply(final Step move, final Board board)
    {
        return !board.equals(move.getMove().apply(new Board(board)));
    }

    private boolean isUnsatisfied(final MoveStrategy strategy)
    {
        return !strategy.isApplicable(this.state);
    }

    static private int squaredHeight(final Step move)
    {
        return move.getHeight() * move.getHeight();
    }

    private int maxHeight(final StepSequence cluster)
    {
        return cluster.stream()
                .mapToInt(Step::getHeight)
                .max()
                .orElse(0);
    }

    /**
     * Two steps merge only when they share a height and the same strategy object and combineWith
     * yields a move. The merged step is based on move1's board, and it must reach move2's result
     * board or this throws.
     */
    private Step mergeMoves(final Step move1, final Step move2)
    {
        if (move1.getHeight() != move2.getHeight()
         || move1.getStrategy() != move2.getStrategy())
            return null;

        final sudoku.strategy.Move mergedInner = move1.getMove().combineWith(move2.getMove());

        if (mergedInner == null)
            return null;

        final Step result = move1.withMove(mergedInner, move1.getBoard());

        if (!result.getResultBoard().equals(move2.getResultBoard()))
            throw new IllegalStateException();

        return result;
    }

    /**
     * Folds each run of neighbouring steps that mergeMoves can combine into a single step,
     * rebasing every emitted step onto the board reached so far. Fewer than two steps are returned
     * as they are, which also keeps the final add from receiving a null step. Example: for [x, y,
     * z], where x and y merge, the result is [xy, z].
     */
    private StepSequence mergeAdjacent(final StepSequence cluster)
    {
        if (cluster.size() < 2)
            return cluster;

        final StepSequence result = new StepSequence(cluster.getInitialBoard());
        Step mergedMove = null;

        for (Step move : cluster)
        {
            if (mergedMove != null)
            {
                final Step nextMergedMove = mergeMoves(mergedMove, move);

                if (nextMergedMove != null)
                {
                    mergedMove = nextMergedMove;
                    continue;
                }

                result.add(mergedMove.rebaseTo(result.getCurrentBoard()));
            }

            mergedMove = move;
        }

        result.add(mergedMove.rebaseTo(result.getCurrentBoard()));

        return result;
    }

    /**
     * clusters must not be empty, and move must have been found on the exact Board object that the
     * last cluster's getNextState returns. reduceMoves then starts from that step alone and adds
     * only the earlier steps it needs.
     */
    private StepSequence optimizeFrom(final List clusters, final Step move)
    {
        final int totalMoves = clusters.stream()
                .mapToInt(level -> ((Cluster)level).size())
                .sum();

        log.info("Optimizing {} preceded by {} moves", move.getMove(), totalMoves);

        if (clusters.isEmpty())
            throw new IllegalStateException();

        final Cluster lastLevel = (Cluster)clusters.get(clusters.size() - 1);

        if (lastLevel.getNextState() != move.getBoard())
            throw new IllegalStateException();

        final Stopwatch timer = new Stopwatch();
        final StepSequence resultCluster = reduceMoves(clusters, new StepSequence(move));

        log.info("Reduced to {} moves in {}", resultCluster.size(), timer.elapsed());

        return resultCluster;
    }

    /**
     * Each call advances state to the end of the returned batch, so successive calls walk the
     * puzzle forward.
     */
    public StepSequence nextBatch()
    {
        log.debug("Finding next batch");
        this.pruneMoves();

        final StepSequence batch = this.findBatch(this.state);

        log.info("Batch consisting of {} moves found", batch.size());

        final StepSequence merged = mergeAdjacent(batch);

        this.state = merged.getCurrentBoard();

        if (merged.size() != batch.size())
            log.info("Merged into {} moves", merged.size());

        return merged;
    }

    /**
     * Decides whether a spot of one board fits the matching spot of another. A set spot needs an
     * equal value, and a spot without candidates fits anything. A set other value must be among
     * the candidates, an open other without candidates fails, and otherwise the two candidate sets
     * must overlap.
     */
    static private boolean isCompatible(final Board.Spot boardSpot,
                                        final Board.Spot other)
    {
        if (boardSpot.isSet())
            return boardSpot.getValue() == other.getValue();

        ValueSet candidates = boardSpot.getCandidatesCopy();

        if (candidates.isEmpty())
            return true;

        if (other.isSet())
            return candidates.contains(other.getValue());

        ValueSet otherCandidates = other.getCandidatesCopy();

        if (otherCandidates.isEmpty())
            return false;

        return candidates.intersects(otherCandidates);
    }

    /**
     * Holds when each spot of boardRef is compatible with other's spot at the same position, and,
     * for every unit of boardRef, other's unit value set contains boardRef's.
     */
    static private boolean dominates(final Board boardRef, final Board other)
    {
        for (Board.Spot boardSpot : boardRef.getAllSpots())
        {
            if (!isCompatible(boardSpot, other.getSpotAt(boardSpot.getPosition())))
                return false;
        }

        for (CellConstraint cellConstraint : boardRef.getAllUnits())
        {
            if (!other.getUnitValueSet(cellConstraint).containsAll(boardRef.getUnitValueSet(cellConstraint)))
                return false;
        }

        return true;
    }

    /**
     * Compares only moves that share at least one elimination: each is applied to a new Board
     * built from state, and the test is whether move1's result dominates move2's.
     */
    private boolean conflictsWith(final Board state, final sudoku.strategy.Move move1, final sudoku.strategy.Move move2)
    {
        if (!Collections.disjoint(move1.getEliminations(), move2.getEliminations()))
        {
            final Board r1 = move1.apply(new Board(state));
            final Board r2 = move2.apply(new Board(state));

            return dominates(r1, r2);
        }

        return false;
    }

    static private void pushFirst(final Deque groups, final MoveStrategy strategy, final List moves)
    {
        groups.addFirst(moves);
    }

    static private void applyTo(final Board board, final Step move)
    {
        move.getMove().apply(board);
    }

    /**
     * The moves of one level, all found on startState.
     */
    static final class Cluster implements Iterable
    {
        public final LazyValue lazyNextState;
        public final boolean setsValue;
        public final Board startState;
        public final List moves;

        public Cluster(final Board startState, final List moves)
        {
            this.lazyNextState = new LazyValue();
            this.startState = startState;
            this.moves = moves;
            this.setsValue = moves.stream().anyMatch(new SetsValuePredicate());
        }

        @Override
        public Iterator iterator()
            { return this.moves.iterator(); }

        public List getMoves() {
            return moves;
        }

        public Board getStartState()
            { return this.startState; }

        /**
         * The board after all the moves are applied, built on first request through lazyNextState;
         * findBatch starts its next scan from it.
         */
        public Board getNextState()
        {
            final Cluster outer = this;

            return (Board)lazyNextState.getOrCreate(() -> outer.buildNextState());
        }

        private Board buildNextState()
        {
            final Board workBoard = new Board(this.startState);

            // Applies the moves in list order, changing workBoard in place.
            this.moves.forEach(new ClusterApplier(workBoard));

            return workBoard;
        }

        /**
         * Uses the same predicate as setsValue, so the list holds at least one step whenever
         * isSetValue holds.
         */
        public List getSetValueMoves()
        {
            final List candidate = (List) this.moves.stream()
                    .filter(new SetsValuePredicate())
                    .collect(Collectors.toList());

            return candidate;
        }

        public int size()
            { return this.moves.size(); }

        public boolean isSetValue()
            { return this.setsValue; }

        @Override
        public String toString()
        {
            return "Cluster{" +
                    "setsValue=" + this.setsValue +
                    ", moves=\n" +
                    (String)this.moves.stream().map(new MoveFormatter()).collect(Collectors.joining()) +
                    '}';
        }

        /**
         * Static entry point that ClusterApplier calls for each move.
         */
        public static void applyMove(final Board board, final Step move)
        {
            applyMoveTo(board, move);
        }

        public static String describeMove(final Step move)
            { return formatMove(move); }

        static private void applyMoveTo(final Board board, final Step move)
        {
            move.getMove().apply(board);
        }

        static private String formatMove(final Step move)
            { return "  " + move + '\n'; }
    }
}
