/*
 * Horizontally scrolling text display that changes its text by fading the new text in over the
 * old. A FrameLayout inside the scroll view stacks two text views: the primary one shows the
 * committed text, and on each change the overlay, which has an opaque background, fades from
 * transparent to opaque with the new text, then is hidden while the primary takes that text. Taps
 * on either text view are mapped to a character offset and reported to a CharacterClickListener.
 * Drawing is clipped to a rounded rectangle that is cached and rebuilt after each measure pass or
 * scroll change.
 */
package calc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.Objects;

import core.R;

public class CalcInfoView extends HorizontalScrollView {
    /**
     * Corner radius in pixels for the drawing clip; 0 when the style sets none.
     */
    private final float cornerRadius;
    /**
     * Shows the committed text; while a fade runs it still holds the text being replaced.
     */
    private final androidx.appcompat.widget.AppCompatTextView primaryView;
    /**
     * Sits above primaryView in the same frame and is visible only during a fade, when it holds
     * the incoming text on a background that hides the old text.
     */
    private final androidx.appcompat.widget.AppCompatTextView overlayView;
    /**
     * Fade length in milliseconds; 0 switches text and scroll position instantly with no
     * animation.
     */
    private final long animationDuration;

    /**
     * Which corners of the clip path are rounded; changed through setRoundedCorners.
     */
    private boolean cornerTopLeft = true;
    private boolean cornerTopRight = true;
    private boolean cornerBottomRight = true;
    private boolean cornerBottomLeft = true;

    private CharacterClickListener characterClickListener;

    /**
     * Latest text passed to setTextAnimated, never null; change detection compares against it, and
     * getText returns it even before the fade has finished.
     */
    private CharSequence text = "";

    /**
     * Cached clip outline in scrolled coordinates; null means the next draw rebuilds it.
     */
    private Path clipPath;

