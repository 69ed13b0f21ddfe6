/*
 * Runs the screen shown after a puzzle is solved. It loads the saved game named by the "puzzleUri"
 * argument, shows the board and the solve time, and replays the solving history on the board in a
 * loop. The replay rebuilds a CommandRegistry from the saved memento and rewinds it. After that,
 * nextHistoryStep and rewindPuzzle reschedule each other on the presenter's Handler: redo a step
 * every 150 ms until the history ends, hold for 5 s, animate a clear, then start again.
 * onDestroyView removes every posted callback, which is what ends the loop.
 */
package calc.presenter;

import app.commands.CommandRegistry;
import app.core.StringIdsGroupF;
import app.core.ViewIds;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleUri;
import app.spot.Board;

import inject.Injected;

import logging.Logger;
import logging.LoggerFactory;

import text.TextFormatter;
import time.TimeFormat;

import ui.BasePresenter;
import ui.ViewFinder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import calc.app.Navigator;
import calc.widget.CalcPuzzleView;

import java.util.Objects;

/**
 * Handler for the screen shown after user won the game.
 */
public class CongratsPresenter extends BasePresenter {

    private static final Logger log = LoggerFactory.getLogger("CongratsPresenter");

    /**
     * Used only by the close button to leave this screen.
     */
    @Injected
    private Navigator settings;

    /**
     * One board shared by the view, which draws it, and the stepper, which replays commands on it
     * through getPuzzle.
     */
    private Board puzzle;

    private CalcPuzzleView puzzleView;

    /**
     * Redo and rewind history over puzzle, built in onViewCreated; the replay callbacks are only
     * posted after it exists.
     */
    private CommandRegistry stepper;

    /**
     * Handler that carries the whole replay loop; all delays below are posted on it.
     */
    private Handler handler;

    /**
     * True when cell differs from the spot at the same position on state; MismatchPredicate uses
     * this to compare a live board with a snapshot.
     */
    public static boolean isCellOutOfPlace(
            final Board state,
            final Board.Spot cell
    ) {
        return isMismatch(state, cell);
    }

    /**
     * True if any spot of state differs from its counterpart in prev, meaning the board changed
     * visibly since the snapshot.
     */
    private boolean hasMismatchAgainst(
            final Board state,
            final Board prev
    ) {
        return state.getAllSpots().stream().anyMatch(
                new MismatchPredicate(prev)
        );
    }

    private static boolean isMismatch(
            final Board state,
            final Board.Spot cell
    ) {
        return cell.equals(state.getSpotAt(cell.getPosition())) == false;
    }

    private Board getPuzzle() {
        return puzzle;
    }

    private void clearPuzzle() {
        puzzle.resetAll();
    }

    /**
     * Advances the replay by one visible change. It snapshots the board, then redoes commands
     * until some cell differs from the snapshot, so commands that change nothing on screen do not
     * each cost a frame. Example: if the next three commands leave the board as it was and the
     * fourth sets a value, all four run in this one call.
     */
    private void nextHistoryStep() {
        log.trace("nextHistoryStep()");
        if (stepper.canRedo()) {
            final Board prev = new Board(puzzle);
            do {
                // Stops at the end of the history even when nothing changed; otherwise the loop
                // could not end.
                if (stepper.canRedo() == false) break;
                stepper.redo();
            } while (hasMismatchAgainst(puzzle, prev) == false);
        }
        // While history remains, the next frame follows in 150 ms. At the end, the finished board
        // stays for 5 s before the cycle restarts.
        if (stepper.canRedo())
            handler.postDelayed(() -> nextHistoryStep(), 150L);
        else
            handler.postDelayed(() -> rewindPuzzle(), 5000L);
    }

    /**
     * Starts a new cycle: the history is rewound, non-final cells are cleared one by one over
     * about 200 ms, and the replay resumes 1200 ms after this call.
     */
    private void rewindPuzzle() {
        log.trace("rewindPuzzle()");
        stepper.rewind();
        puzzleView.startCellFlare(200);
        long numCells = puzzle.getAllSpots().stream().count();
        int i = 0;
        // Clearing of the cells is spread evenly over 200 ms.
        for (Board.Spot cell : (Iterable<Board.Spot>) puzzle.getAllSpots()) {
            int time = i++;
            // The delay grows with the cell index. With 16 cells, the ninth cell (time 8) clears
            // at 200 * 8 / 16 = 100 ms. numCells is non-zero whenever this loop body runs.
            long delay = (200L * time) / numCells;
            if (!cell.isFinal())
                handler.postDelayed(() -> cell.clear2(), delay);
        }
        // Runs when the staggered clears finish, resetting the whole board.
        handler.postDelayed(() -> clearPuzzle(), 200L);
        handler.postDelayed(() -> nextHistoryStep(), 1200L);
    }

    @Override
    protected void onViewCreated(@NonNull ViewFinder derived, @Nullable Bundle state) {
        log.debug("onAttach(layout={}, state={})", derived, state);

        Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle(StringIdsGroupF.title_congrats);

        derived.setOnClickAction(ViewIds.close_button, settings::closeCongrats);

        // The argument is required; without it no game can be loaded, so the screen fails at once.
        final PuzzleUri puzzleUri = getArgs().getParcelable("puzzleUri");
        if (puzzleUri == null) throw new IllegalStateException();
        final Context context = getContext();
        GameState gameState = GameDatabase.getInstance(context).loadGame(puzzleUri);
        puzzle = gameState.getPuzzle(context);

        puzzleView = (CalcPuzzleView) derived.findView(ViewIds.congrats_puzzle);
        puzzleView.setZoomEnabled(false);
        puzzleView.setPuzzle(puzzle);

        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) puzzleView.getLayoutParams();
        // Keeps the view's shape in the ConstraintLayout matching the puzzle's own proportions.
        layoutParams.dimensionRatio = String.valueOf(puzzleView.getIntrinsicAspectRatio());

        ((TextView) derived.findView(ViewIds.congrats_text)).setText(
                TextFormatter.format(formatString(StringIdsGroupF.congrats_time, TimeFormat.formatDuration(gameState.getTimerValue())))
        );

        // The registry reads the board through getPuzzle, so puzzle must already be loaded. The
        // restored history is rewound before the first redo.
        stepper = new CommandRegistry(this::getPuzzle);
        stepper.restore(gameState.getMemento(1));
        stepper.rewind();

        handler = getHandler();
        // First replay step comes 600 ms after the view is set up.
        handler.postDelayed(() -> nextHistoryStep(), 600L);
    }

    @Override
    protected void onDestroyView(@NonNull ViewFinder derived) {
        // Drops every pending replay and clear callback, so none runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
