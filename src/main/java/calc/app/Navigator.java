package calc.app;

import app.puzzle.game.PuzzleUri;

import F0.ThemeHolder;

import logging.Logger;
import logging.LoggerFactory;

import U0.BaseNavigator;

import calc.presenter.Screens;

import com.mimevel.ads.AdManager;
import com.mimevel.ads.AdScreens;

import d3.c_2;

import app.core.AnalyticsEvents;

/**
 * Routes between screens. The annotated fields are never assigned in this class.
 */
public class Navigator extends BaseNavigator {
    private static final Logger LOG = LoggerFactory.getLogger("Navigator");

    @m3.a_2 private AdManager adManager;
    @m3.a_2 private MainActivity mainActivity;
    @m3.a_2
    private ThemeHolder preferences;

    private c_2 reviewManager;
    private d3.b_2 reviewInfo;

    Navigator() {}

    /**
     * Every close goes through the interstitial helper before going back.
     */
    private void closeNavigation() {
        AnalyticsEvents.sendBackNavigation();
        AdScreens.openInterstitialThenBack(navigation, adManager);
    }

    public void showHint2(PuzzleUri puzzleUri) {
        LOG.debug("showHint(puzzleUri={})", puzzleUri);
        navigation.goTo(new Screens.HintScreen(puzzleUri));
    }

    public void hideAd() {
        AdScreens.openInterstitial(navigation, adManager);
    }

    @Override
    protected void initReviewManager() {
        reviewManager = d3.d_2.a(mainActivity);
    }

    @Override
    protected boolean handleBack(P0.BackEvent backEvent) {
        LOG.debug("onBackPressed({})", backEvent);
        // False when there is nothing to go back to, leaving the back event to the caller.
        if (!navigation.canGoBack()) {
            return false;
        }

        closeNavigation();
        return true;
    }

    public void closeChoosePuzzleStyle2(boolean changed) {
        LOG.debug("closeChoosePuzzleStyle(changed={})", changed);
        // The flag is cleared before going back; the activity is recreated only when the style
        // changed.
        preferences.setChoosingPuzzleStyle(false);
        navigation.goBack();
        if (changed) {
            mainActivity.recreateActivity();
        }
    }

    public void closeCongrats2() {
        LOG.debug("closeCongrats()");
        // Without review info (not yet fetched, or the fetch failed) the screen closes at once;
        // otherwise it closes after the review flow ends, whatever its result.
        if (reviewInfo == null) {
            closeNavigation();
            return;
        }

        AnalyticsEvents.clearSelection();
        LOG.info("Attempting to launch review flow");
        var request = reviewManager.b(mainActivity, reviewInfo);
        request.b(t -> onReviewFinished(t));
    }

    public void closeGame2() {
        LOG.debug("closeGame()");
        closeNavigation();
    }

    public void closeHint2(PuzzleUri puzzleUri, boolean solved) {
        LOG.debug("closeHint()");
        if (solved) {
            AnalyticsEvents.sendPuzzleSolved();

            // The batch makes going back and replacing the puzzle screen apply as one step.
            navigation.beginBatch();
            navigation.goBack();
            navigation.replace(new Screens.PuzzleScreen(puzzleUri));
            navigation.endBatch();
        } else {
            closeNavigation();
        }
    }

    public void onResumeGameListEmpty2() {
        LOG.debug("onResumeGameListEmpty()");
        navigation.goBack();
    }

    public void openCongrats2(PuzzleUri puzzleUri) {
        LOG.debug("openCongrats(uri={})", puzzleUri);
        // Cleared so info fetched for an earlier puzzle is not used if the new request hasn't
        // finished.
        reviewInfo = null;
        var request = reviewManager.a();
        request.f(info -> setReviewInfo((d3.b_2) info));

        var puzzleScreen = new Screens.PuzzleScreen(puzzleUri);
        AdScreens.openInterstitialThenReplace(navigation, adManager, puzzleScreen);
    }

    public void openGame2(PuzzleUri puzzleUri) {
        LOG.debug("openGame(uri={})", puzzleUri);
        navigation.goTo(new Screens.ToolbarScreen(puzzleUri));
    }

    public void openGameRules2() {
        LOG.debug("openGameRules()");
        navigation.goTo(new Screens.HintlessScreen());
    }

    public void openHowToPlay2() {
        LOG.debug("openHowToPlay()");
        navigation.goTo(new Screens.ModeScreen());
    }

    public void openNewGame2() {
        LOG.debug("openNewGame()");
        navigation.beginBatch();
        navigation.goTo(new Screens.BaseScreen(PuzzleUri.fromString("")));
        navigation.endBatch();
    }

    public void openResumeGame2() {
        LOG.debug("openResumeGame()");
        navigation.goTo(new Screens.ResumeScreen());
    }

    public void openSettings2() {
        LOG.debug("openSettings()");
        mainActivity.openSettings();
    }

    public void openStatistics2() {
        LOG.debug("openStatistics()");
        navigation.goTo(new Screens.StatsScreen());
    }

    private void setReviewInfo(d3.b_2 reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    private void onReviewFinished(B2.i_2 t) {
        closeNavigation();
    }
}
