/*
 * Presents step-by-step hints for a saved puzzle in a master-detail screen, and can write the
 * result back to the saved game. The saved board is loaded first. On a background task, three
 * pruned boards and a solver step sequence are derived from it and cached by board equality. The
 * hint items built from them are shown one at a time, paged with previous/next from either the
 * panel buttons or the menu. The fields items, position, state and viewHolder are shared by every
 * path. Submitting replays each item's target board through the game's command history and saves
 * both.
 */
package calc.presenter.hint;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.core.view.MenuProvider;

import async.AsyncResult;

import calc.app.Navigator;
import calc.presenter.ScrollZoomListener;
import calc.widget.CalcPuzzleView;
import calc.widget.HintLayout;

import codec.PuzzleCodec;

import com.mimevel.ads.AdPlacement;

import app.commands.CommandRegistry;
import app.commands.DeltaCommand;

import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleUri;

import inject.Inject;
import inject.Named;

import app.support.LabelFormatter;

import logging.Logger;
import logging.LoggerFactory;

import masterdetail.MasterDetailPresenter;

import ui.BasePresenter;
import ui.PresenterBuilderBase;
import ui.ViewFinder;

import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.DerivedCage;
import app.spot.RuleGroups;
import app.spot.SortedIntList;

import core.R;

import settings.ThemeHolder;

import solver.BatchSolver;
import solver.Search;
import solver.SolverEngine;
import solver.Step;
import solver.StepSequence;

import sudoku.strategy.AbstractCandidateMove;
import sudoku.strategy.AbstractUnitMove;
import sudoku.strategy.CagedSingleStrategy;
import sudoku.strategy.CandidateEliminationMove;
import sudoku.strategy.CandidatesMove;
import sudoku.strategy.ChainStrategy;
import sudoku.strategy.CommonVictimsStrategy;
import sudoku.strategy.CompleteUnitStrategy;
import sudoku.strategy.CorrespondingCandidatesStrategy;
import sudoku.strategy.EliminateCandidatesMove;
import sudoku.strategy.EliminateCandidatesStrategy;
import sudoku.strategy.FillCombinationsStrategy;
import sudoku.strategy.FillEmptyMove;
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
import sudoku.strategy.Move;
import sudoku.strategy.NakedSingleStrategy;
import sudoku.strategy.PairwiseStrategy;
import sudoku.strategy.RestrictionConsecutiveMinMaxStrategy;
import sudoku.strategy.RestrictionFillEmptyStrategy;
import sudoku.strategy.RestrictionIsolatedCandidatesStrategy;
import sudoku.strategy.RestrictionSingleStrategy;
import sudoku.strategy.SubsetImpossibleCombinationsStrategy;
import sudoku.strategy.SubsetStrategy;
import sudoku.strategy.UnsatisfiedCombinationsStrategy;
import sudoku.strategy.ValueMoveBase;

import text.SpanBuilder;

import app.graphics.DensityUtils;
import app.graphics.LazyValue;
import util.SetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Master side of the master-detail pair; the detail side is a placeholder until hints exist, then
 * the hint panel whose holder binds back through bindViewHolder.
 */
public class HintPresenter extends MasterDetailPresenter implements MenuProvider, AdPlacement {
    private static final Logger LOG = LoggerFactory.getLogger("ShowHintPresenter");
    /**
     * Static, so it is shared by every presenter instance and outlives recreation; reopening an
     * equal board reuses the computed state instead of solving again.
     */
    private static final HintCache CACHE = new HintCache();

    /**
     * Board restored from memento slot 0; it is the cache key, the start of pruning and the base
     * that submitHint writes into.
     */
    private Board puzzle;
    /**
     * Receives a separate Board built from puzzle, so highlighting a hint works on that board and
     * not on puzzle itself.
     */
    private CalcPuzzleView puzzleView;

    private FrameLayout container;
    private HintScreenHolder viewHolder;

    private HintState state;
    /**
     * Items already displayed; an item is reset only on its first display, so revisiting it keeps
     * its state.
     */
    private Set visitedItems;
    /**
     * Null until applyHintResult runs; that null gates menu enabling, saved state and holder
     * binding.
     */
    private List items;
    /**
     * Index in items of the first solver step; the items before it are pending-change items and
     * the summary.
     */
    private int stepOffset;
    /**
     * Index of the item currently displayed; it stays within 0 to items.size() - 1 because
     * canGoPrevious and canGoNext guard each move.
     */
    private int position;
    /**
     * Step restored from saved state, -1 when there is none; it can only be applied once items
     * exist.
     */
    private int pendingStep;

    /**
     * True when the detail area is too short for the panel; navigation then moves into the menu
     * and the panel is hidden.
     */
    private boolean menuVisible;

    @Inject
    private Navigator appStore;

    @Inject
    private ThemeHolder dataSource;

    private GameState session;

    /**
     * Passed to BatchSolver in createState to produce the step sequence.
     */
    private final SolverEngine engine = SolverEngine.createDefault();

    // Reused to measure the bullet indentation.
    private final TextPaint textPaint = new TextPaint();
    /**
     * Seeded from the session in onCreateMasterView; getSolution asks it through getOrCreate with
     * loadSolution as the fallback.
     */
    private final LazyValue solutionCache = new LazyValue();

