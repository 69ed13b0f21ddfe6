package calc.presenter;

import dialog.BaseDialogFragment;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.b_2;

import inject.InjectionKey;
import inject.Injected;

import core.StringIds;

/**
 * The handler is injected under "dgm:handler" and is not marked optional.
 */
public class ConfirmDialogFragment extends BaseDialogFragment {
  @Injected
  @InjectionKey("dgm:handler")
  private ConfirmHandler handler;

  /**
   * There is no null check here, so the handler must have been injected before the confirm button
   * is pressed.
   */
  private void onConfirmClicked(DialogInterface dialog, int which) {
    handler.onConfirm();
  }

  @Override
  public Dialog createDialog() {
    b_2.a_2 builder = new b_2.a_2(L())
        .g(StringIds.confirmMessage)
        .m(StringIds.confirmButton, this::onConfirmClicked)
        .j(android.R.string.cancel, null);
    return builder.a();
  }

  public interface ConfirmHandler {
    void onConfirm();
  }
}
