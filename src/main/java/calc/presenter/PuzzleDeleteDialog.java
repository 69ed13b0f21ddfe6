/*
 * Builds a two-button AlertDialog: Continue passes the URI read from the arguments to the injected
 * handler, and Cancel, having no listener, only closes the dialog.
 */
package calc.presenter;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import app.puzzle.game.PuzzleUri;
import core.R;
import dialog.BaseDialogFragment;
import inject.InjectionKey;
import inject.Injected;

/**
 * Asks before a puzzle in progress is opened from the new-game screen; Continue hands the puzzle
 * ("puzzleUri" argument) to the handler injected under "dgm:handler".
 */
public class PuzzleDeleteDialog extends BaseDialogFragment {

    /**
     * Must be injected before Continue is tapped, because the button calls it directly.
     */
    @Injected
    @InjectionKey("dgm:handler")
    private PuzzleActionHandler handler;

    @Override
    public Dialog createDialog() {
        // requireArguments throws IllegalStateException when the dialog has no arguments. The URI
        // is read once and captured by the button's listener.
        PuzzleUri puzzleUri = requireArguments().getParcelable("puzzleUri");
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.delete_puzzle_message)
                .setPositiveButton(R.string.continue_game, (dialog, which) -> handler.onPuzzleAction(puzzleUri))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface PuzzleActionHandler {
        void onPuzzleAction(PuzzleUri uri);
    }
}
