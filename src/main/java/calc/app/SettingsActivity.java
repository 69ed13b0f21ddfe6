/*
 * Hosts the settings screens and wires them to the ad-free product and to ad consent. The activity
 * loads the product before any fragment is created. It listens for a purchase, which hides the ads
 * entries, and for failures, which show a dialog. Each fragment binds a recorder to every leaf
 * preference so that changes reach ThemeHolder, and further listeners are chained onto it instead
 * of replacing it. The ads screen shows or removes the consent entry, reopens the consent form
 * when the recorded consent is of type no consent, offers the purchase after that form is
 * dismissed, and enables the mute policy only while muting is on.
 */
package calc.app;

import billing.HighlightState;
import billing.Product;

import consent.ConsentInfo;
import consent.ConsentManager;
import consent.ConsentRequirement;
import consent.ConsentType;

import logging.Logger;
import logging.LoggerFactory;


import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import f1.BaseSettingsActivity;
import f1.PreferenceScreenDialog;

import java.util.Objects;

import messages.Message;
import messages.MessageBar;

import java.util.ArrayList;
import java.util.List;

import app.core.AdFreeCache;
import app.core.AnalyticsEvents;
import core.R;
import app.core.XmlIds;

public class SettingsActivity extends BaseSettingsActivity {
    private static final Logger LOG = LoggerFactory.getLogger("SettingsActivity");

    /**
     * Created lazily by getMessageHost and null until the first message.
     */
    private MessageBar messageHost;
    /**
     * Holds the ad-free product from AdFreeCache. Both fragments read it in their onCreate, so it
     * must be set before they are created.
     */
    private Product consentManager;

    private void handleAdFreePurchased() {
        LOG.debug("onAdFreePurchased()");

        // Ads have been removed: hide the ads preference and leave the ads screen.
        {
            // The ads entry is removed from the main list whether or not it is on screen, and an
            // open ads screen is left because the purchase it offers is done.
            var fragment = getMainFragment();
            if (fragment instanceof MainSettingsFragment) {
                ((MainSettingsFragment) fragment).hideAdsPreference();
            }
        }

        {
            var fragment = getCurrentFragment();
            if (fragment instanceof AdsSettingsFragment) {
                onBackPressed();
            }
        }

        // The text combines the purchase message with the ad-free label string.
        var message = getString(R.string.ad_free_purchased_message, getString(R.string.ad_free));
        getMessageHost().show(new Message.Builder()
                .setText(message)
                .setImportant(true)
                .build());
    }

    private void handlePurchaseFailed(boolean itemAlreadyOwned) {
        // itemAlreadyOwned is only logged; both cases show the same dialog.
        LOG.debug("onPurchaseFailed(itemAlreadyOwned={})", itemAlreadyOwned);
        showMessageRes(R.string.purchase_failed_message);
    }

    private void showMessageRes(int messageRes) {
        showMessage(getText(messageRes));
    }

    private void showMessage(CharSequence message) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    MessageBar getMessageHost() {
        // Built once, on first use, on the activity's content root, which is cast to FrameLayout.
        if (messageHost == null) {
            var rootView = (FrameLayout) findViewById(android.R.id.content);

            messageHost = new MessageBar.Builder()
                    .setRootView(rootView)
                    .build();
        }

        return messageHost;
    }

    @Override
    public void onBackPressed() {
        // Tracking is read again on each back press, so a change made on these screens applies to
        // the navigation event sent next.
        var theme = settings.ThemeHolder.from(this);
        AnalyticsEvents.setTracking(theme.isTrackingEnabled());
        AnalyticsEvents.sendBackNavigation();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // consentManager is set before super.onCreate because fragments created or restored during
        // it read activity.consentManager in onCreate.
        var adFreeProduct = AdFreeCache.getInstance(this);
        consentManager = adFreeProduct.getAdFreeProduct();
        super.onCreate(savedInstanceState);

        // Registered after super.onCreate, with this activity as the owner of each listener.
        consentManager.addOnPurchasedListener(this, this::handleAdFreePurchased);
        adFreeProduct.addPurchaseFailedListener(this, this::handlePurchaseFailed);
    }

    @Override
    protected androidx.preference.PreferenceFragmentCompat createMainFragment() {
        return new MainSettingsFragment();
    }

    @Override
    protected androidx.preference.PreferenceFragmentCompat createFragmentFor(String key) {
        // Only the ads key has its own screen; any other key yields null.
        switch (key) {
            case "calc.prefs.PREFS_ADS":
                return new AdsSettingsFragment();
        }

        return null;
    }

