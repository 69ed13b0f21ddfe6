/*
 * Builds the About dialog from an HTML string filled with the app name, version name, a year range
 * and a privacy policy address, then makes the links in it tappable. onDialogCreated works on the
 * dialog that createDialog returns, looking up its message view.
 */
package calc.presenter;

import dialog.BaseDialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import core.R;

import app.graphics.AppVersion;
import app.graphics.YearRange;

import text.TextFormatter;

public class AboutDialogFragment extends BaseDialogFragment {

  @Override
  public Dialog createDialog() {
    final Context context = requireContext();
    final String appName = getString(R.string.app_name);
    // The start year is 2021 and the second argument is a fixed long value; YearRange decides the
    // text that comes out.
    final String years = YearRange.formatYearRange(2021, 1719926045289L);
    final String privacyUrl = "https://www.iubenda.com/privacy-policy/POLICY_ID";
    // The aboutMessage resource takes four format arguments in this order: app name, version name,
    // years, policy address. fromHtml turns its markup into spans.
    final Spanned message = TextFormatter.fromHtml(getString(R.string.aboutMessage, appName, AppVersion.getVersionName(context), years, privacyUrl));
    // A null listener on the positive button means it only closes the dialog.
    return new AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(R.string.ok, null)
        .create();
  }

  @Override
  protected void onDialogCreated(Dialog dialog) {
    TextView messageView = dialog.findViewById(android.R.id.message);
    // Without LinkMovementMethod the links in the spanned message are drawn but do nothing when
    // tapped.
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
  }
}
