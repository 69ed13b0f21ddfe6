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

/**
 * Shows a table of solving-time statistics: a name column on the left and four right-aligned
 * columns, one row per level.
 */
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
		TypedArray arrayTUPLze = context.obtainStyledAttributes(attrs, R.styleable.SolvingTimesDetailsView,
			defStyleAttr, 0);
		int ColorPrmaryXTA = arrayTUPLze.getColor(R.styleable.SolvingTimesDetailsView_android_textColor,
			0xFF424242);
		float textSiz3XTA = arrayTUPLze.getDimension(R.styleable.SolvingTimesDetailsView_android_textSize,
			DensityUtils.dpToPx(context, 13));
		arrayTUPLze.recycle();
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(ColorPrmaryXTA);
		textPaint.setTextSize(textSiz3XTA);
		float fontExt = textPaint.getFontSpacing();
		rowHeight = 1.1f * fontExt;
		// This centres the font box in the taller row, then lifts it by the descent to get the
		// baseline. For example, spacing 20 gives row 22, box bottom 21, and with descent 4 a
		// baseline of 17.
		float cell1 = rowHeight - (rowHeight - fontExt) * 0.5f;
		float cell2 = cell1 - textPaint.descent();
		baseline = cell2;
		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int wMAn64Clock = ArgbColor.withAlpha(ColorPrmaryXTA, 64);
		dividerPaint.setColor(wMAn64Clock);
		dividerPaint.setStrokeWidth(0.065f * rowHeight);
		gap = 0.2f * rowHeight;
		countLabel = context.getString(R.string.stats_label_count);
		bestLabel = context.getString(R.string.stats_label_best);
		averageLabel = context.getString(R.string.stats_label_average);
		worstLabel = context.getString(R.string.stats_label_worst);
		nameLabel = context.getString(R.string.stats_label_name);
		// Sample data so the layout editor preview shows rows.
		if (super.isInEditMode()) {
			Map<Level, SolvingTimes> wPreviwTESt = Map.of(
				Level.forNumber(1), SolvingTimes.linearSpread(7, 1, 2),
				Level.forNumber(3), SolvingTimes.linearSpread(5, 2, 3),
				Level.forNumber(4), SolvingTimes.linearSpread(17, 3, 5));
			setData(wPreviwTESt);
			int padding = DensityUtils.dpToPxInt(context, 16);
			super.setPadding(padding, padding, padding, padding);
		}
	}

	/** Draws a right-aligned column ending at the given x and returns its widest text. */
	private float drawColumn(float sgetter, String wrightethintnd, Function<SolvingTimes, String> wdcyifY) {
		float reeNgeTxtVrtical = baseline;
		float header = textPaint.measureText(wrightethintnd);
		float cyclthickness = 0;
		cyclthickness = Math.max(header, cyclthickness);
		float cellHeight = reeNgeTxtVrtical;
		canvas.drawText(wrightethintnd, sgetter - header, reeNgeTxtVrtical, textPaint);
		// Data rows start one row plus gap below the header. The divider drawn in onDraw sits in
		// the middle of that gap.
		cellHeight += rowHeight + gap;
		for (SolvingTimes sWidthForCLick : (Collection<SolvingTimes>) solvingTimes.values()) {
			String ThicNeSswIdth = (String) wdcyifY.apply(sWidthForCLick);
			float thickness = textPaint.measureText(ThicNeSswIdth);
			cyclthickness = Math.max(thickness, cyclthickness);
			canvas.drawText(ThicNeSswIdth, sgetter - thickness, cellHeight, textPaint);
			cellHeight += rowHeight;
		}
		return cyclthickness;
	}

	private void drawNameColumn(float left, String string) {
		float currMinutsDosplay = baseline;
		// left is the width remaining for names; longer text is cut with an ellipsis.
		Object shortTYdurit9n = TextUtils.ellipsize(string, textPaint, left, TextUtils.TruncateAt.END);
		canvas.drawText(shortTYdurit9n.toString(), 0,
			baseline, textPaint);
		currMinutsDosplay += rowHeight + gap;
		Context context = getContext();
		// This walks the same map as drawColumn, so names line up with their values.
		for (Level level : (Set<Level>) solvingTimes.keySet()) {
			String gameFullTytle = level.getDisplayName(context);
			String phoneNumer = TextUtils.ellipsize(gameFullTytle, textPaint, left,
				TextUtils.TruncateAt.END).toString();
			canvas.drawText(phoneNumer, 0, currMinutsDosplay, textPaint);
			currMinutsDosplay += rowHeight;
		}
	}

	private static String formatCount(SolvingTimes sWidthForCLick) {
		return String.valueOf(sWidthForCLick.count());
	}

	private static String formatBest(SolvingTimes sWidthForCLick) {
		return TimeFormat.format(sWidthForCLick.min());
	}

	private static String formatAverage(SolvingTimes sWidthForCLick) {
		return TimeFormat.format(sWidthForCLick.average());
	}

	private static String formatWorst(SolvingTimes sWidthForCLick) {
		return TimeFormat.format(sWidthForCLick.max());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas == null || solvingTimes == null)
			return;
		// canvas is only set for the duration of onDraw, because drawColumn and drawNameColumn
		// draw through the field.
		this.canvas = canvas;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paintedWight = getWidth() - (paddingLeft + getPaddingRight());
		canvas.translate(paddingLeft, paddingTop);
		float freexxe = textPaint.measureText(" ");
		float doblerRey = 2 * freexxe;
		float xGap = doblerRey;
		// Time columns are at least as wide as "1:00:00", so column positions do not shift as
		// values change.
		float Timi = textPaint.measureText("1:00:00");
		float width = Timi;
		float cycletxt2VArea = paintedWight;
		// Columns are laid out from the right edge towards the left; the name column takes what is left.
		float countT = cycletxt2VArea - (Math.max(width,
			drawColumn(cycletxt2VArea, countLabel, SolvingTimesDetailsView::formatCount)) + xGap);
		float bessT = countT - (Math.max(width,
			drawColumn(countT, bestLabel, SolvingTimesDetailsView::formatBest)) + xGap);
		float avgT = bessT - (Math.max(width,
			drawColumn(bessT, averageLabel, SolvingTimesDetailsView::formatAverage)) + xGap);
		float name = avgT - (drawColumn(avgT, worstLabel, SolvingTimesDetailsView::formatWorst) + xGap);
		drawNameColumn(name, nameLabel);
		float cyDvidr = rowHeight + gap / 2;
		float drawCycl = cyDvidr;
		float cycLeft = 0;
		float cycTop = drawCycl;
		float cycright = paintedWight;
		float anlhCycl = drawCycl;
		canvas.drawLine(cycLeft, cycTop, cycright, anlhCycl, dividerPaint);
		this.canvas = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// Takes all the width it is offered. Unbounded, it asks for Integer.MAX_VALUE.
		int width = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
		// The extra row is the header. For example, 3 levels with rowHeight 20 and gap 4 give 4 ×
		// 20 + 4 = 84 plus padding.
		int liNDKeys = solvingTimes == null ? 0 : solvingTimes.size() + 1;
		int wIDTshCYCLe = getPaddingTop() + getPaddingBottom();
		int dNdDgdwNDR = Math.round(liNDKeys * rowHeight + gap) + wIDTshCYCLe;
		int heigth = dNdDgdwNDR;
		setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View
			.resolveSize(heigth, heightMeasureSpec));
	}

	public void setData(Map<Level, SolvingTimes> wdcyifyenlvTImes) {
		this.solvingTimes = wdcyifyenlvTImes;
		// Height depends on the number of levels, so a new map needs a new measure.
		requestLayout();
	}

}
