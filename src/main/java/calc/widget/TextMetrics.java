/*
 * Measures text bounds at a large fixed size and scales them to the size requested, writing the
 * result into a caller-supplied or new RectF.
 */
package calc.widget;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

abstract class TextMetrics {
	private static final Paint scratchPaint = new Paint();
	private static final Rect scratchBounds = new Rect();

	/**
	 * Returns bounds as computed by Paint.getTextBounds at a large nominal text size,
	 * scaled down to the given textSize.
	 */
	public static RectF measure(Paint paint, String text, float textSize) {
		return measureInto(paint, text, textSize, new RectF());
	}

	/**
	 * Rect bounds are integers, so measuring at 10000 keeps rounding error near 1/10000 of the
	 * size. A top of -7000 at size 0.5 becomes -0.35. Both static scratch objects are shared by
	 * every call, so calls from several threads at once would overwrite each other.
	 */
	public static RectF measureInto(Paint paint, String text, float textSize, RectF target) {
		Paint scratch = scratchPaint;
		scratch.set(paint);
		final float nominalTextSize = 10000f;
		scratch.setTextSize(nominalTextSize);
		final int length = text.length();
		Rect bounds = scratchBounds;
		scratch.getTextBounds(text, 0, length, bounds);
		float scale = textSize / nominalTextSize;
		target.set(scale * bounds.left,
				scale * bounds.top,
				scale * bounds.right,
				scale * bounds.bottom);
		return target;
	}
}
