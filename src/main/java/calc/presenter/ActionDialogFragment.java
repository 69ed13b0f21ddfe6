package calc.presenter;

import ui.OptionalInjection;

import dialog.BaseDialogFragment;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.b_2;

import inject.InjectionKey;
import inject.Injected;

import core.StringIds;

/**
 * Every argument is optional. A title or message of 0 is left out, and a button id of 0 falls back
 * to ok.
 */
public class ActionDialogFragment extends BaseDialogFragment {
  @Injected
  @OptionalInjection
  @InjectionKey("dgm:handler")
  private ActionListener handler;

  /**
   * The handler may be absent because its injection is optional. In that case the button only
   * closes the dialog.
   */
  private void onActionClicked(DialogInterface dialog, int which) {
    if (handler != null) {
      handler.onAction();
    }
  }

  @Override
  public Dialog createDialog() {
    b_2.a_2 builder = new b_2.a_2(L());
    int titleId = K().getInt("titleResId");
    if (titleId != 0) {
      builder.q(titleId);
    }
    int messageId = K().getInt("messageResId");
    if (messageId != 0) {
      builder.g(messageId);
    }
    int buttonId = K().getInt("actionButtonResId");
    if (buttonId == 0) {
      buttonId = StringIds.ok;
    }
    builder.m(buttonId, this::onActionClicked);

    return builder.a();
  }

  public interface ActionListener {
    void onAction();
  }
}