    @Override
    protected FrameLayout findDetailContainer(ViewFinder vf) {
        return (FrameLayout) vf.findView(R.id.md_detailContainer);
    }

    @Override
    protected void onCreateMasterView(ViewFinder vf, Bundle savedInstanceState) {
        var context = getContext();

        // The puzzle URI is a required argument; without it requireNonNull throws before anything
        // loads.
        var puzzleUri = (PuzzleUri) getArguments().getParcelable("puzzleUri");
        Objects.requireNonNull(puzzleUri);
        var puzzleTitle = LabelFormatter.titleFor(context, puzzleUri);

        androidx.appcompat.app.ActionBar actionBar = getActivity().getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setTitle(puzzleTitle);

        // The game record supplies both the board (slot 0) and the solution; memento slot 1 is
        // read later as the command history.
        session = GameDatabase.getInstance(context).loadGame(puzzleUri);
        puzzle = session.getPuzzle(context);
        puzzle.loadFrom(session.getMemento(0));
        solutionCache.setValue(session.getSolution(context));

        var hintLayout = (HintLayout) vf.findView(R.id.md_hintLayout);
        hintLayout.setLeftHandedMode(dataSource.isLeftHanded());
        // Any size change of the layout re-runs updateHintVisibility, because the panel-or-menu
        // choice depends on the container height.
        hintLayout.addOnLayoutChangeListener(this::onLayoutChanged);

        puzzleView = (CalcPuzzleView) vf.findView(R.id.puzzle);
        puzzleView.setFlags(64);
        puzzleView.clearFlags(128);
        puzzleView.setOnTouchListener(new ScrollZoomListener());
        // The view is given its own Board constructed from puzzle, not the puzzle field.
        puzzleView.setPuzzle(new Board(puzzle));
        puzzleView.setZoomEnabled(true);
        puzzleView.setTargetZoomFactor(0.0001f);

        container = (FrameLayout) vf.findView(R.id.md_detailContainer);
    }

    @Override
    protected void onMasterViewReady(ViewFinder vf, Bundle savedInstanceState) {
        // A step saved by onSaveState; it waits in pendingStep because items are not built until
        // the async result arrives.
        pendingStep = savedInstanceState != null ? savedInstanceState.getInt("step", -1) : -1;
        // Placeholder detail shown while hints are computed.
        detailHost.show(new HintFragment());

        // computeStateCached does the work and applyHintResult receives its AsyncResult.
        runAsync(this::computeStateCached, this::applyHintResult);
    }

    @Override
    protected Bundle onSaveState() {
        // Nothing is saved before items exist, so a restored step that was never applied is
        // dropped if the screen is recreated again.
        if (items == null) {
            return null;
        }

        Bundle state = new Bundle();
        state.putInt("step", position);
        return state;
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        // Guards against a menu that lacks the hint items; all three lookups below would otherwise
        // dereference null.
        if (menu.findItem(R.id.md_menuPrevious) == null) {
            LOG.warn("Invalid menu!");
            return;
        }

        // Visibility follows the panel-or-menu mode; enabled state follows the same checks as the
        // panel buttons.
        menu.findItem(R.id.md_menuPrevious).setVisible(menuVisible).setEnabled(canGoPrevious());
        menu.findItem(R.id.md_menuNext).setVisible(menuVisible).setEnabled(canGoNext());
        menu.findItem(R.id.md_menuSubmit).setVisible(menuVisible).setEnabled(hasItems());
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.hint, menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        LOG.debug("onMenuItemSelected(item={})", menuItem);

        // No holder means the panel is not bound yet, so navigation is refused and the item is
        // left unhandled.
        if (viewHolder == null) {
            return false;
        }

        int menuItemId = menuItem.getItemId();
        if (menuItemId == R.id.md_menuPrevious) {
            goPrevious();
            return true;
        }
        if (menuItemId == R.id.md_menuNext) {
            goNext();
            return true;
        }
        if (menuItemId == R.id.md_menuSubmit) {
            submitHint();
            return true;
        }

        return false;
    }

    private void applyHintResult(AsyncResult result) {
        // visitedItems is recreated here, so every item is reset again on its first display after
        // a new result.
        state = (HintState) result.getValue();
        visitedItems = new HashSet<>();
        loadHints();
        // A restored step is used only when it indexes an existing item; otherwise the position
        // loadHints chose stands.
        if (pendingStep >= 0 && pendingStep < items.size()) {
            position = pendingStep;
            pendingStep = -1;
        }
        // Swapping in the panel creates a HintScreenHolder, which binds itself and triggers the
        // first refreshView.
        detailHost.show(new HintScreenFragment());
    }

    /**
     * Builds three boards in a fixed order, each fed from the one before: wrong values, then
     * wrong candidates, then unit combinations. Each is compared with the solution. A stage with
     * nothing to change returns its input instance, so addPendingChanges sees equal neighbours and
     * emits no item for it.
     */
    private HintState createState() {
        Board solution = getSolution();
        Board valuesPruned = pruneWrongValues(puzzle, solution);
        Board candidatesPruned = pruneWrongCandidates(valuesPruned, solution);
        Board allPruned = pruneWrongCombinations(candidatesPruned, solution);
        // Solves from the fully pruned board toward the solution; nextBatch yields the sequence
        // that loadHints turns into items.
        var steps = new BatchSolver(engine, allPruned, solution).nextBatch();

        return new HintState(valuesPruned, candidatesPruned, allPruned, steps);
    }

