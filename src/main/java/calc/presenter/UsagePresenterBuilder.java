/*
 * Builds the tutorial presenter with the usage layout from a supplier that creates a
 * LevelListPresenter.SummaryLevelScreen.
 */
package calc.presenter;

import ui.BasePresenter;

/**
 * Presenter definition for tutorial.
 */
final class UsagePresenterBuilder extends UsagePagerPresenter.PagerPresenterBuilder {
    public UsagePresenterBuilder() {
        super(UsagePresenterBuilder::createPresenter);
    }

    private static BasePresenter createPresenter() {
        return new LevelListPresenter.SummaryLevelScreen();
    }
}
