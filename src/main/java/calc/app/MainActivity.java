/*
 * Hosts the app's screen stack and keeps ad display in step with purchase and consent state.
 * onCreate picks the theme, builds shared objects and registers them for presenters, then attaches
 * the AdsScreen navigator. Purchase state, consent status and silent mode changes all funnel into
 * updateAds. updateAds picks one ad mode by priority: pending purchase, purchased, promo period,
 * requested consent update, then consent requirement and type. Settings are opened with a snapshot
 * of the preferences, and any change found on return recreates the activity.
 */
package calc.app;

import logging.Logger;
import logging.LoggerFactory;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import billing.Product;
import billing.HighlightState;

import calc.presenter.Screens;
import calc.widget.StyleVariant;

import com.mimevel.ads.AdConfig;
import com.mimevel.ads.AdManager;
import com.mimevel.ads.AdPresenter;
import com.mimevel.ads.AdScreens;
import com.mimevel.ads.Banner;

import consent.ConsentInfo;
import consent.ConsentManager;
import consent.ConsentStatus;
import consent.ConsentUpdateMode;

import app.core.AdFreeCache;
import app.core.AnalyticsEvents;
import app.core.Constants;
import app.core.LayoutApplier;
import core.R;
import app.core.AppFlag;

import inject.DependencyRegistry;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import messages.Message;
import messages.MessageBar;

import ui.BasePresenter;
import ui.NavigatorBase;
import ui.PresenterBuilderBase;

import navigation.NavigationDirection;

import screens.NavigationActivity;
import screens.ScreenHost;

import settings.ThemeHolder;

import app.graphics.DensityUtils;
import util.MenuTinter;
import util.SilentMode;

public class MainActivity extends NavigationActivity {

    private static final Logger LOG = LoggerFactory.getLogger("MainActivity");

    /**
     * 30 minutes is 1800 seconds, the minimum gap between limited-ads notices, measured against
     * the timestamp held by Application.
     */
    private static final long AD_REFRESH_INTERVAL_SECONDS = TimeUnit.MINUTES.toSeconds(30);

    /**
     * Time in millis of the last pending-purchase notice; -1 means none has been shown yet.
     */
    private long lastAdUpdateMillis = -1;

