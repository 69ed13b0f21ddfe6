/*
 * Draws one dot per page of a ViewPager's adapter in a row centered in the view, with the current
 * page's dot drawn in the selected state. setViewPager stores the adapter, registers a page-change
 * listener and reads the current page; it has to run before the first draw, because onDraw reads
 * the adapter. Later page selections reach setSelectedPage, which redraws only when the page
 * actually changes.
 */
package calc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import compat.DrawableLoader;
import core.R;
import app.graphics.DensityUtils;

public class DotsViewPagerIndicator extends View {
    private static final int[] EMPTY_STATE = new int[0];
    private static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    /**
     * Width and height of each dot's square cell in pixels; defaults to 20 dp.
     */
    private final int itemSize;

    /**
     * One drawable serves every dot: onDraw sets its state and bounds before drawing each one.
     */
    private final Drawable dotDrawable;

    /**
     * -1 until a pager is attached, so no dot is selected and the first real page always triggers
     * a redraw.
     */
    private int selectedPage = -1;

    private PagerAdapter adapter;

    /** A {@link ViewPager.OnPageChangeListener} which updates this indicator */
    private final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setSelectedPage(position);
                }
            };

    public DotsViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotsViewPagerIndicator,
                defStyleAttr, 0);
        int dotDrawableId = a.getResourceId(R.styleable.DotsViewPagerIndicator_dotDrawable,
                R.drawable.default_dot);
        itemSize = a.getDimensionPixelSize(R.styleable.DotsViewPagerIndicator_dotSize,
                DensityUtils.dpToPx(context, 20f));
        a.recycle();

        // requireNonNull makes construction fail if the resource cannot be loaded; mutate keeps
        // changes to this instance from reaching other drawables loaded from the same resource.
        dotDrawable = Objects.requireNonNull(DrawableLoader.getDrawable(getContext(), dotDrawableId));
        dotDrawable.mutate();
    }

    /**
     * Throws IllegalArgumentException when the pager has no adapter yet.
     */
    public void setViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException();
        }
        this.adapter = adapter;

        viewPager.addOnPageChangeListener(pageChangeListener);

        setSelectedPage(viewPager.getCurrentItem());
    }

    private void setSelectedPage(int selectedPage) {
        if (this.selectedPage == selectedPage) {
            return;
        }
        this.selectedPage = selectedPage;

        invalidate();
    }

    /**
     * The page count is read on every draw. E.g. 3 pages of 20 px in a 100x30 view: the row is 60
     * wide, so dots start at x 20, 40 and 60, each with top 5.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int itemCount = adapter.getCount();
        if (itemCount == 0) {
            return;
        }

        int dotsWidth = itemCount * itemSize;
        int left = (getWidth() - dotsWidth) / 2;
        int top = (getHeight() - itemSize) / 2;

        for (int posIndex = 0; posIndex < itemCount; posIndex++) {
            boolean selected = (posIndex == selectedPage);

            dotDrawable.setState(selected ? STATE_SELECTED : EMPTY_STATE);
            dotDrawable.setBounds(left, top, left + itemSize, top + itemSize);
            dotDrawable.draw(canvas);

            left += itemSize;
        }
    }
}
