/*
 * Hosts the tutorial pages in a ViewPager with a dots indicator and previous/next buttons. Only
 * the selected page is kept active: on each selection, every page that is a UsagePagePresenter is
 * switched on or off, so only one demonstration loop runs. Next on the last page reports
 * completion to the injected listener.
 */
package calc.presenter;

import logging.Logger;
import logging.LoggerFactory;

import inject.Injected;
import navigation.PageListener;
import pager.PageAdapter;

import ui.BasePresenter;
import ui.PresenterBuilderBase;
import ui.ViewFinder;

import android.os.Bundle;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import calc.widget.DotsViewPagerIndicator;

import java.util.function.Supplier;

import core.R;
import app.core.ViewIds;

/**
 * Tutorial pager class.
 */
public abstract class UsagePagerPresenter extends BasePresenter {
    private static final Logger log = LoggerFactory.getLogger("UsagePresenter");
    @Injected
    private PageListener mPageListener;
    private PageAdapter mPageList;
    private Button mPrevButton;
    private Button mNextButton;

    /**
     * Fixes the usage layout on every pager presenter built from the given supplier.
     */
    protected abstract static class PagerPresenterBuilder extends PresenterBuilderBase {
        protected PagerPresenterBuilder(Supplier<BasePresenter> presenterSupplier) {
            super(PresenterBuilderBase.of(presenterSupplier)
                    .layout(R.layout.usage)
            );
        }
    }

    @Override
    protected void onViewCreated(ViewFinder viewFinder, Bundle savedInstanceState) {
        mPageList = new PageAdapter(getContext(), this);

        final ViewPager pager = (ViewPager) viewFinder.findView(ViewIds.pager);
        pager.setAdapter(mPageList);

        final DotsViewPagerIndicator indicator = (DotsViewPagerIndicator) viewFinder.findView(ViewIds.dots_indicator);
        indicator.setViewPager(pager);
        // Pages are attached only on a fresh start, not when saved state is being restored.
        if (savedInstanceState == null) {
            attachAdapter(mPageList);
        }
        mPrevButton = (Button) viewFinder.findButton(ViewIds.prev_button, () -> goToPreviousPage(pager));
        mNextButton = (Button) viewFinder.findButton(ViewIds.next_button, () -> goToNextPage(pager));

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private boolean initialized;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first scroll callback with a zero offset selects the current page once, so
                // it is activated before any swipe.
                if (!initialized && positionOffset == 0f) {
                    // Force initialization.
                    onPageSelected(position);
                    initialized = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }
        });
    }

    /**
     * Subclasses add their tutorial pages to the adapter here.
     */
    abstract void attachAdapter(PageAdapter pageList);

    private static void goToPreviousPage(ViewPager pager) {
        final int prevPage = pager.getCurrentItem() - 1;
        if (prevPage >= 0) {
            pager.setCurrentItem(prevPage);
        }
    }

    private void goToNextPage(ViewPager pager) {
        final int nextPage = pager.getCurrentItem() + 1;
        // Past the last page, nothing moves; the listener is told the tutorial is finished.
        if (nextPage < mPageList.getPageCount()) {
            pager.setCurrentItem(nextPage);
        } else {
            mPageListener.onFinished();
        }
    }

    private void setCurrentPage(int page) {
        log.debug("setCurrentPage(page={})", page);
        final int pageCount = mPageList.getSize();
        // Passes true only to the page at the selected index and false to the rest.
        for (int i = 0; i < pageCount; i++) {
            final BasePresenter match = mPageList.getPage(i);
            if (match instanceof UsagePagePresenter) {
                ((UsagePagePresenter) match).setActive(page == i);
            }
        }
        mPrevButton.setEnabled(page > 0);
        // The last page shows "done" instead of "next", matching the finish in goToNextPage.
        mNextButton.setText((page < pageCount - 1) ?
                R.string.next :
                R.string.done);
    }
}
