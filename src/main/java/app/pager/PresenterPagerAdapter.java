/*
 * Bridges PagerAdapter to presenters: subclasses supply a builder per page position,
 * instantiateItem turns it into a child presenter whose view joins the container, and destroyItem
 * tears it down. The presenter is the pager's key object, and its view carries the presenter as
 * its tag, which is how isViewFromObject and destroyItem pair them. Saved view states are kept by
 * position for as long as this adapter lives.
 */
package app.pager;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ui.BasePresenter;
import ui.PresenterBuilderBase;

/**
 * Pages that are presenters: each page is created as a child of the parent presenter, which its
 * page reaches under the name "ppa:adapterParent". A page's view state is kept while the page is
 * off screen and given back when it is created again.
 */
public abstract class PresenterPagerAdapter extends PagerAdapter {

    private final BasePresenter parent;
    private final SparseArray<Bundle> pageStates = new SparseArray<>();

    protected PresenterPagerAdapter(Context context, BasePresenter parent) {
        this.parent = parent;
    }

    protected abstract PresenterBuilderBase createFragment(int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new child is made each time the pager asks for the page; the saved state is null on
        // first creation and the Bundle from the last destroyItem afterwards.
        BasePresenter page = parent.createChild(createFragment(position), "ppa:adapterParent");
        Bundle savedState = pageStates.get(position);
        View view = page.createView(container, savedState);
        view.setTag(page);
        container.addView(view);
        page.show(savedState);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        BasePresenter page = (BasePresenter) object;
        View view = findView(container, page);
        // findView runs first because it matches by tag; the Bundle from destroyView then replaces
        // any earlier state for this position.
        pageStates.put(position, page.destroyView());
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.getTag() == object;
    }

    private static View findView(ViewGroup container, BasePresenter page) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getTag() == page) {
                return child;
            }
        }
        throw new IllegalStateException();
    }
}
