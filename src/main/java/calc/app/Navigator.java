/*
 * Moves between the game's screens on the shared navigation stack, showing interstitial ads on
 * back-style exits and asking for a store review after a solved puzzle. openCongrats requests
 * review info while an interstitial leads to the puzzle screen. closeCongrats later launches the
 * review flow if that info arrived and leaves only once the flow completes. Theme preferences
 * record whether the puzzle style chooser is open, and a changed style recreates the activity.
 */
package calc.app;

import app.puzzle.game.PuzzleUri;

import settings.ThemeHolder;

import logging.Logger;
import logging.LoggerFactory;

import ui.NavigatorBase;

import inject.Inject;

import navigation.BackEvent;

import calc.presenter.Screens;

import com.mimevel.ads.AdManager;
import com.mimevel.ads.AdScreens;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.core.AnalyticsEvents;

public class Navigator extends NavigatorBase {
    private static final Logger LOG = LoggerFactory.getLogger("Navigator");

    /**
     * These fields are injected after construction, so they are null inside the constructor.
     */
    @Inject private AdManager adManager;
    @Inject private MainActivity mainActivity;
    @Inject
    private ThemeHolder preferences;

    /**
     * Created in initReviewManager; openCongrats and closeCongrats need it to be set first.
     */
    private ReviewManager reviewManager;
    /**
     * Set asynchronously by a successful review request. While it is null, no review flow is
     * shown.
     */
    private ReviewInfo reviewInfo;

    Navigator() {}

    /**
     * Shared exit path: it logs the back navigation, then shows an interstitial before going back.
     */
    private void closeNavigation() {
        AnalyticsEvents.sendBackNavigation();
        AdScreens.openInterstitialThenBack(navigation, adManager);
    }

    public void showHint(PuzzleUri puzzleUri) {
        LOG.debug("showHint(puzzleUri={})", puzzleUri);
        navigation.goTo(new Screens.HintScreen(puzzleUri));
    }

    public void showInterstitial() {
        AdScreens.openInterstitial(navigation, adManager);
    }

    @Override
    protected void initReviewManager() {
        reviewManager = ReviewManagerFactory.create(mainActivity);
    }

    @Override
    protected boolean handleBack(BackEvent backEvent) {
        LOG.debug("onBackPressed({})", backEvent);
        // Returns false when the stack has nothing to go back to, which leaves the back press to
        // the caller; otherwise the exit goes through the interstitial.
        if (!navigation.canGoBack()) {
            return false;
        }

        closeNavigation();
        return true;
    }

    public void openChoosePuzzleStyle() {
        LOG.debug("openChoosePuzzleStyle()");
        preferences.setChoosingPuzzleStyle(true);
        navigation.goTo(new Screens.StyleScreen());
    }

    public void closeChoosePuzzleStyle(boolean changed) {
        LOG.debug("closeChoosePuzzleStyle(changed={})", changed);
        preferences.setChoosingPuzzleStyle(false);
        navigation.goBack();
        // Recreating the activity applies the new style; an unchanged choice only goes back.
        if (changed) {
            mainActivity.recreateActivity();
        }
    }

    public void closeCongrats() {
        LOG.debug("closeCongrats()");
        // The info is null when the request failed or has not finished yet, so the screen closes
        // at once instead of waiting.
        if (reviewInfo == null) {
            closeNavigation();
            return;
        }

        AnalyticsEvents.cancelPendingSound();
        LOG.info("Attempting to launch review flow");
        var request = reviewManager.launchReviewFlow(mainActivity, reviewInfo);
        // The listener runs on success or failure of the review flow, so the screen always closes
        // afterwards.
        request.addOnCompleteListener(t -> onReviewFinished(t));
    }

    public void closeGame() {
        LOG.debug("closeGame()");
        closeNavigation();
    }

    public void closeHint(PuzzleUri puzzleUri, boolean solved) {
        LOG.debug("closeHint()");
        // goBack and replace are batched, so the hint screen and the screen beneath it turn into
        // the puzzle screen in one step.
        if (solved) {
            AnalyticsEvents.sendPuzzleSolved();

            navigation.beginBatch();
            navigation.goBack();
            navigation.replace(new Screens.PuzzleScreen(puzzleUri));
            navigation.endBatch();
        } else {
            closeNavigation();
        }
    }

    public void goBack() {
        LOG.debug("onResumeGameListEmpty()");
        navigation.goBack();
    }

    public void openCongrats(PuzzleUri puzzleUri) {
        LOG.debug("openCongrats(uri={})", puzzleUri);
        // Cleared first so that info from an earlier puzzle is never reused for this one.
        reviewInfo = null;
        var request = reviewManager.requestReviewFlow();
        request.addOnSuccessListener(info -> setReviewInfo(info));

        var puzzleScreen = new Screens.PuzzleScreen(puzzleUri);
        AdScreens.openInterstitialThenReplace(navigation, adManager, puzzleScreen);
    }

    public void openGame(PuzzleUri puzzleUri) {
        LOG.debug("openGame(uri={})", puzzleUri);
        navigation.goTo(new Screens.ToolbarScreen(puzzleUri));
    }

    public void openGameRules() {
        LOG.debug("openGameRules()");
        navigation.goTo(new Screens.HintlessScreen());
    }

    public void openHowToPlay() {
        LOG.debug("openHowToPlay()");
        navigation.goTo(new Screens.ModeScreen());
    }

    public void openNewGame() {
        LOG.debug("openNewGame()");
        navigation.beginBatch();
        navigation.goTo(new Screens.BaseScreen(PuzzleUri.fromString("")));
        navigation.endBatch();
    }

    public void openResumeGame() {
        LOG.debug("openResumeGame()");
        navigation.goTo(new Screens.ResumeScreen());
    }

    public void openSettings() {
        LOG.debug("openSettings()");
        mainActivity.openSettings();
    }

    public void openStatistics() {
        LOG.debug("openStatistics()");
        navigation.goTo(new Screens.StatsScreen());
    }

    private void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    private void onReviewFinished(Task<Void> t) {
        closeNavigation();
    }
}
