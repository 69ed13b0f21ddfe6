/*
 * One-button dialog whose title, message and button label come from fragment arguments. Pressing
 * the button calls an optionally injected ActionListener.
 */
package calc.presenter;

import ui.OptionalInjection;

import dialog.BaseDialogFragment;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import inject.InjectionKey;
import inject.Injected;

import core.R;

public class ActionDialogFragment extends BaseDialogFragment {
  /**
   * Optional, so it may be null. ConfirmDialogFragment uses the same "dgm:handler" key.
   */
  @Injected
  @OptionalInjection
  @InjectionKey("dgm:handler")
  private ActionListener handler;

  private void onActionClicked(DialogInterface dialog, int which) {
    if (handler != null) {
      handler.onAction();
    }
  }

  @Override
  public Dialog createDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    // requireArguments throws if no arguments were set. getInt returns 0 for a missing key, so 0
    // means no title; the message works the same way.
    int titleId = requireArguments().getInt("titleResId");
    if (titleId != 0) {
      builder.setTitle(titleId);
    }
    int messageId = requireArguments().getInt("messageResId");
    if (messageId != 0) {
      builder.setMessage(messageId);
    }
    int buttonId = requireArguments().getInt("actionButtonResId");
    // A missing or zero button label falls back to the OK string, so the dialog always has one
    // button.
    if (buttonId == 0) {
      buttonId = R.string.ok;
    }
    // There is no negative button, so this positive button is the only action.
    builder.setPositiveButton(buttonId, this::onActionClicked);

    return builder.create();
  }

  public interface ActionListener {
    void onAction();
  }
}