    private MessageBar snackbars;

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity is started.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSettingsResult);

    /**
     * Preferences captured by openSettings and compared against the current values in
     * onReturnedFromSettings.
     */
    private Map settingsSnapshot;

    /**
     * Set in onCreate: true only while today is before the launch date.
     */
    private boolean isPromoPeriod = false;

    private ThemeHolder preferences;
    private ScreenHost navigator;

    private AdManager adManager;

    private Product adFreeState;

    private ConsentManager consentManager;
    private ConsentStatus consentStatus;

    private InAppUpdateHelper resultHandler;

    private AdConfig buildAdRequest(calc.app.AdConfig config) {
        // Ads are muted if app sound is off, ad sound is muted, or the device is in silent mode.
        boolean muted = !preferences.isSoundEnabled() || preferences.isAdSoundMuted() || SilentMode.isActive(this);
        // The music stream is muted only when ads are muted and the sound mode is
        // MUTE_STREAM_MUSIC.
        boolean muteMusicStream = muted && preferences.getSoundMode() == AppFlag.MUTE_STREAM_MUSIC;
        // The integer resource is passed through as the builder's retry delay.
        int exitThreshold = getResources().getInteger(R.integer.ad_refresh_exit_threshold_ms);

        AdConfig.AdConfigBuilder builder = AdConfig.forUnitWithLabel(config.getPrimaryId(), config.getSecondaryId())
                .setEnabled(false)
                .setIntervalMinutes(60f, 150f)
                .setLoadOptions(muted, muteMusicStream)
                .setRetryDelayMs(exitThreshold)
                ;

        // The layout callback mapper is attached only during the promo period.
        if (isPromoPeriod) {
            builder.setCallbackMapper(new LayoutApplier(this));
        }

        return builder.build();
    }

    /**
     * A single menu screen, used only when there is no saved state.
     */
    private List defaultScreens() {
        return Collections.singletonList(new Screens.MenuScreen());
    }

    private Runnable makeAdFreeAction() {
        var productDetails = adFreeState.getCurrentValue();
        // Returns null when the product is not available, so consent forms are then given no
        // ad-free action.
        return productDetails.isAvailable() ? () -> launchPurchaseFlow(productDetails) : null;
    }

    private void shareApp(String launchDate, View button) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // The store link is built from this app's package name.
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String text = getString(R.string.share_app_trailer_template,
                getString(R.string.promo_text),
                launchDate, url);

        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * ScreenHost that places the ad banner into each attached screen's ad_view container, picks
     * transition animators by screen kind, and shows and tints menu icons.
     */
    private static final class AdsScreen extends ScreenHost {

        private final MenuTinter menuTinter;

        private Banner banner;

        AdsScreen(MainActivity activity, FrameLayout rootLayout, DependencyRegistry presenterFactory) {
            super(activity, rootLayout, presenterFactory);

            menuTinter = new MenuTinter(rootLayout.getContext());

            setContainerLayout(R.layout.screen_container);
        }

        private boolean shouldShowAd(BasePresenter presenter) {
            float widthDp = DensityUtils.getScreenWidthDp(activity);
            // Screens narrower than 500dp never show the banner, whatever the presenter says.
            if (widthDp < 500) {
                return false;
            }

            // An AdPresenter can opt out with hidesBanner; every other presenter shows the banner.
            if (presenter instanceof AdPresenter) {
                var adPresenter = (AdPresenter) presenter;
                return !adPresenter.hidesBanner();
            } else {
                return true;
            }
        }

        private void enableMenuIcons(Menu menu) {
            // Only MenuBuilder allows optional icons to be shown; other menu types are left
            // unchanged.
            if (menu instanceof MenuBuilder) {
                ((MenuBuilder) menu).setOptionalIconsVisible(true);
            }
        }

        @Override
        protected void onViewAttached(PresenterBuilderBase builder, NavigationDirection d, BasePresenter presenter, View view) {
            super.onViewAttached(builder, d, presenter, view);

            // banner stays null until setBanner is called; until then no banner is placed.
            var banner = this.banner;
            if (banner != null) {
                // The banner moves into the newly attached view's ad_view container on every
                // attach.
                banner.setContainer(view.findViewById(R.id.ad_view));
                banner.setVisible(shouldShowAd(presenter));
            }
        }

        @Override
        protected View createView(PresenterBuilderBase builder) {
            View view = super.createView(builder);

            view.setOutlineProvider(ViewOutlineProvider.BOUNDS);

            return view;
        }

        @Override
        protected NavigatorBase createNavigator() {
            return new Navigator();
        }

        @Override
        protected Animator createEnterAnimator(PresenterBuilderBase oldBuilder, PresenterBuilderBase newBuilder, NavigationDirection d) {
            int resId;

            // Checks run in order: an entering interstitial or hint gets its own animator, leaving
            // a hint or interstitial gets none, and otherwise the slide follows the direction. For
            // example, going forward from the menu to another ordinary screen uses
            // slide_in_forward.
            if (AdScreens.isInterstitial(newBuilder)) {
                resId = R.animator.interstitial_enter;
            } else if (newBuilder instanceof Screens.HintScreen) {
                resId = R.animator.hint_enter;
            } else if (oldBuilder instanceof Screens.HintScreen) {
                return null;
            } else if (AdScreens.isInterstitial(oldBuilder)) {
                return null;
            } else {
                resId = d == NavigationDirection.FORWARD ? R.animator.slide_in_forward : R.animator.slide_in_backward;
            }

            return loadAnimator(resId);
        }

        @Override
        protected Animator createExitAnimator(PresenterBuilderBase oldBuilder, PresenterBuilderBase newBuilder, NavigationDirection d) {
            int resId;

            // The exit side mirrors this: there is no exit animator when an interstitial or hint
            // enters or an interstitial leaves, and a leaving hint uses hint_exit.
            if (AdScreens.isInterstitial(newBuilder)) {
                return null;
            } else if (newBuilder instanceof Screens.HintScreen) {
                return null;
            } else if (oldBuilder instanceof Screens.HintScreen) {
                resId = R.animator.hint_exit;
            } else if (AdScreens.isInterstitial(oldBuilder)) {
                return null;
            } else {
                resId = d == NavigationDirection.FORWARD ? R.animator.slide_out_forward : R.animator.slide_out_backward;
            }

            return loadAnimator(resId);
        }


        @Override
        protected void onCreateMenu(Menu menu) {
            enableMenuIcons(menu);
        }

        @Override
        protected void onPrepareMenu(Menu menu) {
            menuTinter.tint(menu);
        }

        /**
         * Returns the host so onCreate can chain this onto the constructor.
         */
        ScreenHost setBanner(Banner banner) {
            this.banner = banner;
            return this;
        }
    }

    private View createShareFooter(FrameLayout parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_footer, parent, false);

        // The date is formatted once, in the locale's medium style, and reused for both the
        // trailer text and the shared text.
        String launchDate = Constants.launchDate.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));

        TextView shareTrailer = v.findViewById(R.id.share_trailer);
        shareTrailer.setText(getString(R.string.share_trailer, launchDate));

        View shareButton = v.findViewById(R.id.share_button);
        shareButton.setOnClickListener((x) -> shareApp(launchDate, x));

        return v;
    }

    /**
     * Inflates the share footer.
     *
     * @param activity The activity that builds the footer.
     * @param parent The parent layout of the inflated view.
     * @return The inflated view.
     */
    public static View inflateShareFooter(MainActivity activity, FrameLayout parent) {
        return activity.createShareFooter(parent);
    }

    void openSettings() {
        // The snapshot must be taken before launching, because the settings screen may change the
        // preferences.
        settingsSnapshot = preferences.getAll();

        Intent intent = new Intent(this, SettingsActivity.class);
        settingsLauncher.launch(intent);
    }

    private void launchPurchaseFlow(HighlightState productDetails) {
        productDetails.purchase(this);
    }

    private void onSettingsResult(ActivityResult result) {
        onReturnedFromSettings(result.getResultCode());
    }

    public void recreateActivity() {
        LOG.debug("Recreating activity");

        // Posting to the main looper delays recreate until the current callback, such as the
        // settings result, has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::recreate);
    }

    private void refreshAds() {
        // Reads the current value of both sources; used when silent mode changes, because the mute
        // flags in buildAdRequest depend on it.
        updateAds(adFreeState.getCurrentValue(), consentStatus.getCurrentValue());
    }

    private void onAdFreeUpdated(HighlightState productDetails) {
        LOG.debug("onAdFreeUpdated(adFree={})", productDetails);

        updateAds(productDetails, consentStatus.getCurrentValue());

        // Outside the promo period, a missing entitlement forces a consent update request, which
        // updateAds later checks with isUpdateRequested.
        if (!isPromoPeriod && productDetails.isNotEntitled()) {
            LOG.info("Not entitled to ad-free; updating consent status");
            consentManager.requestUpdate(ConsentUpdateMode.FORCED);
        }
    }

    private void onPurchaseFailed(boolean isAlreadyOwned) {
        LOG.debug("onPurchaseFailed(itemAlreadyOwned={})", isAlreadyOwned);

        // The same message is shown whether or not the item was already owned.
        showMessage(R.string.msg_purchase_failed);
    }

    private void onAdFreePurchased() {
        LOG.debug("onAdFreePurchased()");

        String promoText = getString(R.string.promo_text);
        String warning = getString(R.string.msg_purchase_successful, promoText);
        Message snackbar = new Message.Builder()
                .text(warning)
                .dismissible(true)
                .build();

        snackbars.show(snackbar);
    }

    private void onAdConsentUpdated(ConsentInfo consentInfo) {
        LOG.debug("onAdConsentUpdated(adConsent={})", consentInfo);

        updateAds(adFreeState.getCurrentValue(), consentInfo);
    }

    private void onReturnedFromSettings(int resultCode) {
        LOG.debug("onReturnedFromSettings(resultCode={})", resultCode);

        // Map equality means any added, removed or changed preference triggers a recreate. If the
        // snapshot is null, for example after the activity was rebuilt while settings were open,
        // equals returns false and the activity is recreated too.
        if (!preferences.getAll().equals(settingsSnapshot)) {
            recreateActivity();
        }
    }

    private void startRefreshTicker() {
        // The handler belongs to this ticker alone, so clearing all of its callbacks on pause
        // stops only the ticker; it runs only between onResume and onPause.
        Handler handler = new Handler(Looper.getMainLooper());
        // reposts itself every 3 seconds until the callbacks are removed
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.sendSilence();
                handler.postDelayed(this, 3000);
            }
        };

        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                handler.post(refreshTask);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void showMessage(int resId) {
        // getText keeps any styling in the string resource.
        showDialog(getText(resId));
    }

    private void showDialog(CharSequence message) {
        new AlertDialog
                .Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    private void showConsentPrompt() {
        consentManager.showConsentForm(getString(R.string.promo_text), makeAdFreeAction());
    }

    private void maybeShowLimitedAdsNotice() {
        Application application = (Application) getApplication();

        MutableLiveData adTimestamp = application.getAdTimestamp();
        // Null when no notice has been shown or after Application cleared the value on process
        // stop.
        Instant lastPromptTime = (Instant) adTimestamp.getValue();

        Instant now = Instant.now();
        // Example: with the last notice at time T, a check at T+20 min shows nothing, while one at
        // T+31 min shows the notice and stores the new time.
        if (lastPromptTime == null || now.isAfter(lastPromptTime.plusSeconds(AD_REFRESH_INTERVAL_SECONDS))) {
            adTimestamp.setValue(now);

            consentManager.showLimitedAdsNotice(getString(R.string.promo_text), makeAdFreeAction());
        }
    }

    private void updateAds(
            HighlightState productDetails,
            ConsentInfo consentInfo) {
        LOG.debug("updateAds(adFree={}, adConsent={})", productDetails, consentInfo);

        // The menu is invalidated on every update, before any branch runs.
        invalidateMenu();

        if (productDetails.isPending()) {
            // Example: the first pending update shows the notice (lastAdUpdateMillis is -1), one
            // 30 s later does not, and one 61 s later does.
            long now = System.currentTimeMillis();

            // show the pending notice at most once a minute
            if (lastAdUpdateMillis == -1 || now - lastAdUpdateMillis > 60_000) {
                lastAdUpdateMillis = now;

                snackbars.show(new Message.Builder()
                        .warning()
                        .textRes(R.string.msg_purchase_pending)
                        .buildShort());
            }

            LOG.info("Purchase is pending; ads status undetermined");
            adManager.showUndetermined(buildAdRequest(calc.app.AdConfig.empty()));
        } else if (productDetails.isPurchased()) {
            LOG.info("Purchased; disabling ads");
            adManager.disable();
        } else if (isPromoPeriod) {
            adManager.showPromo(buildAdRequest(calc.app.AdConfig.empty()));
        } else if (consentManager.isUpdateRequested()) {
            LOG.info("User consent update has been requested!");
            adManager.showUndetermined(buildAdRequest(calc.app.AdConfig.empty()));
            showConsentPrompt();
        } else {
            // Each consent requirement selects a mode; a value not handled here throws
            // IllegalStateException.
            switch (consentInfo.getRequirement()) {
                case UNKNOWN -> {
                    LOG.info("Ad consent necessity is unknown; ads status undetermined");
                    adManager.showUndetermined(buildAdRequest(calc.app.AdConfig.empty()));
                }
                case CONSENT_REQUIRED -> {
                    LOG.info("Ad consent necessity is required; ads status undetermined");
                    adManager.showUndetermined(buildAdRequest(calc.app.AdConfig.empty()));
                    showConsentPrompt();
                }
                case CONSENT_NOT_REQUIRED -> {
                    LOG.info("Ad consent is not required; enabling ads");
                    adManager.enable(buildAdRequest(calc.app.AdConfig.forPrimary()));
                }
                case CONSENT_OBTAINED -> {
                    LOG.info("Ad consent has been obtained; checking status");

                    // Personalized consent uses the tertiary config, non-personalized the
                    // secondary, and limited the default plus a rate-limited notice.
                    switch (consentInfo.getConsentType()) {
                        case PERSONALIZED -> {
                            LOG.info("Consented to personalized ads");
                            adManager.enable(buildAdRequest(calc.app.AdConfig.forTertiary()));
                        }
                        case NON_PERSONALIZED -> {
                            LOG.info("Consented to non-personalized ads");
                            adManager.enable(buildAdRequest(calc.app.AdConfig.forSecondary()));
                        }
                        case LIMITED -> {
                            LOG.info("Consented to limited ads");
                            adManager.enable(buildAdRequest(calc.app.AdConfig.forDefault()));

                            maybeShowLimitedAdsNotice();
                        }
                        case NO_CONSENT -> {
                            LOG.info("Consented obtained but not consented to see ads!");
                            adManager.showUndetermined(buildAdRequest(calc.app.AdConfig.empty()));
                            showConsentPrompt();
                        }
                        default -> throw new IllegalStateException();
                    }
                }
                default -> throw new IllegalStateException();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the request and result codes to the update helper, which was created with request
        // code 1.
        resultHandler.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = ThemeHolder.getInstance(this);

        // STYLE_1 uses AppTheme and any other style uses AppTheme_BlueGrey; setTheme must run
        // before super.onCreate and setContentView so the views inflate with it.
        int themeId = preferences.getStyle() == StyleVariant.STYLE_1 ?
                R.style.AppTheme : R.style.AppTheme_BlueGrey;

        setTheme(themeId);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FrameLayout rootLayout = findViewById(R.id.root);

        SnackbarHelper snackbarHelper = new SnackbarHelper(rootLayout, findViewById(R.id.snackbar_anchor));

        FrameLayout contentLayout = findViewById(android.R.id.content);
        snackbars = new MessageBar
                .Builder()
                .parent(contentLayout)
                .build();

        // remove the theme's window background
        getWindow().setBackgroundDrawable(null);

        LocalDate promoDate = Constants.launchDate;
        // The promo applies only when the launch date is set and today is strictly before it.
        isPromoPeriod = promoDate != null && LocalDate.now().compareTo(promoDate) < 0;

        adManager = new AdManager(this);

        AdFreeCache adFreeCache = AdFreeCache.getInstance(this);

        adFreeState = adFreeCache.getAdFreeProduct();
        // Both listeners are tied to this activity's lifecycle through the owner argument.
        adFreeState.addOnPurchasedListener(MainActivity.this, this::onAdFreePurchased);
        adFreeCache.addPurchaseFailedListener(MainActivity.this, this::onPurchaseFailed);

        consentManager = ConsentManager.getInstance(this);
        consentStatus = consentManager.getConsentStatus();

        resultHandler = new InAppUpdateHelper(this, 1);

        // Makes these shared objects available to the presenters that the navigator builds.
        DependencyRegistry presenterFactory = new DependencyRegistry(this);
        presenterFactory.register(snackbarHelper);
        presenterFactory.register(snackbars);
        presenterFactory.register(preferences);
        presenterFactory.registerAs(AdManager.class, adManager);
        presenterFactory.register(adManager.getAdsModule());
        presenterFactory.registerNamed("adFree", adFreeState);
        presenterFactory.register(consentStatus);
        presenterFactory.register(resultHandler.getStatusLiveData());

        // adManager is passed as the Banner that AdsScreen places into each screen.
        navigator = new AdsScreen(this, rootLayout, presenterFactory)
                .setBanner(adManager);

        // On a restore, the navigator keeps its saved stack instead of the default screens.
        if (savedInstanceState == null) {
            navigator.setInitialScreens(defaultScreens());
        }

        attachNavigator(navigator);

        // The observers are added after every field is set, because their callbacks reach
        // updateAds, which uses adManager, consentManager and snackbars.
        adFreeState.observe(this, c -> onAdFreeUpdated((HighlightState) c));
        consentStatus.observe(this, c -> onAdConsentUpdated((ConsentInfo) c));

        SilentMode.observe(this, this::refreshAds);

        resultHandler.checkForUpdate();

        AnalyticsEvents.init(this);
        // Analytics tracking follows the sound setting.
        AnalyticsEvents.setTracking(preferences.isSoundEnabled());

        startRefreshTicker();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the ad-free purchase cache each time the activity resumes.
        AdFreeCache.getInstance(this).refresh();
    }

}
