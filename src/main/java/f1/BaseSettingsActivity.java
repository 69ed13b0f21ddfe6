/*
 * Hosts a stack of preference screens in the window's content area. onCreate puts the main
 * fragment there under a fixed tag, but only on the first creation. Each preference click that
 * names a fragment goes to createFragmentFor, and a non-null result replaces the current screen
 * and is pushed on the back stack. Subclasses supply both factories and build their screens from
 * SettingsFragment, which loads its XML and sets the activity title on every resume.
 */
package f1;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * A settings activity: it shows the main preference fragment and opens a sub-screen fragment for
 * each preference that names one in its fragment attribute.
 */
public abstract class BaseSettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    private static final String TAG_MAIN = "settings:main";

    protected abstract PreferenceFragmentCompat createMainFragment();

    /**
     * The fragment of the sub-screen named key, or null if there is none.
     */
    protected abstract PreferenceFragmentCompat createFragmentFor(String key);

    /**
     * The main fragment, also while a sub-screen covers it.
     */
    protected Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG_MAIN);
    }

    protected Fragment getCurrentFragment() {
        // Whatever sits in the content container: the open sub-screen if there is one, otherwise
        // the main screen.
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, createMainFragment(), TAG_MAIN)
                    .commit();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // The string in the preference's fragment attribute serves as the key for the subclass
        // factory.
        PreferenceFragmentCompat fragment = createFragmentFor(pref.getFragment());
        // Returning false tells the caller that this activity did not handle the click.
        if (fragment == null) {
            return false;
        }

        // On the back stack, so back returns to the screen that opened it.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(pref.getKey())
                .commit();
        return true;
    }

    /**
     * A screen of preferences from an XML resource; the activity shows its title while it is
     * showing.
     */
    public abstract static class SettingsFragment extends PreferenceFragmentCompat {
        private final int titleRes;
        private final int preferencesRes;

        protected SettingsFragment(int titleRes, int preferencesRes) {
            this.titleRes = titleRes;
            this.preferencesRes = preferencesRes;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey is passed through, so the same XML can be opened at a nested screen.
            setPreferencesFromResource(preferencesRes, rootKey);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Setting the title on resume rather than once means that popping a sub-screen puts
            // the parent screen's title back.
            requireActivity().setTitle(titleRes);
        }

        /**
         * Removes the preference with this key from its group, if the screen holds it.
         */
        protected void removePreference(String key) {
            Preference preference = findPreference(key);
            if (preference != null) {
                preference.getParent().removePreference(preference);
            }
        }
    }
}
