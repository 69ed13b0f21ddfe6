/*
 * Draws a table of solving-time statistics, one row per level, under a header row and a thin
 * divider. Columns are drawn right to left (count, best, average, worst), and each one's widest
 * text sets where the next one ends; the level-name column gets whatever width remains and is
 * ellipsized. The canvas field is only valid during onDraw, where the drawing helpers use it.
 * setData replaces the map and requests layout, because onMeasure sizes the height from the number
 * of entries.
 */
package calc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import calc.presenter.Level;
import calc.presenter.stats.SolvingTimes;

import core.R;

import app.graphics.ArgbColor;
import app.graphics.DensityUtils;

import time.TimeFormat;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class SolvingTimesDetailsView extends View {

	private Canvas canvas;
	private final TextPaint textPaint;
	private final Paint dividerPaint;
	private final String countLabel;
	private final String bestLabel;
	private final String averageLabel;
	private final String worstLabel;
	private final String nameLabel;
	private final float rowHeight;
	private final float baseline;
	private final float gap;
	private Map solvingTimes;

	public SolvingTimesDetailsView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.solvingTimesDetailsViewStyle);
	}

	public SolvingTimesDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SolvingTimesDetailsView,
			defStyleAttr, 0);
		int textColor = attributes.getColor(R.styleable.SolvingTimesDetailsView_android_textColor,
			0xFF424242);
		float textSize = attributes.getDimension(R.styleable.SolvingTimesDetailsView_android_textSize,
			DensityUtils.dpToPx(context, 13));
		attributes.recycle();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		float fontExt = textPaint.getFontSpacing();
		// Rows are 10% taller than the font spacing, and the extra space is split evenly above and
		// below: font spacing 20 gives rowHeight 22, a font-box bottom at 21, and the baseline at
		// 21 minus the descent.
		rowHeight = 1.1f * fontExt;
		float fontBoxBottom = rowHeight - (rowHeight - fontExt) * 0.5f;
		baseline = fontBoxBottom - textPaint.descent();
		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(ArgbColor.withAlpha(textColor, 64));
		dividerPaint.setStrokeWidth(0.065f * rowHeight);
		gap = 0.2f * rowHeight;
		countLabel = context.getString(R.string.stats_label_count);
		bestLabel = context.getString(R.string.stats_label_best);
		averageLabel = context.getString(R.string.stats_label_average);
		worstLabel = context.getString(R.string.stats_label_worst);
		nameLabel = context.getString(R.string.stats_label_name);
		// In the layout editor, sample data and 16dp padding are applied so the preview shows a
		// filled table.
		if (super.isInEditMode()) {
			Map<Level, SolvingTimes> previewTimes = Map.of(
				Level.forNumber(1), SolvingTimes.linearSpread(7, 1, 2),
				Level.forNumber(3), SolvingTimes.linearSpread(5, 2, 3),
				Level.forNumber(4), SolvingTimes.linearSpread(17, 3, 5));
			setData(previewTimes);
			int padding = DensityUtils.dpToPxInt(context, 16);
			super.setPadding(padding, padding, padding, padding);
		}
	}

	/** Draws a right-aligned column ending at the given x and returns its widest text. */
	private float drawColumn(float right, String header, Function<SolvingTimes, String> formatter) {
		float headerWidth = textPaint.measureText(header);
		float maxWidth = headerWidth;
		float y = baseline;
		canvas.drawText(header, right - headerWidth, y, textPaint);
		// The gap separates the header from the first data row; the divider drawn in onDraw sits
		// in the middle of it.
		y += rowHeight + gap;
		// Rows follow the iteration order of solvingTimes, the same map drawNameColumn walks, so
		// each value lines up with its level name.
		for (SolvingTimes times : (Collection<SolvingTimes>) solvingTimes.values()) {
			String text = formatter.apply(times);
			float textWidth = textPaint.measureText(text);
			maxWidth = Math.max(textWidth, maxWidth);
			canvas.drawText(text, right - textWidth, y, textPaint);
			y += rowHeight;
		}
		return maxWidth;
	}

	private void drawNameColumn(float maxWidth, String header) {
		float y = baseline;
		// maxWidth is the width remaining for names; longer text is cut with an ellipsis.
		CharSequence ellipsizedHeader = TextUtils.ellipsize(header, textPaint, maxWidth, TextUtils.TruncateAt.END);
		canvas.drawText(ellipsizedHeader.toString(), 0,
			baseline, textPaint);
		y += rowHeight + gap;
		Context context = getContext();
		for (Level level : (Set<Level>) solvingTimes.keySet()) {
			String levelName = level.getDisplayName(context);
			String ellipsizedName = TextUtils.ellipsize(levelName, textPaint, maxWidth,
				TextUtils.TruncateAt.END).toString();
			canvas.drawText(ellipsizedName, 0, y, textPaint);
			y += rowHeight;
		}
	}

	private static String formatCount(SolvingTimes times) {
		return String.valueOf(times.count());
	}

	private static String formatBest(SolvingTimes times) {
		return TimeFormat.format(times.min());
	}

	private static String formatAverage(SolvingTimes times) {
		return TimeFormat.format(times.average());
	}

	private static String formatWorst(SolvingTimes times) {
		return TimeFormat.format(times.max());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas == null || solvingTimes == null)
			return;
		this.canvas = canvas;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int contentWidth = getWidth() - (paddingLeft + getPaddingRight());
		canvas.translate(paddingLeft, paddingTop);
		// Columns are spaced two space-widths apart, and each time column is at least as wide as
		// "1:00:00".
		float columnGap = 2 * textPaint.measureText(" ");
		float minColumnWidth = textPaint.measureText("1:00:00");
		// Columns are laid out from the right edge towards the left; the name column takes what is left.
		float bestRight = contentWidth - (Math.max(minColumnWidth,
			drawColumn(contentWidth, countLabel, SolvingTimesDetailsView::formatCount)) + columnGap);
		float averageRight = bestRight - (Math.max(minColumnWidth,
			drawColumn(bestRight, bestLabel, SolvingTimesDetailsView::formatBest)) + columnGap);
		float worstRight = averageRight - (Math.max(minColumnWidth,
			drawColumn(averageRight, averageLabel, SolvingTimesDetailsView::formatAverage)) + columnGap);
		// The worst column uses its measured width without the minimum, and the name column gets
		// everything left of it.
		float nameWidth = worstRight - (drawColumn(worstRight, worstLabel, SolvingTimesDetailsView::formatWorst) + columnGap);
		drawNameColumn(nameWidth, nameLabel);
		float dividerY = rowHeight + gap / 2;
		canvas.drawLine(0, dividerY, contentWidth, dividerY, dividerPaint);
		// Clearing the field stops the helpers from drawing to a canvas after onDraw returns.
		this.canvas = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// An unspecified width mode passes Integer.MAX_VALUE to resolveSize.
		int width = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
		// One extra row for the header; with null data no rows are counted. For three levels and
		// rowHeight 22, the height is Math.round(88 + 4.4) = 92 plus padding.
		int rowCount = solvingTimes == null ? 0 : solvingTimes.size() + 1;
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int height = Math.round(rowCount * rowHeight + gap) + verticalPadding;
		setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View
			.resolveSize(height, heightMeasureSpec));
	}

	public void setData(Map<Level, SolvingTimes> solvingTimes) {
		this.solvingTimes = solvingTimes;
		// The row count sets the measured height, so a new map needs a fresh layout pass.
		requestLayout();
	}

}
