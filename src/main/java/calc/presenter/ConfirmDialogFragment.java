/*
 * Confirmation dialog with a fixed message. It has a confirm button that calls the injected
 * ConfirmHandler and a cancel button that only closes the dialog.
 */
package calc.presenter;

import dialog.BaseDialogFragment;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import inject.InjectionKey;
import inject.Injected;

import core.R;

public class ConfirmDialogFragment extends BaseDialogFragment {
  /**
   * Not marked optional, unlike the handler in ActionDialogFragment, and onConfirmClicked calls it
   * directly.
   */
  @Injected
  @InjectionKey("dgm:handler")
  private ConfirmHandler handler;

  private void onConfirmClicked(DialogInterface dialog, int which) {
    handler.onConfirm();
  }

  @Override
  public Dialog createDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
        .setMessage(R.string.confirmMessage)
        .setPositiveButton(R.string.confirmButton, this::onConfirmClicked)
        .setNegativeButton(android.R.string.cancel, null);
    return builder.create();
  }

  public interface ConfirmHandler {
    void onConfirm();
  }
}