    private Board getSolution() {
        return (Board) solutionCache.getOrCreate(this::loadSolution);
    }

    /**
     * Fallback when solutionCache holds no solution. It first tries the current entries; if they
     * give no unique solution, it solves again from a board with resetAll applied.
     */
    private Board loadSolution() {
        Board solution = Search.findUniqueSolution(puzzle);
        if (solution != null) {
            return solution;
        }

        solution = new Board(puzzle);
        solution.resetAll();
        // May still return null; no further fallback follows.
        return Search.findUniqueSolution(solution);
    }

    private HintState computeStateCached() {
        // The encoded board is logged before lookup, so each hint request appears in the log with
        // its puzzle.
        LOG.info(PuzzleCodec.encode(puzzle));
        // A cache hit skips createState entirely, including the solution lookup and the solver.
        return CACHE.getOrCompute(puzzle, this::createState);
    }

    private Board pruneWrongCandidates(Board board, Board solution) {
        // Passes when each open cell either has no candidates or includes the solution's value;
        // returning the input instance keeps it equal to its neighbour for addPendingChanges.
        if (board.getOpenCells().stream().allMatch(spot -> matchesValue(solution, spot))) {
            return board;
        }

        var result = new Board(board);
        // Example: an open cell with candidates {1,3} and solution value 2 is picked; a cell with
        // {2,3} or no candidates is not.
        result.getOpenCells().stream()
                .filter(spot -> differsValue(solution, spot))
                .forEach(spot -> eliminateCandidates(result, spot));
        return result;
    }

    private Board pruneWrongValues(Board board, Board solution) {
        // Only filled cells accepted by SpotFilter are checked; the board is unchanged when each
        // of them holds the solution's value.
        if (board.getFilledCells().stream()
                .filter(new SpotFilter())
                .allMatch(spot -> isMarked(solution, spot))) {
            return board;
        }

        // Indices are collected first because the spots belong to the input board; they are
        // resolved on the copy below so that the copy, not the input, is changed.
        Set<Integer> indices = board.getFilledCells().stream()
                .filter(new SpotFilter())
                .filter(spot -> isUnmarkedCell(solution, spot))
                .map(Board.Spot::getIndex)
                .collect(Collectors.toSet());

        var result = new Board(board);
        indices.stream()
                .map(result::getCell)
                .forEach(spot -> markHintedCells(result, spot));

        return result;
    }

    private Board pruneWrongCombinations(Board board, Board solution) {
        // isExcludedBy is true when the unit's possible combinations still contain the solution's
        // values. The board is returned as is only when every constraint passes; failing
        // constraints have all their combinations restored on a new board.
        if (board.getConstraints().stream().allMatch(constraint -> isExcludedBy(board, solution, constraint))) {
            return board;
        }

        // The filter below still tests the original board; the copy starts equal to it, so the
        // outcome matches testing the copy.
        var result = new Board(board);
        result.getConstraints().stream()
                .filter(constraint -> isNotExcluded(board, solution, constraint))
                .forEach(new BoardResultConsumer(result));
        return result;
    }

    /**
     * Checks run in order and the first matching type wins, so EliminateCandidatesMove is tried
     * before the broader move types; a move matching no branch throws IllegalStateException.
     */
    private BaseHintBuilder createHintItem(Step step) {
        Move move = step.getMove();
        if (move instanceof EliminateCandidatesMove s) {
            return new MadeHintPresenter(s);
        }
        if (move instanceof AbstractUnitMove s) {
            return createStepHolder(s);
        }

        if (move instanceof AbstractCandidateMove s) {
            return createMoveHolder(s);
        }

        if (move instanceof FillEmptyMove s) {
            return new SequenceHintPresenter(s);
        }

        if (move instanceof CandidateEliminationMove s) {
            return createRuleHolder(s);
        }

        if (move instanceof CandidatesMove s) {
            return createActionHolder(s);
        }

        if (move instanceof ValueMoveBase s) {
            return createNotifHolder(s);
        }

        if (move instanceof AbstractCandidateMove s) {
            return new CandidateHintBuilder(s);
        }

        throw new IllegalStateException();
    }

    /**
     * Chooses the item for a single-value move; a LastValueMove gets a different item when its
     * unit is a DerivedCage.
     */
    private BaseHint createNotifHolder(ValueMoveBase step) {
        if (step instanceof HiddenSingleAreaStrategy.HiddenSingleAreaMove s) {
            return new SingleCellHint(s);
        }

        if (step instanceof HiddenSingleStrategy.HiddenSingleMove s) {
            return new PairHintPresenter(s);
        }

        if (step instanceof LastValueStrategy.LastValueMove s) {
            if (s.getUnit() instanceof DerivedCage) {
                return new InnieHint(s);
            } else {
                return new SingleCellHint2(s);
            }
        }

        if (step instanceof CagedSingleStrategy.CagedSingleMove s) {
            return new EquationHint(s);
        }

        if (step instanceof NakedSingleStrategy.NakedSingleMove s) {
            return new GroupHintPresenter(s);
        }

        if (step instanceof RestrictionSingleStrategy.RestrictionSingleMove s) {
            return new CellPairHint(s);
        }

        // Reached only by a ValueMoveBase subtype not listed above.
        throw new IllegalStateException();
    }