    public static final class MainSettingsFragment extends BasePreferenceFragment {
        public MainSettingsFragment() {
            super(R.string.settings_title, XmlIds.settings);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            var activity = (SettingsActivity) requireActivity();
            // Removes the ads entry when the product is already purchased, matching what
            // handleAdFreePurchased does later.
            if (activity.consentManager.getCurrentValue().isPurchased()) {
                hideAdsPreference();
            }

            // Hybrid input and the developer options category are always removed; the licenses
            // entry is removed only when the licenses asset does not exist.
            removePreference("use_hybrid_input");

            if (LicensesActivity.hasLicensesAsset(activity)) {
                findPreference("licenses").setOnPreferenceClickListener(pref -> openLicenses(activity, pref));
            } else {
                removePreference("licenses");
            }

            removePreference("category_developer_options");
        }

        @Override
        public void onDisplayPreferenceDialog(Preference preference) {
            String key = preference.getKey();
            if (Objects.equals(key, "app_language")) {
                // The tag is per key. If a dialog with it is already shown, a second tap does
                // nothing instead of stacking a second dialog.
                String tag = "calc.app.DIALOG_FRAGMENT_" + key;
                if (getParentFragmentManager().findFragmentByTag(tag) != null) {
                    return;
                }

                var dialog = PreferenceScreenDialog.newInstance(key, XmlIds.app_language);
                // Targets this fragment so the dialog can reach it.
                dialog.setTargetFragment(this, 0);
                dialog.show(getParentFragmentManager(), tag);
            } else {
                super.onDisplayPreferenceDialog(preference);
            }
        }

        private static boolean openLicenses(SettingsActivity activity, Preference preference) {
            activity.startActivity(new Intent(activity, LicensesActivity.class));
            // Returns true to mark the click as handled.
            return true;
        }

        void hideAdsPreference() {
            removePreference("ads");
        }
    }

    public static final class AdsSettingsFragment extends BasePreferenceFragment {
        public AdsSettingsFragment() {
            super(R.string.ads_settings_title, XmlIds.settings_ads);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            var activity = (SettingsActivity) requireActivity();
            findPreference("item_remove_ads").setOnPreferenceClickListener(pref -> onRemoveAdsClicked(activity, pref));
            // The consent entry exists only when ConsentManager reports consent as required.
            if (isConsentRequired()) {
                var pref = findPreference("eu_user_consent");
                var decorationHost = ConsentManager.getInstance(activity);
                var consentInfo = decorationHost.getConsentStatus();
                Runnable showConsentForm = () -> showConsentForm(activity, decorationHost);
                // Bound to this fragment's lifecycle, so the summary follows every consent status
                // update while the fragment is alive.
                consentInfo.observe(
                        this,
                        consentInfo2 -> applyConsentResult(pref, showConsentForm, (ConsentInfo) consentInfo2));

                // A tap marks consent as accepted before the form is shown again.
                pref.setOnPreferenceClickListener(pref2 -> onConsentFormClicked(activity, decorationHost, showConsentForm, pref2));
            } else {
                removePreference("eu_user_consent");
            }

            final var mutePref = (TwoStatePreference) findPreference("mute_ads");
            final var mutePolicyPref = (ListPreference) findPreference("mute_ads_policy");
            // The policy entry is first set from the toggle's current state, then kept in step
            // with it. addChangeListener chains onto the recording listener bound in super.onCreate
            // instead of replacing it.
            updateMuteAdsPolicy(mutePolicyPref, mutePref.isChecked());
            addChangeListener(
                    mutePref,
                    (pref, newValue) -> onMuteAdsChanged(mutePolicyPref, pref, newValue));

            // The purchase entry is removed when the product is not available, so the click
            // listener set above never fires.
            if (!activity.consentManager.getCurrentValue().isAvailable()) {
                removePreference("item_remove_ads");
            }
        }

        private static boolean onRemoveAdsClicked(SettingsActivity activity, Preference p) {
            // Returns false while the activity is finishing, so no purchase starts from a closing
            // screen.
            if (activity.isFinishing()) {
                return false;
            }

            var consentManager = activity.consentManager;
            var privacyOptions = consentManager.getCurrentValue();
            privacyOptions.purchase(activity);
            return true;
        }

        private boolean isConsentRequired() {
            var activity = (androidx.appcompat.app.AppCompatActivity) requireActivity();
            var decorationHost = ConsentManager.getInstance(activity);
            return decorationHost.isRequired();
        }

        private void showConsentForm(SettingsActivity activity, ConsentManager decorationHost) {
            var privacyOptions = activity.consentManager.getCurrentValue();
            // The dismiss callback starts the purchase only when the product is available;
            // otherwise no callback is passed.
            Runnable onDismissListener =
                    privacyOptions.isAvailable()
                            ? () -> launchPurchase(privacyOptions, activity)
                            : null;
            decorationHost.showConsentForm(getString(R.string.ad_free), onDismissListener);
        }

