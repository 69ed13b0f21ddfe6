/*
 * Shows a ListPreference's choices as a single-choice list built from an inflated preference
 * screen and writes the tapped choice back to the preference. onCreate inflates the screen and
 * picks the starting index, either from the stored value or from saved state.
 * onPrepareDialogBuilder turns the screen's titles into the list, and a tap records the index,
 * reports a positive click and dismisses. onDialogClosed then maps the index back to a key and
 * stores it if the change listener accepts it. clickedIndex is the one piece of state all these
 * steps share.
 */
package f1;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceScreen;

/**
 * The dialog of a ListPreference whose choices come from a preference screen resource: each
 * preference of that screen is one choice, showing its title and standing for the value in its
 * key. A tap on a choice stores it and closes the dialog.
 */
public class PreferenceScreenDialog extends PreferenceDialogFragmentCompat {

    private static final String ARG_SCREEN = "screen";
    private static final String SAVE_STATE_INDEX = "PreferenceScreenDialog.index";

    private PreferenceScreen choices;
    private int clickedIndex;

    /**
     * Puts the preference key under ARG_KEY, which the base class reads to find the preference,
     * and the screen resource id under ARG_SCREEN for onCreate.
     */
    public static PreferenceScreenDialog newInstance(String key, int screenRes) {
        PreferenceScreenDialog dialog = new PreferenceScreenDialog();
        Bundle args = new Bundle(2);
        args.putString(ARG_KEY, key);
        args.putInt(ARG_SCREEN, screenRes);
        dialog.setArguments(args);
        return dialog;
    }

    private ListPreference getListPreference() {
        return (ListPreference) getPreference();
    }

    private String valueAt(int index) {
        return choices.getPreference(index).getKey();
    }

    /**
     * Searches the screen's keys in order and returns -1 when the current value matches no key,
     * which leaves the list with nothing checked.
     */
    private int indexOf(String value) {
        for (int i = 0; i < choices.getPreferenceCount(); i++) {
            if (valueAt(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListPreference preference = getListPreference();
        choices = preference.getPreferenceManager()
                .inflateFromResource(requireContext(), requireArguments().getInt(ARG_SCREEN), null);
        // The stored value is consulted only on first creation; after recreation the index saved
        // in onSaveInstanceState is used, defaulting to -1 when absent.
        if (savedInstanceState == null) {
            clickedIndex = indexOf(preference.getValue());
        } else {
            clickedIndex = savedInstanceState.getInt(SAVE_STATE_INDEX, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_STATE_INDEX, clickedIndex);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        CharSequence[] titles = new CharSequence[choices.getPreferenceCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = choices.getPreference(i).getTitle();
        }
        builder.setSingleChoiceItems(titles, clickedIndex, this::onChoiceClicked);
        // The tap on a choice closes the dialog, so it has no positive button.
        builder.setPositiveButton(null, null);
    }

    private void onChoiceClicked(DialogInterface dialog, int which) {
        clickedIndex = which;
        // Counts as the positive button, so onDialogClosed stores the choice.
        onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Index -1 (no tap and no matching stored value) stores nothing even on a positive result,
        // and a change listener that returns false vetoes the write.
        if (positiveResult && clickedIndex >= 0) {
            String value = valueAt(clickedIndex);
            ListPreference preference = getListPreference();
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }
}
