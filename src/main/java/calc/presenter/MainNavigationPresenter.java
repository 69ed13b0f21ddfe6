/*
 * Runs the main screen. Its buttons start a new game, resume play or open statistics, and its
 * options menu leads to rules, help, settings, style choice, the purchase flow and an info dialog.
 * It also shows an update snackbar and a one-time toolbar tip when their state asks for them. A
 * touch on the header starts diagnostics: showDiagnosticsDialog asks for confirmation under
 * request 1, and the result handler calls sendDiagnostics. That composes a DiagnosticsReport
 * through runAsync and hands the result to DiagnosticsConsumer, which calls
 * handleDiagnosticsResult to send it and track any non-zero code.
 */
package calc.presenter;

import async.AsyncResult;

import app.core.ColorIdsGroupC;
import app.core.StringIdsGroupF;
import app.core.ViewIds;
import graphics.TouchActionListener;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.ResetFilter;
import app.puzzle.game.SortOrder;
import app.support.DiagnosticsReport;

import calc.app.Navigator;
import calc.app.SnackbarHelper;
import calc.app.UpdateStatusLiveData;

import settings.ThemeHolder;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import billing.HighlightState;
import billing.Product;

import logging.Logger;
import logging.LoggerFactory;

import tips.BalloonSettings;
import tips.TipTarget;
import tips.TipsBuilder;

import ui.BasePresenter;
import ui.ViewFinder;

import navigation.EventBus;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;

import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import inject.Injected;
import inject.Named;

public class MainNavigationPresenter extends BasePresenter implements MenuProvider {

    private static final Logger log = LoggerFactory.getLogger("MainNavigationPresenter");

    @Injected
    private Navigator navigator;
    /**
     * Holds the show-menu-tip flag: showToolbarTip reads it and the tip's dismiss handler clears
     * it.
     */
    @Injected
    private ThemeHolder menuState;
    /**
     * Shows dialogs and routes their results by request id; request 1 is the diagnostics
     * confirmation.
     */
    @Injected
    private EventBus ads;
    /**
     * Product named adFree. Its current value controls the purchase item's visibility and runs the
     * purchase.
     */
    @Injected
    @Named("adFree")
    private Product optionsState;
    @Injected
    private SnackbarHelper snackbarFactory;
    @Injected
    private Analytics analytics;
    /**
     * Emits whether an update message should be shown; the snackbar action calls refresh on it.
     */
    @Injected
    private UpdateStatusLiveData feedback;

    /**
     * Composes the report off the runAsync call, so it becomes the AsyncResult value.
     */
    private DiagnosticsReport createDiagnosticsDialog() {
        DiagnosticsReport dialog = new DiagnosticsReport(getContext());
        dialog.compose();
        return dialog;
    }

    /**
     * The AsyncResult must hold the DiagnosticsReport made by createDiagnosticsDialog, or the cast
     * throws.
     */
    private void logDiagnosticsResult(AsyncResult state) {
        DiagnosticsReport dialogFragment = (DiagnosticsReport) state.getResult();
        // A non-zero result from send is tracked as a failure carrying that code; zero tracks
        // nothing.
        int result = dialogFragment.send();
        if (result != 0)
            analytics.track(new AnalyticsEvent.Builder().failure().code(result).build());
    }

    private void onFeedbackClicked(View view) {
        feedback.refresh();
    }

    /**
     * Shows the snackbar only for true and does nothing for false.
     */
    private void showFeedbackSnackbar(Boolean result) {
        if (result) {
            Snackbar snackbar = snackbarFactory.makeSnackbarFromRes(-2, StringIdsGroupF.update_message);
            snackbar.setAction(StringIdsGroupF.update_action, this::onFeedbackClicked);
            snackbar.show();
            // The observer dismisses the snackbar in its onDestroy callback.
            getLifecycle().addObserver(new SnackbarLifecycleObserver(this, snackbar));
        }
    }

    /**
     * Called when the tip is dismissed. The flag is cleared so showToolbarTip skips the tip from
     * then on, and the options menu opens if value is true and the presenter is still attached.
     */
    private void showMenuIfNeeded(ThemeHolder store, boolean value) {
        store.setShowMenuTip(false);
        if (value && isAttached()) getActivity().openOptionsMenu();
    }

    private void showAdFree() {
        ads.show(new AdFreeUpsell());
    }

    private void sendDiagnostics() {
        log.trace("onSendDiagnostics()");
        runAsync(this::createDiagnosticsDialog, new DiagnosticsConsumer(this));
    }

    private void openRules() {
        log.info("Opening game rules screen...");
        navigator.openGameRules();
    }

    private void openHowToPlay() {
        log.info("Opening how-to-play screen...");
        navigator.openHowToPlay();
    }

    private void openNewGame() {
        log.info("Opening new game screen...");
        navigator.openNewGame();
    }

    /**
     * With exactly one unsolved game, it opens that game directly: the first in-progress game in
     * date order. With zero or several, it opens the resume list instead.
     */
    private void openResumeGame() {
        log.info("Opening resume game screen...");
        final GameDatabase gameDatabase = GameDatabase.getInstance(getContext());
        if (gameDatabase.countUnsolved() == 1) {
            final GameState gameState = gameDatabase.allGamesQuery().withResetFilter(ResetFilter.IN_PROGRESS).withSortOrder(SortOrder.DATE).build().first();
            navigator.openGame(gameState.getPuzzleKey());
        } else {
            navigator.openResumeGame();
        }
    }

