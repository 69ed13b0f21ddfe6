/*
 * Page builder for the how-to-play pager whose factory creates a new
 * LevelListPresenter.ReviewLevelScreen on each call.
 */
package calc.presenter;

import ui.BasePresenter;

final class ReviewScreenProvider extends UsagePagerPresenter.PagerPresenterBuilder {
    public ReviewScreenProvider() {
        super(
                ReviewScreenProvider::createPresenter
        );
    }

    private static BasePresenter createPresenter() {
        return new LevelListPresenter.ReviewLevelScreen();
    }
}