    /**
     * Maps each candidate-set move type to its hint item; unlisted subtypes throw.
     */
    private ContainerHintBase createActionHolder(CandidatesMove step) {
        if (step instanceof ImpossibleCandidatesStrategy.ImpossibleCandidatesMove s) {
            return new SingleHintPresenter(s);
        }

        if (step instanceof RestrictionConsecutiveMinMaxStrategy.RestrictionConsecutiveMinMaxMove s) {
            return new KropkiConsecutiveHint(s);
        }

        if (step instanceof ImpossibleDoublesStrategy.ImpossibleDoublesMove s) {
            return new DoubleKropkiHint(s);
        }

        if (step instanceof PairwiseStrategy.PairwiseMove s) {
            return new PairwiseHint(s);
        }

        if (step instanceof RestrictionIsolatedCandidatesStrategy.RestrictionIsolatedCandidatesMove s) {
            return new ComparisonHint(s);
        }

        if (step instanceof SubsetStrategy.SubsetMove s) {
            return new ChooseCardHint(s);
        }

        if (step instanceof IsolatedCandidatesStrategy.IsolatedCandidatesMove s) {
            return new ValueHint(s);
        }

        throw new IllegalStateException();
    }

    /**
     * Only two elimination move types have items here; any other throws.
     */
    private IntermediateHintBuilder createRuleHolder(CandidateEliminationMove step) {
        if (step instanceof CommonVictimsStrategy.CommonVictimsMove s) {
            return new FilteredSetHint(s);
        }

        if (step instanceof IntersectionStrategy.IntersectionMove s) {
            return new FactorHint(s);
        }

        throw new IllegalStateException();
    }

    /**
     * Maps candidate move types to their items; unlisted subtypes throw.
     */
    private OptionalHintPresenter createMoveHolder(AbstractCandidateMove step) {
        if (step instanceof CorrespondingCandidatesStrategy.CorrespondingCandidatesMove s) {
            return new HintSectionPresenter(s);
        }

        if (step instanceof FillCombinationsStrategy.FillCombinationsMove s) {
            return new HintListPresenter(s);
        }

        if (step instanceof CompleteUnitStrategy.CompleteUnitMove s) {
            return new GroupHint(s);
        }

        if (step instanceof IntersectionSubsetStrategy.IntersectionSubsetMove s) {
            return new SetHint2(s);
        }

        if (step instanceof ChainStrategy.ChainMove s) {
            return new ChainHintPresenter(s);
        }

        if (step instanceof RestrictionFillEmptyStrategy.RestrictionFillEmptyMove s) {
            return new KropkiHint(s);
        }

        throw new IllegalStateException();
    }

    /**
     * Maps unit-combination move types to their items; unlisted subtypes throw.
     */
    private RemovableHintPresenter createStepHolder(AbstractUnitMove step) {
        if (step instanceof ImpossibleCombinationsStrategy.ImpossibleCombinationsMove s) {
            return new ConflictHint(s);
        }

        if (step instanceof IntersectionImpossibleCombinationsStrategy.IntersectionImpossibleCombinationsMove s) {
            return new ExcludeHint(s);
        }

        if (step instanceof SubsetImpossibleCombinationsStrategy.ImpossibleCombinationsMove s) {
            return new CellGroupHint(s);
        }

        if (step instanceof UnsatisfiedCombinationsStrategy.UnsatisfiedCombinationsMove s) {
            return new GroupedHint(s);
        }

        throw new IllegalStateException();
    }

    private void loadHints() {
        // Rebuilt from scratch on each call, so position is reset here too.
        items = new ArrayList<>();
        position = 0;

        StepSequence steps = state.steps;
        // When the steps start on the loaded board, no pruning stage changed anything, and the
        // summary comes first.
        if (steps.getStart().equals(puzzle)) {
            items.add(new ChainHint(steps));
            if (steps.skipsSummary()) {
                // The summary is skipped as the starting item but stays reachable with previous.
                position = 1;
            }
        } else {
            // Otherwise the pruning corrections come first, then the summary, unless the sequence
            // skips it.
            addPendingChanges(items);

            if (!steps.skipsSummary()) {
                items.add(new ChainHint(steps));
            }
        }

        // Example: two pruning items plus the summary give 3, so solver step 0 is at index 3.
        stepOffset = items.size();
        for (Step s : steps) {
            BaseHintPresenter hint = createHintItem(s);
            // Each item gets the boards on both sides of its step, which is how it later
            // highlights and reports what changed.
            hint.setPuzzles(s.getBefore(), s.getAfter());
            items.add(hint);
        }

        Board end = steps.getEnd();
        // After the last solver step, one more basic elimination is looked for on the end board
        // and appended as a final item when one exists.
        new EliminateCandidatesStrategy(RuleGroups.BASIC_ONLY, true)
                .findMove(end)
                .ifPresent(move -> addStep(end, (Move) move));

        Context context = getContext();
        // Setup runs only after the list is complete, including the trailing elimination item.
        items.forEach(i -> bindStep(context, (HintRenderer) i));
    }

