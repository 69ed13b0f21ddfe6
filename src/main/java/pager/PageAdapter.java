/*
 * Adapts a list of child presenters to a ViewPager's PagerAdapter calls. Pages are created once,
 * through the owner's createChild, when they are added; after that only their views come and go.
 * instantiateItem builds a page's view, adds it to the pager container and shows it, while
 * destroyItem tears the view down again. shownPages tracks the pages that have live views, so that
 * the owner's ON_DESTROY observer can tear down exactly those.
 */
package pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager.widget.PagerAdapter;

import core.R;

import ui.BasePresenter;
import ui.PresenterBuilderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a pager screen, each one a presenter made as a child of the owner. A page's view is
 * made when the pager shows or prepares it and torn down when the pager drops it or the owner's
 * view goes.
 */
public class PageAdapter extends PagerAdapter {
    private final BasePresenter owner;
    /**
     * Every page in pager order; entries are only ever added.
     */
    private final List<BasePresenter> pages = new ArrayList<>();
    /**
     * Only pages whose view currently exists; kept in step by instantiateItem and destroyItem.
     */
    private final List<BasePresenter> shownPages = new ArrayList<>();

    public PageAdapter(Context context, BasePresenter owner) {
        this.owner = owner;
        // When the owner is destroyed, only pages still holding views are torn down; their views
        // are not removed from the pager container here.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                destroyPages();
            }
        });
    }

    /**
     * Adds one page per location, in the order given.
     */
    public void addPages(PresenterBuilderBase<?>... locations) {
        for (PresenterBuilderBase<?> location : locations) {
            // Each location becomes a child presenter of the owner, created through createChild
            // with the name "pager".
            pages.add(owner.createChild(location, "pager"));
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the given presenters as pages, in the order given, each with the page layout.
     */
    public void addPages(BasePresenter... presenters) {
        for (BasePresenter presenter : presenters) {
            // A ready presenter is wrapped in a PageLocation so it goes through the same
            // createChild path as a location.
            pages.add(owner.createChild(new PageLocation(presenter), "pager"));
        }
        notifyDataSetChanged();
    }

    /**
     * getPageCount, getSize and getCount all report the same number.
     */
    public int getPageCount() {
        return pages.size();
    }

    public int getSize() {
        return pages.size();
    }

    public BasePresenter getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final BasePresenter page = pages.get(position);
        // No saved state is passed, so a page re-instantiated after destroyItem builds its view
        // fresh.
        container.addView(page.createView(container, null));
        page.show(null);
        shownPages.add(page);
        // The presenter is the key object the pager keeps; isViewFromObject matches it back to its
        // root view.
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        final BasePresenter page = (BasePresenter) object;
        // The root view is read before destroyView, so it can still be removed from the container
        // afterwards.
        final View view = page.getViewFinder().getRootView();
        shownPages.remove(page);
        page.destroyView();
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        final BasePresenter page = (BasePresenter) object;
        // hasView is checked first, because a page whose view was destroyed has no root view to
        // compare.
        return page.hasView() && page.getViewFinder().getRootView() == view;
    }

    private void destroyPages() {
        // Iterates a copy of shownPages, then clears the list in a single step.
        for (BasePresenter page : new ArrayList<>(shownPages)) {
            page.destroyView();
        }
        shownPages.clear();
    }

    /**
     * Where a page given as a presenter lives: that presenter in the page layout.
     */
    private static final class PageLocation extends PresenterBuilderBase<BasePresenter> {
        PageLocation(BasePresenter presenter) {
            // The supplier hands back the same presenter instance every time, with R.layout.usage
            // as its layout.
            super(of(() -> presenter).layout(R.layout.usage));
        }
    }
}