    private void openSettings() {
        log.info("Opening settings screen...");
        navigator.openSettings();
    }

    private void openStatistics() {
        log.info("Opening statistics screen...");
        navigator.openStatistics();
    }

    private void subscribeFeedback() {
        feedback.observe(this, visible -> showFeedbackSnackbar(visible));
    }

    /**
     * Returns early unless the tip flag is set; the balloon points at the toolbar and is placed
     * inside the root layout.
     */
    private void showToolbarTip(ViewFinder derived) {
        ThemeHolder store = menuState;
        if (store.shouldShowMenuTip() == false) return;

        final Toolbar toolbar = (Toolbar) derived.findView(ViewIds.toolbar);
        final ViewGroup layout = (ViewGroup) derived.findView(ViewIds.root_layout);
        TipsBuilder.create(layout)
                .target(TipTarget.of(toolbar))
                .style(BalloonSettings.withSize(19))
                .text(StringIdsGroupF.tip_open_menu)
                .onDismiss(value -> showMenuIfNeeded(store, value))
                .build()
                .show();
    }

    /**
     * Static entry that DiagnosticsConsumer uses to reach the private logDiagnosticsResult.
     */
    public static void handleDiagnosticsResult(MainNavigationPresenter mainNavigationPresenter, AsyncResult highlightState) {
        mainNavigationPresenter.logDiagnosticsResult(highlightState);
    }

    /**
     * Info item title: the app name inserted into menu_title_format.
     */
    private String buildMenuTitle() {
        return formatString(StringIdsGroupF.menu_title_format, getString(StringIdsGroupF.app_name));
    }

    /**
     * Asks for confirmation. Its result is delivered under id to the handler registered with
     * ads.onResult; for id 1, that handler sends diagnostics.
     */
    private void showDiagnosticsDialog(int id) {
        ads.showForResult(id, new MessageDialogArgs(StringIdsGroupF.diagnostics_title, StringIdsGroupF.diagnostics_message, StringIdsGroupF.diagnostics_confirm));
    }

    @Override
    protected void onViewCreated(@NonNull ViewFinder derived, @Nullable Bundle state) {

        Objects.requireNonNull(getActivity().getSupportActionBar()).setTitle("");

        // Registered under request 1, the same id the header touch passes to
        // showDiagnosticsDialog.
        ads.onResult(1, () -> sendDiagnostics());
        derived.findView(ViewIds.header).setOnTouchListener(new TouchActionListener(() -> showDiagnosticsDialog(1)));

        Button resumeButton = (Button) derived.setOnClickAction(ViewIds.resume_button, () -> openResumeGame());
        // Resume is enabled only while at least one unsolved game exists; the count is read once,
        // when the view is created.
        resumeButton.setEnabled(GameDatabase.getInstance(getContext()).countUnsolved() > 0);

        derived.setOnClickAction(ViewIds.new_game_button, () -> openNewGame());
        derived.setOnClickAction(ViewIds.statistics_button, () -> openStatistics());

        showToolbarTip(derived);
        subscribeFeedback();
    }

    /**
     * Returns true for each handled item id and false for any other id, so other handlers can take
     * it. menu_hidden is consumed with no action.
     */
    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem item) {
        log.debug("onMenuItemSelected(item={})", item);

        // The product state is read at the moment an item is selected.
        final HighlightState flags = optionsState.getCurrentValue();

        int id = item.getItemId();
        if (id == ViewIds.menu_ad_free) {
            // Starts the purchase flow with the current activity.
            flags.purchase(getActivity());
            return true;
        }
        if (id == ViewIds.menu_hidden) {
            return true;
        }
        if (id == ViewIds.menu_rules) {
            openRules();
            return true;
        }
        if (id == ViewIds.menu_how_to_play) {
            openHowToPlay();
            return true;
        }
        if (id == ViewIds.menu_settings) {
            openSettings();
            return true;
        }
        if (id == ViewIds.menu_style) {
            navigator.openChoosePuzzleStyle();
            return true;
        }
        if (id == ViewIds.menu_info) {
            // The info item shows the AdFreeUpsell dialog, not the purchase flow.
            showAdFree();
            return true;
        }
        return false;
    }

    @Override
    public void onMenuClosed(@NonNull Menu menu) {
        MenuProvider.super.onMenuClosed(menu);
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(ColorIdsGroupC.main_menu, menu);
    }

    @Override
    public void onPrepareMenu(@NonNull Menu menu) {
        // Guards against a menu not inflated from main_menu; without this item, the lookups below
        // would return null.
        if (menu.findItem(ViewIds.menu_ad_free) == null) {
            log.warn("Invalid menu!");
            return;
        }
        final HighlightState flags = optionsState.getCurrentValue();
        // The purchase item is visible only while the product is available, and the hidden item is
        // always kept hidden.
        menu.findItem(ViewIds.menu_ad_free).setVisible(flags.isAvailable());
        menu.findItem(ViewIds.menu_hidden).setVisible(false);
        menu.findItem(ViewIds.menu_info).setTitle(buildMenuTitle());
    }

}
