/*
 * Page builder for the how-to-play pager whose factory creates a new
 * LevelListPresenter.BonusLevelScreen on each call.
 */
package calc.presenter;

import ui.BasePresenter;

final class BonusScreenProvider extends UsagePagerPresenter.PagerPresenterBuilder {
    public BonusScreenProvider() {
        super(
                BonusScreenProvider::createPresenter
        );
    }

    private static BasePresenter createPresenter() {
        return new LevelListPresenter.BonusLevelScreen();
    }
}
