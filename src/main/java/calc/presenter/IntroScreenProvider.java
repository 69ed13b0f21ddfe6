/*
 * Page builder for the how-to-play pager whose factory creates a new
 * LevelListPresenter.IntroLevelScreen on each call.
 */
package calc.presenter;

import ui.BasePresenter;

final class IntroScreenProvider extends UsagePagerPresenter.PagerPresenterBuilder {
    public IntroScreenProvider() {
        super(
                IntroScreenProvider::createPresenter
        );
    }

    private static BasePresenter createPresenter() {
        return new LevelListPresenter.IntroLevelScreen();
    }
}
