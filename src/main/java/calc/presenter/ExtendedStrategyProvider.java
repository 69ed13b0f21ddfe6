/*
 * Passes the pager builder base a factory method that returns a new
 * TutorialPresenter.PencilMarksTutorial instance on each call.
 */
package calc.presenter;

import ui.BasePresenter;

final class ExtendedStrategyProvider extends UsagePagerPresenter.PagerPresenterBuilder {
    public ExtendedStrategyProvider() { super(ExtendedStrategyProvider::createStrategy); }

    private static BasePresenter createStrategy() { return new TutorialPresenter.PencilMarksTutorial(); }
}