    public CalcInfoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.calcInfoViewStyle);
    }

    public CalcInfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Lets the inner frame stretch to the viewport width when the text is narrower than the
        // view.
        setFillViewport(true);

        TypedArray a =
                context.obtainStyledAttributes(attributeSet, R.styleable.CalcInfoView,
                        defStyleAttr, 0);
        int textAppearance =
                a.getResourceId(R.styleable.CalcInfoView_android_textAppearance, -1);
        float textSize =
                (float)a.getDimensionPixelSize(R.styleable.CalcInfoView_android_textSize,
                        -1);
        int textColor =
                a.getColor(R.styleable.CalcInfoView_android_textColor, Color.TRANSPARENT);
        int lines =
                a.getColor(R.styleable.CalcInfoView_android_lines, 1);
        cornerRadius =
                a.getDimensionPixelSize(R.styleable.CalcInfoView_infoCornerRadius, 0);
        // The overlay must hide the old text, so by default it takes this view's own background
        // color, which the superclass constructor has already applied from the style.
        int overlayBackgroundColor =
                a.getColor(R.styleable.CalcInfoView_overlayBackgroundColor,
                        getDefaultOverlayBackgroundColor());
        animationDuration =
                a.getInteger(R.styleable.CalcInfoView_infoAnimationDuration, 100);
        a.recycle();

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Move padding to the inner layout
        frameLayout.setPadding(getPaddingLeft(), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
        // Cleared so that the padding, now held by the frame, is not applied a second time.
        setPadding(0, 0, 0, 0);

        primaryView = new androidx.appcompat.widget.AppCompatTextView(context);
        primaryView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        overlayView = new androidx.appcompat.widget.AppCompatTextView(context);
        overlayView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        overlayView.setBackgroundColor(overlayBackgroundColor);

        // Each styling attribute is applied to both text views alike so the incoming text lines up
        // with the text it replaces; -1 and transparent mark attributes the style left unset.
        if (textAppearance != -1) {
            primaryView.setTextAppearance(context,
                    textAppearance);
            overlayView.setTextAppearance(context,
                    textAppearance);
        }
        if (textSize != -1.0f) {
            primaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            overlayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != Color.TRANSPARENT) {
            primaryView.setTextColor(textColor);
            overlayView.setTextColor(textColor);
        }

        // Added after primaryView, so the overlay is drawn on top of it.
        frameLayout.addView(primaryView);
        frameLayout.addView(overlayView);

        addView(frameLayout);

        // Both views share one handler, which maps the touch through the layout of whichever view
        // received it.
        primaryView.setOnTouchListener(this::handleTouch);
        overlayView.setOnTouchListener(this::handleTouch);

        setLines(lines);
    }

    /**
     * Falls back to white when there is no background or it is not a plain color, since only a
     * ColorDrawable exposes a single color.
     */
    private int getDefaultOverlayBackgroundColor() {
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable instanceof ColorDrawable) {
            return ((ColorDrawable)backgroundDrawable).getColor();
        }
        else {
            return Color.WHITE;
        }
    }

    /**
     * Maps a point in the text view's own coordinates to the index of the character under it, or
     * -1 when the point lies above, below, left or right of the laid-out text. The point is first
     * shifted by the view's scroll and total padding into layout coordinates.
     */
    private int getCharOffset(TextView textView, int x, int y) {
        x += textView.getScrollX() - textView.getTotalPaddingLeft();
        y += textView.getScrollY() - textView.getTotalPaddingTop();

        Layout layout = textView.getLayout();
        int lineCount = layout.getLineCount();
        if (lineCount == 0 || y < layout.getLineTop(0) || y >= layout.getLineBottom(lineCount - 1)) {
            return -1;
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x >= layout.getLineRight(line)) {
            return -1;
        }

        // Binary search for the character under the horizontal position
        int leftBound = layout.getLineStart(line), rightBound = layout.getLineEnd(line);
        // Keeps leftBound at a character whose left edge is at or before x and rightBound past it;
        // e.g. line start 0, end 5, x between the edges of indexes 2 and 3: index 2 sets leftBound
        // to 2, index 3 sets rightBound to 3, so 2 is returned.
        while (rightBound > leftBound + 1) {
            int index = leftBound + (rightBound - leftBound) / 2;
            if (x >= layout.getPrimaryHorizontal(index)) {
                leftBound = index;
            }
            else {
                rightBound = index;
            }
        }
        return leftBound;
    }

    /**
     * Compares only the characters, ignoring any styling.
     */
    private boolean stringEqual(CharSequence text1, CharSequence text2) {
        return text1.toString().equals(text2.toString());
    }

    /**
     * Compares styling only: two plain texts match, a plain and a styled text never do, and two
     * styled texts go to spannedEqual. Callers check the characters separately with stringEqual.
     */
    private boolean textEqual(CharSequence text1, CharSequence text2) {
        return text1 instanceof Spanned ?
                (text2 instanceof Spanned && spannedEqual((Spanned)text1, (Spanned)text2)) :
                !(text2 instanceof Spanned);
    }

    /**
     * Spans are paired by their position in the two getSpans arrays, so the texts match only when
     * every pair agrees in kind, range and flags. Both arrays are taken over the first text's
     * length, which equals the second's once stringEqual has passed.
     */
    private boolean spannedEqual(Spanned spanned1, Spanned spanned2) {
        int textLength = spanned1.length();
        Object[] spans1 = spanned1.getSpans(0, textLength, Object.class);
        Object[] spans2 = spanned2.getSpans(0, textLength, Object.class);
        if (spans1.length != spans2.length) {
            return false;
        }
        for (int i = 0; i < spans1.length; ++i) {
            Object span1 = spans1[i];
            Object span2 = spans2[i];
            if (!spansEqual(span1, span2) ||
                    spanned1.getSpanStart(span1) != spanned2.getSpanStart(span2) ||
                    spanned1.getSpanEnd(span1) != spanned2.getSpanEnd(span2) ||
                    spanned1.getSpanFlags(span1) != spanned2.getSpanFlags(span2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Common span types are compared by their visible attributes, so separately built but
     * identical spans count as equal and do not restart the fade; any other type falls back to
     * equals.
     */
    private boolean spansEqual(Object span1, Object span2) {
        if (span1 instanceof StrikethroughSpan &&
                span2 instanceof StrikethroughSpan) {
            return true;
        }
        else if (span1 instanceof StyleSpan && span2 instanceof StyleSpan &&
                ((StyleSpan)span1).getStyle() ==
                        ((StyleSpan)span2).getStyle()) {
            return true;
        }
        else if (span1 instanceof TypefaceSpan && span2 instanceof TypefaceSpan &&
                typefaceSpansEqual((TypefaceSpan)span1, (TypefaceSpan)span2)) {
            return true;
        }
        else if (span1 instanceof ForegroundColorSpan &&
                span2 instanceof ForegroundColorSpan &&
                ((ForegroundColorSpan)span1).getForegroundColor() ==
                        ((ForegroundColorSpan)span2).getForegroundColor()) {
            return true;
        }
        else {
            return span1.equals(span2);
        }
    }

    /**
     * getTypeface is only available from API 28, so older devices compare the family alone.
     */
    private boolean typefaceSpansEqual(TypefaceSpan span1, TypefaceSpan span2) {
        return Objects.equals(span1.getFamily(), span2.getFamily()) &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
                        Objects.equals(span1.getTypeface(), span2.getTypeface()));
    }

    /**
     * End action of the fade: hides and empties the overlay and commits the new text to
     * primaryView.
     */
    private void hideOverlayAndSetText(CharSequence text) {
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setText("");
        primaryView.setText(text);
    }

    /**
     * Does nothing without a listener or when the point hits no character. The listener gets the
     * touched view's own text, so a tap on the overlay during a fade reports the incoming text.
     */
    private void dispatchCharacterClick(TextView textView, int x, int y) {
        if (characterClickListener == null) {
            return;
        }
        int offset = getCharOffset(textView, x, y);
        if (offset == -1) {
            return;
        }
        characterClickListener.onCharacterClick(textView.getText(), offset);
    }

    /**
     * Reports a click only on the up event, at the point where the finger lifted; returning true
     * consumes every touch, so the text views' own touch handling never runs.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dispatchCharacterClick((TextView)v, Math.round(event.getX()),
                    Math.round(event.getY()));
        }
        return true;
    }

    /**
     * Jumps when animations are off, otherwise scrolls smoothly back to the left edge.
     */
    private void scrollToStart() {
        if (animationDuration == 0) {
            scrollTo(0, 0);
        }
        else {
            smoothScrollTo(0, 0);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas here is already shifted by the scroll offset, so the clip rectangle starts at
        // getScrollX to cover the visible window; e.g. scrolled 150 px in a 300 px wide view, it
        // spans x 150 to 450.
        if (clipPath == null) {
            final float pixelOffset =
                    getScrollX();
            clipPath =
                    RoundedRectPath.roundedRectPath(pixelOffset, 0,
                            pixelOffset + getWidth(),
                            getHeight(), this.cornerRadius, this.cornerTopLeft, this.cornerTopRight,
                            this.cornerBottomRight, this.cornerBottomLeft);
        }
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
    }

    public CharSequence getText() {
        return text;
    }

    /**
     * Finishes a running fade at once: cancels it and does the end action's work directly, since a
     * canceled ViewPropertyAnimator does not run its end action.
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.animate().cancel();
            overlayView.setVisibility(View.INVISIBLE);
            overlayView.setText("");
            primaryView.setText(text);
        }
    }

    public void setCharacterClickListener(CharacterClickListener listener) {
        characterClickListener = listener;
    }

    /**
     * Applied to both views so the overlay keeps the same height as the primary.
     */
    public void setLines(int lines) {
        primaryView.setLines(lines);
        overlayView.setLines(lines);
    }

    /**
     * Returns early when nothing changes; otherwise requestLayout leads to a new measure pass,
     * where onMeasure clears clipPath so the next draw rounds the new corners.
     */
    public void setRoundedCorners(boolean topLeft, boolean topRight,
                                  boolean bottomRight, boolean bottomLeft) {
        if (cornerTopLeft == topLeft && cornerTopRight == topRight &&
                cornerBottomRight == bottomRight && cornerBottomLeft == bottomLeft) {
            return;
        }
        cornerTopLeft = topLeft;
        cornerTopRight = topRight;
        cornerBottomRight = bottomRight;
        cornerBottomLeft = bottomLeft;
        requestLayout();
    }

    /**
     * Same as setTextAnimated without forcing a scroll.
     */
    public void setText(CharSequence text) {
        setTextAnimated(text, false);
    }

    /**
     * Null counts as empty text. When neither the characters nor the styling change, only a forced
     * scroll happens. Otherwise the new text is set at once when animations are off, or faded in
     * over the old one.
     */
    public void setTextAnimated(CharSequence text, boolean forceScrollToStart) {
        if (text == null) {
            text = "";
        }
        final boolean stringEqual = stringEqual(text, this.text);
        if (stringEqual && textEqual(text, this.text)) {
            if (forceScrollToStart) {
                scrollToStart();
            }
            return;
        }
        if (animationDuration == 0) {
            primaryView.setText(text);
            overlayView.setVisibility(View.INVISIBLE);
            overlayView.setText("");
        }
        else {
            // A fade is still running, so the previous target text is written to primaryView now,
            // making it the base that the new fade covers.
            if (overlayView.getVisibility() == View.VISIBLE) {
                primaryView.setText(this.text);
            }
            // The overlay starts fully transparent and turns opaque over animationDuration, hiding
            // the old text beneath it.
            overlayView.setAlpha(0);
            overlayView.setVisibility(View.VISIBLE);
            CharSequence finalText = text;
            overlayView.animate()
                    .alpha(1)
                    .setDuration(animationDuration)
                    .withEndAction(() -> hideOverlayAndSetText(finalText));
            overlayView.setText(text);
        }
        this.text = text;
        // A change in styling alone keeps the scroll position; e.g. recoloring "12+3" leaves it
        // where it was, while new characters or a forced call go back to the start.
        if (!forceScrollToStart && stringEqual) {
            return;
        }
        scrollToStart();
    }

    /**
     * Besides clearing the cached clip, widens a visible overlay to at least the primary's
     * measured size, since with WRAP_CONTENT a shorter incoming text would leave the old text
     * showing beside it; e.g. primary 200x40 and overlay 120x40 remeasure the overlay exactly at
     * 200x40.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reset clip path on layout changes
        clipPath = null;
        if (overlayView.getVisibility() == View.VISIBLE) {
            int primaryMeasuredWidth = primaryView.getMeasuredWidth();
            int primaryMeasuredHeight = primaryView.getMeasuredHeight();
            int overlayMeasuredWidth = overlayView.getMeasuredWidth();
            int overlayMeasuredHeight = overlayView.getMeasuredHeight();
            if (overlayMeasuredWidth < primaryMeasuredWidth || overlayMeasuredHeight < primaryMeasuredHeight) {
                int overlayWidthSpec =
                        MeasureSpec.makeMeasureSpec(
                                Math.max(overlayMeasuredWidth, primaryMeasuredWidth),
                                MeasureSpec.EXACTLY);
                int overlayHeightSpec =
                        MeasureSpec.makeMeasureSpec(
                                Math.max(overlayMeasuredHeight, primaryMeasuredHeight),
                                MeasureSpec.EXACTLY);
                overlayView.measure(overlayWidthSpec, overlayHeightSpec);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scrolling moves the visible window, so the clip has to be rebuilt around the new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        // Reset the clip path on scroll changes
        clipPath = null;
    }

    /**
     * Receives the tapped text and the index of the tapped character within it.
     */
    public interface CharacterClickListener {
        void onCharacterClick(CharSequence text, int offset);
    }
}