    private void addStep(Board board, Move move) {
        // The move must be an EliminateCandidatesMove; any other type fails the cast here.
        items.add(new ReasoningHint((EliminateCandidatesMove) move, board));
    }

    private static void bindStep(Context context, HintRenderer item) {
        item.setup(context);
    }

    /**
     * Adds one item per pruning stage that changed its board, so zero to three items; equal
     * neighbours, including the same instance, add nothing.
     */
    private void addPendingChanges(List result) {
        if (!Objects.equals(puzzle, state.valuesPruned)) {
            result.add(new CountHint(puzzle, state.valuesPruned));
        }
        if (!Objects.equals(state.valuesPruned, state.candidatesPruned)) {
            result.add(new SimpleGroupHint(state.valuesPruned, state.candidatesPruned));
        }
        if (!Objects.equals(state.candidatesPruned, state.allPruned)) {
            result.add(new ValueGroupHint(state.candidatesPruned, state.allPruned));
        }
    }

    private boolean hasItems() {
        return items != null;
    }

    private boolean canGoPrevious() {
        return items != null && position > 0;
    }

    private void goPrevious() {
        if (canGoPrevious()) {
            position--;
            refreshView();
        }
    }

    private boolean canGoNext() {
        // Example: with 5 items the last index is 4, so at position 4 next is disabled.
        return items != null && position < items.size() - 1;
    }

    private void goNext() {
        if (canGoNext()) {
            position++;
            refreshView();
        }
    }

    private void refreshView() {
        var context = getContext();

        var holder = this.viewHolder;
        // Callers reach here only with a bound holder: the menu path checks it first and the
        // button listeners exist only while it is bound.
        Objects.requireNonNull(holder);

        holder.prevButton.setEnabled(canGoPrevious());
        holder.nextButton.setEnabled(canGoNext());
        holder.submitButton.setEnabled(hasItems());

        var item = (HintRenderer) items.get(position);
        Objects.requireNonNull(item);

        // add returns true only on the first display, so reset runs once per item per result.
        if (visitedItems.add(item)) {
            item.reset();
        }
        item.highlight(puzzleView);

        var fullText = new SpanBuilder();

        // Step counter, shown while a solver step is displayed.
        StepSequence steps = state.steps;
        // Only solver steps get a counter. Example: stepOffset 3 and 10 steps cover positions 3 to
        // 12; position 5 passes 3 and 10 to the format. Pruning items, the summary and the
        // trailing elimination get none.
        if (position >= stepOffset && position < stepOffset + steps.size()) {
            int currentStep = position - stepOffset;
            fullText.append(formatString(R.string.hint_step_count, currentStep + 1, steps.size()));
        }

        // Hint title.
        var title = item.getTitle();
        fullText.pushSpan(new StyleSpan(Typeface.BOLD)).append(formatText(title)).popSpan();
        fullText.append('\n');

        var summary = new HintMessageBuilder(context);
        // The item fills the builder; an empty result means no summary section at all.
        item.appendSummary(summary);

        // Summary text of the step.
        if (!summary.isEmpty()) {
            appendSeparator(fullText);
            appendLines(fullText, summary);
        }

        var details = new HintMessageBuilder(context);
        item.appendDetails(details);

        // Additional details.
        if (!details.isEmpty()) {
            appendSeparator(fullText);

            var detailsTitle = getString(R.string.hint_details);
            fullText.pushSpan(new StyleSpan(Typeface.BOLD)).append(detailsTitle).append('\n').popSpan();

            appendSeparator(fullText);
            // The bullet list is measured with the text view's own paint, so the indent matches
            // the rendered text.
            appendBulletList(fullText, details, holder.textView.getPaint());
        }

        // Each section ends with a newline; trimming removes the blank tail, and scrolling to the
        // top makes a new item start at its beginning. The parent must be a ScrollView or the cast
        // throws.
        holder.textView.setText(trimTrailingNewline(fullText.toSpannedString()));
        ((ScrollView) holder.textView.getParent()).setScrollY(0);

        updateHintVisibility();
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateHintVisibility();
    }

    private void updateHintVisibility() {
        // Heights are compared in dp, so the 250 threshold does not depend on screen density.
        var height = DensityUtils.pxToDp(getContext(), container.getHeight());
        var holder = viewHolder;
        // Menu mode needs a bound holder and a computed state; before that the panel keeps its own
        // visibility.
        boolean visible = holder != null && state != null && height < 250.0f;

        if (menuVisible != visible) {
            menuVisible = visible;
            if (holder != null) {
                // The panel is hidden in menu mode and shown otherwise; it changes only when the
                // mode flips.
                holder.container.setVisibility(menuVisible ? View.GONE : View.VISIBLE);
            }
        }

        // Runs on every call, not only on a mode change, because enabled states change with
        // position and onPrepareMenu must re-read them.
        getActivity().invalidateMenu();
    }

