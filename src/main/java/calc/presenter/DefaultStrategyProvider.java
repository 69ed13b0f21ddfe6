/*
 * Passes the pager builder base a factory method that returns a new
 * TutorialPresenter.SwordfishTutorial instance on each call.
 */
package calc.presenter;

import ui.BasePresenter;

final class DefaultStrategyProvider extends UsagePagerPresenter.PagerPresenterBuilder {
    public DefaultStrategyProvider() { super(DefaultStrategyProvider::createStrategy); }

    private static BasePresenter createStrategy() { return new TutorialPresenter.SwordfishTutorial(); }
}
