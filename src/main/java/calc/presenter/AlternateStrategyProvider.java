/*
 * Passes the pager builder base a factory method that returns a new
 * TutorialPresenter.XWingTutorial instance on each call.
 */
package calc.presenter;

import ui.BasePresenter;

final class AlternateStrategyProvider extends UsagePagerPresenter.PagerPresenterBuilder {
    public AlternateStrategyProvider() { super(AlternateStrategyProvider::createStrategy); }

    private static BasePresenter createStrategy() { return new TutorialPresenter.XWingTutorial(); }
}