        private static void applyConsentResult(
                final Preference pref, Runnable showConsentForm, final ConsentInfo consentInfo) {
            pref.setSummary(consentInfo.getConsentType().getSummary());
            // The form reopens when the status reports consent obtained but of type NO_CONSENT, so
            // every later status update in that state shows it again.
            if (consentInfo.getRequirement() == ConsentRequirement.CONSENT_OBTAINED
                    && consentInfo.getConsentType() == ConsentType.NO_CONSENT) {
                showConsentForm.run();
            }
        }

        private static boolean onConsentFormClicked(
                SettingsActivity activity,
                ConsentManager decorationHost,
                Runnable showConsentForm,
                Preference p) {
            if (activity.isFinishing()) {
                return false;
            }

            decorationHost.setConsentAccepted(true);
            showConsentForm.run();
            return true;
        }

        private static void launchPurchase(HighlightState privacyOptions, SettingsActivity activity) {
            privacyOptions.purchase(activity);
        }

        /**
         * Always accepts the change. The policy entry follows the new value, not the stored one,
         * because the stored value is not yet updated during this callback.
         */
        private boolean onMuteAdsChanged(
                ListPreference mutePolicyPref, Preference p, Object newValue) {
            updateMuteAdsPolicy(mutePolicyPref, newValue);
            return true;
        }

        private void updateMuteAdsPolicy(Preference mutePolicyPref, Object newValue) {
            // Enabled only for Boolean.TRUE; false, null or any non-Boolean value disables it.
            mutePolicyPref.setEnabled(Boolean.TRUE.equals(newValue));
        }
    }

    /**
     * Base for both screens. getPreferenceScreen must already be filled when super.onCreate
     * returns, because the binding walks it right after.
     */
    private abstract static class BasePreferenceFragment extends BaseSettingsActivity.SettingsFragment {
        BasePreferenceFragment(int title, int category) {
            super(title, category);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Preference.OnPreferenceChangeListener preferenceChangeListener = this::recordPreferenceChange;
            bindChildren(getPreferenceScreen(), preferenceChangeListener);
        }

        /**
         * Reports the changed key to ThemeHolder and always accepts the change; preferences
         * without a key are skipped.
         */
        private boolean recordPreferenceChange(Preference pref, Object newValue) {
            final String key = pref.getKey();
            if (key != null) {
                final var themeHolder = settings.ThemeHolder.from(requireContext());
                themeHolder.recordChange(key);
            }
            return true;
        }

        /**
         * Recurses into groups so nested categories are covered, and binds only leaf preferences;
         * groups themselves get no listener.
         */
        private void bindChildren(PreferenceGroup grp, Preference.OnPreferenceChangeListener preferenceChangeListener) {
            var n = grp.getPreferenceCount();
            for (var i = 0; i < n; i++) {
                var child = grp.getPreference(i);
                if (child instanceof PreferenceGroup) {
                    bindChildren((PreferenceGroup) child, preferenceChangeListener);
                } else {
                    addChangeListener(child, preferenceChangeListener);
                }
            }
        }

        /**
         * Keeps any existing listener: the first is set directly, a second wraps both in
         * PreferenceChangeListeners, and later ones join that list. Example: mute_ads gets the
         * recorder and then onMuteAdsChanged, and both run in that order.
         */
        void addChangeListener(Preference pref, Preference.OnPreferenceChangeListener listener) {
            var prev = pref.getOnPreferenceChangeListener();
            if (prev == null) {
                pref.setOnPreferenceChangeListener(listener);
            } else if (prev instanceof PreferenceChangeListeners) {
                ((PreferenceChangeListeners) prev).addListener(listener);
            } else {
                var listeners = new PreferenceChangeListeners();
                listeners.addListener(prev);
                listeners.addListener(listener);
                pref.setOnPreferenceChangeListener(listeners);
            }
        }
    }

    /**
     * Runs its listeners in insertion order and stops at the first one that returns false; that
     * false rejects the change, and the later listeners are not called.
     */
    private static final class PreferenceChangeListeners implements Preference.OnPreferenceChangeListener {
        private final List<Preference.OnPreferenceChangeListener> listeners = new ArrayList<>();

        @Override
        public boolean onPreferenceChange(Preference pref, Object newValue) {
            for (var listener : listeners) {
                if (!listener.onPreferenceChange(pref, newValue)) return false;
            }

            return true;
        }

        void addListener(Preference.OnPreferenceChangeListener listener) {
            listeners.add(listener);
        }
    }
}