    /**
     * Scans back to the last character that is not a newline. Example: "A\n\n" becomes "A"; an
     * empty or all-newline text becomes "".
     */
    private CharSequence trimTrailingNewline(SpannedString spanned) {
        for (int i = spanned.length() - 1; i >= 0; i--) {
            if (spanned.charAt(i) != '\n') {
                return spanned.subSequence(0, i + 1);
            }
        }
        return "";
    }

    private void appendLines(SpanBuilder result, HintMessageBuilder items) {
        boolean first = true;
        // A small gap goes between lines but not before the first one; each line ends with its own
        // newline.
        for (String item : items) {
            if (!first) {
                appendSeparator(result);
            }
            result.append(formatText(item)).append('\n');
            first = false;
        }
    }

    /**
     * A newline scaled by fontScale makes a blank line that fraction of a full line high; 0.25
     * gives a quarter-height gap.
     */
    private void appendSpacing(SpanBuilder result, float fontScale) {
        result.pushSpan(new RelativeSizeSpan(fontScale)).append('\n').popSpan();
    }

    private void appendSeparator(SpanBuilder result) {
        appendSpacing(result, 0.25f);
    }

    private void appendBulletList(SpanBuilder result, HintMessageBuilder items, TextPaint paint) {
        // The shared paint is reused rather than allocated per render; it copies the view's paint
        // and shrinks to 0.9 to match the RelativeSizeSpan applied below.
        textPaint.set(paint);
        textPaint.setTextSize(paint.getTextSize() * 0.9f);
        float bulletWidth = textPaint.measureText(" \u2022 ");

        result.pushSpan(new RelativeSizeSpan(0.9f));

        for (String item : items) {
            // The first line gets no margin and the rest get the bullet's width, so wrapped lines
            // align under the text after the bullet rather than under the bullet.
            result.pushSpan(new LeadingMarginSpan.Standard(0, Math.round(bulletWidth)));
            result.append(" \u2022 ").append(formatText(item)).append('\n').popSpan();
        }

        result.popSpan();
    }

    private CharSequence formatText(String text) {
        // Flag 0 is the legacy HTML mode, so item strings may carry simple markup such as bold.
        return HtmlCompat.fromHtml(text, 0);
    }

    /**
     * Panel buttons share the menu's navigation, so both paths keep position and the display in
     * step.
     */
    private void onPreviousClicked(View view) {
        goPrevious();
    }

    private void onNextClicked(View view) {
        goNext();
    }

    private void onSubmitClicked(View view) {
        submitHint();
    }

    private void submitHint() {
        // The loaded board is the base; the registry works on this same instance through the
        // supplier, so the commands change the board that is saved.
        var board = new Board(puzzle);
        var hints = new CommandRegistry(() -> identity(board));
        // The existing history from slot 1 is restored first, so the new commands are added after
        // the player's earlier moves.
        hints.restore(session.getMemento(1));

        // Items are applied in list order; where two targets set the same cell, the later item's
        // value is the one that stays.
        for (HintRenderer item : (List<HintRenderer>) items) {
            item.findTarget()
                    .ifPresent(target -> applyUpdate(hints, target));
        }

        // Writes back the same slots that were read: board in 0, history in 1.
        session.putMementos(Map.of(0, board.saveTo(), 1, hints.toBytes()));
        if (board.isValidCached()) {
            session.markSolved();
        }

        GameDatabase.getInstance(getContext()).saveGame(session);
        // Closes the hint screen, telling the navigator the puzzle key and whether the board is
        // now valid.
        appStore.closeHint(session.getPuzzleKey(), board.isValidCached());
    }

    private static Board identity(Board board) {
        return board;
    }


    /**
     * Panel view holder; it registers itself with the injected master presenter when its view
     * exists and clears that link when the view is destroyed.
     */
    private static class HintScreenHolder extends BasePresenter {
        ViewGroup container;
        View prevButton;
        View nextButton;
        View submitButton;
        TextView textView;

        @Inject
        @Named("md:masterPresenter")
        private HintPresenter masterPresenter;

        @Override
        protected void onViewCreated(ViewFinder vf, Bundle savedInstanceState) {
            container = (ViewGroup) vf.findView(R.id.md_hintPanel);
            prevButton = vf.findView(R.id.md_prevButton);
            nextButton = vf.findView(R.id.md_nextButton);
            submitButton = vf.findView(R.id.md_submitButton);
            textView = (TextView) vf.findView(R.id.md_hintTextView);

            // These line-break calls exist only from API 23, so older devices keep the default
            // breaking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
                textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
            }

            bindViewHolder(masterPresenter, this);
        }

        @Override
        protected void onViewDestroyed() {
            bindViewHolder(masterPresenter, null);
        }
    }

    private void updateViewHolder(HintScreenHolder viewHolder) {
        // Before results exist a holder is not stored at all; the panel is only shown after items
        // are built, so binding happens afterwards.
        if (items == null) {
            return;
        }

        // The outgoing holder's buttons stop taking clicks, so a view being torn down cannot drive
        // navigation.
        if (this.viewHolder != null) {
            this.viewHolder.prevButton.setClickable(false);
            this.viewHolder.nextButton.setClickable(false);
            this.viewHolder.submitButton.setClickable(false);
        }

        this.viewHolder = viewHolder;

        if (viewHolder != null) {
            viewHolder.prevButton.setOnClickListener(this::onPreviousClicked);
            this.viewHolder.nextButton.setOnClickListener(this::onNextClicked);
            this.viewHolder.submitButton.setOnClickListener(this::onSubmitClicked);
            // The new holder is rendered at once with the current position.
            refreshView();
        }

        updateHintVisibility();
    }

    static void bindViewHolder(HintPresenter presenter, HintScreenHolder viewHolder) {
        presenter.updateViewHolder(viewHolder);
    }

    private static final class HintCache {
        /**
         * Access-ordered map. removeEldestEntry runs after each put; once the size reaches 10 the
         * eldest entry goes, so at most 9 states are kept. Lookups scan entries instead of calling
         * get, so hits do not change the order.
         */
        private final Map<Board, HintState> entries = new LinkedHashMap<Board, HintState>(4, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Board, HintState> eldest) {
                return size() >= 10;
            }
        };

        /**
         * Synchronized with the supplier inside the lock, so a second caller waits for a running
         * computation instead of starting its own.
         */
        public synchronized HintState getOrCompute(Board puzzle, Supplier<HintState> supplier) {
            for (Map.Entry<Board, HintState> entry : entries.entrySet()) {
                if (puzzle.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }

            HintState result = supplier.get();
            entries.put(puzzle, result);
            return result;
        }
    }

    /**
     * Immutable result of one computation: the three stage boards used by addPendingChanges and
     * the step sequence used for items.
     */
    private static final class HintState {
        final Board valuesPruned;
        final Board candidatesPruned;
        final Board allPruned;
        final StepSequence steps;

        public HintState(Board valuesPruned, Board candidatesPruned, Board allPruned, StepSequence steps) {
            this.valuesPruned = valuesPruned;
            this.candidatesPruned = candidatesPruned;
            this.allPruned = allPruned;
            // A reducible sequence is stored reduced, so every consumer sees the same, shorter
            // sequence.
            this.steps = steps.isReducible() ? steps.reduce() : steps;
        }
    }

    /**
     * Detail fragment shown while hints are computed; its holder binds nothing.
     */
    private static final class HintFragment extends PresenterBuilderBase {
        public HintFragment() {
            super(PresenterBuilderBase.builder(() -> createViewHolder()).layout(R.layout.hint_placeholder));
        }

        private static BasePresenter createViewHolder() {
            return new BlankHolder();
        }
    }

    /**
     * Detail fragment for the hint panel, whose holder wires buttons and text through the master
     * presenter.
     */
    private static final class HintScreenFragment extends PresenterBuilderBase {
        public HintScreenFragment() {
            super(PresenterBuilderBase.builder(() -> createViewHolder()).layout(R.layout.hint_panel));
        }

        private static BasePresenter createViewHolder() {
            return new HintScreenHolder();
        }
    }

    private static class BlankHolder extends BasePresenter {
        @Override
        protected void onViewCreated(ViewFinder vf, Bundle savedInstanceState) {
        }
    }

    /**
     * Forwards to isMarked; the instance helpers are reached by passing the presenter explicitly.
     */
    public static boolean isMarkedStatic(HintPresenter presenter, Board board, Board.Spot spot) {
        return presenter.isMarked(board, spot);
    }

    public static void markHinted(Board board, Board.Spot spot) {
        markHintedCells(board, spot);
    }

    public static void applyResult(HintPresenter presenter, AsyncResult result) {
        presenter.applyHintResult(result);
    }

    public static boolean isExcludedFrom(HintPresenter presenter, Board board, Board other, CellConstraint constraint) {
        return presenter.isExcludedBy(board, other, constraint);
    }

    public static boolean checkUnmarked(HintPresenter presenter, Board board, Board.Spot spot) {
        return presenter.isUnmarkedCell(board, spot);
    }

    public static boolean matchesValueOf(HintPresenter presenter, Board board, Board.Spot spot) {
        return presenter.matchesValue(board, spot);
    }

    public static boolean checkNotExcluded(HintPresenter presenter, Board board, Board other, CellConstraint constraint) {
        return presenter.isNotExcluded(board, other, constraint);
    }

    public static boolean checkDiffers(HintPresenter presenter, Board board, Board.Spot spot) {
        return presenter.differsValue(board, spot);
    }

    public static void applyUpdateStatic(CommandRegistry registry, Board board) {
        applyUpdate(registry, board);
    }

    /**
     * The argument order is swapped: snapshot is the source and board is the target being changed.
     */
    private static void applySnapshot(Board snapshot, Board board) {
        mergePuzzleState(board, snapshot);
    }

    // Makes the target board match the source board in values, candidates and combinations.
    private static void mergePuzzleState(Board target, Board source) {
        // A source cell with a value copies that value; otherwise the target's value is cleared
        // and the source's candidates are copied.
        for (Board.Spot spot : target.getCells()) {
            Board.Spot host = source.getCell(spot.getIndex());

            if (host.hasValue()) {
                spot.setValue(host.getValue());
            } else {
                spot.clearValue();
                spot.setCandidates(host.getCandidates());
            }
        }

        for (CellConstraint unit : target.getConstraints()) {
            Set targetEntries = target.getCombinations(unit);
            Set sourceEntries = source.getCombinations(unit);

            // Example: target {[1,2],[1,3]} and source {[1,3],[2,4]} add [2,4] and then remove
            // [1,2].
            if (!targetEntries.equals(sourceEntries)) {
                SetUtils.difference(sourceEntries, targetEntries).forEach(v -> addCandidateTo(target, unit, (SortedIntList) v));
                SetUtils.difference(targetEntries, sourceEntries).forEach(v -> removeCandidate(target, unit, (SortedIntList) v));

                // Re-reads the combinations after the edits; if the board did not take them
                // exactly, the merge throws instead of leaving a partial state.
                if (!target.getCombinations(unit).equals(sourceEntries)) {
                    throw new IllegalStateException();
                }
            }
        }
    }

    /**
     * Forwards to bindStep, which runs item setup with the context.
     */
    public static void bindStepHolder(Context context, HintRenderer step) {
        bindStep(context, step);
    }

    public static void addStepResult(HintPresenter presenter, Board board, Move step) {
        presenter.addStep(board, step);
    }

    public static void eliminateCandidatesIn(Board board, Board.Spot spot) {
        eliminateCandidates(board, spot);
    }

    private boolean differsValue(Board board, Board.Spot spot) {
        // Negation of hasSameValue, so "differs" means the candidates exclude the other board's
        // value.
        return !hasSameValue(spot, board);
    }

    private boolean matchesValue(Board board, Board.Spot spot) {
        return hasSameValue(spot, board);
    }

    private boolean isUnmarkedCell(Board board, Board.Spot spot) {
        return !isMarkedCell(spot, board);
    }

    private boolean isMarkedCell(Board.Spot spot, Board board) {
        // Compares values at the same index, whether or not the cells have candidates.
        return spot.getValue() == board.getCell(spot.getIndex()).getValue();
    }

    private boolean isMarked(Board board, Board.Spot spot) {
        return isMarkedCell(spot, board);
    }

    private boolean hasSameValue(Board.Spot spot, Board board) {
        // True when the cell has no candidates yet, or the other board's value at this index is
        // among them.
        return !spot.hasCandidates() || spot.getCandidates().contains(board.getCell(spot.getIndex()).getValue());
    }

    public static void clearMark(Board.Spot spot) {
        clearMarkCell(spot);
    }

    private boolean isNotExcluded(Board board, Board other, CellConstraint constraint) {
        return !isExcluded(board, constraint, other);
    }

    private boolean isExcludedBy(Board board, Board other, CellConstraint constraint) {
        return isExcluded(board, constraint, other);
    }

    private boolean isExcluded(Board board, CellConstraint unit, Board other) {
        // True when the other board's values for this unit, as a SortedIntList, are still among
        // this board's possible combinations.
        return board.getPossibleCombinations(unit).contains(new SortedIntList(other.getValues(unit)));
    }

    private static void clearMarkCell(Board.Spot spot) {
        spot.clearFlags(Board.SpotFlags.candidatesOnly);
    }

    /**
     * Clears the wrong value of the anchor and the candidates of every peer that passes
     * SpotFilter, so they are filled in again.
     */
    private static void markHintedCells(Board target, Board.Spot anchor) {
        anchor.clearFlags(Board.SpotFlags.valueOnly);
        // Peer indices are resolved on target, so the flags change on target's own cells.
        anchor.getPeers().stream()
                .map(target::getCell)
                .filter(new SpotFilter())
                .forEach(HintPresenter::setCellFixed);
    }

    private static void applyUpdate(CommandRegistry registry, Board snapshot) {
        // Each target becomes one command whose action merges the snapshot into the board the
        // registry hands it.
        registry.execute(new DeltaCommand(restored -> applySnapshot(snapshot, restored)));
    }

    public static void addCandidate(Board source, CellConstraint unit, SortedIntList values) {
        addCandidateTo(source, unit, values);
    }

    private static void removeCandidate(Board source, CellConstraint unit, SortedIntList values) {
        // Removes a whole combination from the unit, not a single candidate.
        source.removeCombination(unit, values);
    }

    /**
     * Clears the candidates of the anchor; peers passing SpotFilter get theirs cleared too.
     */
    private static void eliminateCandidates(Board target, Board.Spot anchor) {
        anchor.clearFlags(Board.SpotFlags.candidatesOnly);
        anchor.getPeers().stream()
                .map(target::getCell)
                .filter(new SpotFilter())
                .forEach(HintPresenter::clearMarkCell);
    }

    public static void markCellFixed(Board.Spot spot) {
        setCellFixed(spot);
    }

    private static void setCellFixed(Board.Spot spot) {
        // Clears the same candidatesOnly flag as clearMarkCell.
        spot.clearFlags(Board.SpotFlags.candidatesOnly);
    }

    public static void removeCandidateFrom(Board source, CellConstraint unit, SortedIntList values) {
        removeCandidate(source, unit, values);
    }

    private static void addCandidateTo(Board source, CellConstraint unit, SortedIntList values) {
        // Adds a whole combination to the unit; mergePuzzleState uses this for combinations the
        // source has and the target lacks.
        source.addCombination(unit, values);
    }
}
