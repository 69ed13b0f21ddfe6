/*
 * Draws a circular progress indicator: a filled disc, a ring, a clockwise arc from the top whose
 * sweep follows progress, and a centered whole percentage followed by a smaller percent sign.
 * Colors, size ratios and font come from styled attributes, each with a default. onDraw moves the
 * origin to the center of the padded area, so every draw helper works around (0, 0) and sizes
 * itself from the shorter padded side. setProgress accepts values from 0 to 1 and redraws only
 * when the value changes.
 */
package calc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.core.AttrIds;
import core.R;

public final class ProgressOverlayView extends View {

  /**
   * The width and text ratios are fractions of the circle diameter, while ringRadiusRatio is a
   * fraction of the radius.
   */
  private final float ringWidthRatio;
  private final float ringRadiusRatio;
  private final float textScale;

  private final Paint fillPaint;
  private final Paint ringPaint;
  private final Paint arcPaint;
  private final Paint textPaint;

  private final Rect textBounds;
  private final RectF arcBounds;
  private final RectF percentBounds;

  private float progress;

  public ProgressOverlayView(Context context, AttributeSet attrs) {
    this(context, attrs, AttrIds.progressOverlayViewStyle);
  }

  public ProgressOverlayView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    textBounds = new Rect();
    arcBounds = new RectF();
    percentBounds = new RectF();

    progress = 0;

    TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.ProgressOverlayView, defStyle, 0);
    int fillColor = style.getColor(R.styleable.ProgressOverlayView_progressFillColor, 0xffa0a0a0);
    ringWidthRatio = style.getFloat(R.styleable.ProgressOverlayView_progressRingWidthRatio, 0.05f);
    ringRadiusRatio = style.getFloat(R.styleable.ProgressOverlayView_progressRingRadiusRatio, 0.85f);
    int ringColor = style.getColor(R.styleable.ProgressOverlayView_progressRingColor, 0xfffafafa);
    int arcColor = style.getColor(R.styleable.ProgressOverlayView_progressArcColor, 0xfffafafa);
    int fontId = style.getResourceId(R.styleable.ProgressOverlayView_progressFontFamily, 0);
    // In the layout editor, or when no font resource is set, the default bold typeface is used
    // instead of loading a font.
    Typeface font = isInEditMode() || fontId == 0 ?
            Typeface.DEFAULT_BOLD : ResourcesCompat.getFont(context, fontId);
    int textColor = style.getColor(R.styleable.ProgressOverlayView_progressTextColor, 0xfffafafa);
    textScale = style.getFloat(R.styleable.ProgressOverlayView_progressTextScale, 0.3f);
    style.recycle();

    // Color of the circle background
    fillPaint.setColor(fillColor);

    // Paint for the ring
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setColor(ringColor);

    // Paint for the progress arc
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setColor(arcColor);

    // Paint for text
    textPaint.setTypeface(font);
    textPaint.setColor(textColor);

    // In edit mode, show a sample progress
    if (isInEditMode()) {
      // Gives the layout preview a visible arc and text.
      progress = 0.64f;
    }
  }

  private void drawProgressArc(Canvas canvas, float radius, float width) {
    arcPaint.setStrokeWidth(width);
    arcBounds.set(-radius, -radius, radius, radius);
    // A start angle of -90 degrees is 12 o'clock. Progress 0.64 gives 230.4, which rounds to a 230
    // degree sweep.
    float sweepAngle = Math.round(progress * 360.0f);
    canvas.drawArc(arcBounds, -90.0f, sweepAngle, false, arcPaint);
  }

  private void drawRing(Canvas canvas, float radius, float width) {
    ringPaint.setStrokeWidth(width);
    canvas.drawCircle(0, 0, radius, ringPaint);
  }

  private void drawDisc(Canvas canvas, float radius) {
    canvas.drawCircle(0, 0, radius, fillPaint);
  }

  private void drawPercentText(Canvas canvas, float textSize) {
    // Shows a whole percentage, so 0.64 becomes "64".
    String progressText = String.valueOf(Math.round(progress * 100.0f));
    // arcBounds is reused here as scratch space for the number's bounds, since the arc has already
    // been drawn with it in this frame.
    RectF progressBounds = measureText(progressText, textPaint, textSize, arcBounds);

    float percentSize = 0.8f * textSize;
    RectF percentBounds = measureText("%", textPaint, percentSize, this.percentBounds);

    float space = 0.08f * textSize;
    // For text size 60, suppose the number spans left 2 to right 50 and the sign's right edge is
    // 30. The space is then 4.8, textWidth 84.8 and x -43.4.
    float textWidth = progressBounds.right + space + percentBounds.right;

    // Shifting by half the combined run centers it horizontally. Negating the bounds' vertical
    // center places the text's middle on the origin rather than its baseline.
    float x = -0.5f * (progressBounds.left + textWidth);
    float y = -progressBounds.centerY();

    // Draw progress text
    textPaint.setTextSize(textSize);
    canvas.drawText(progressText, x, y, textPaint);

    // Draw "%" sign
    textPaint.setTextSize(percentSize);
    canvas.drawText("%", x + progressBounds.right + space, y, textPaint);
  }

  private void drawContent(Canvas canvas, float circleDiameter) {
    float ringWidth = circleDiameter * ringWidthRatio;

    // circleDiameter is the shorter padded side. For a 200x300 area it is 200, which gives disc
    // radius 100, ring radius 85, ring width 10 and text size 60.
    drawDisc(canvas, circleDiameter / 2f);

    float ringRadius = 0.5f * circleDiameter * ringRadiusRatio;
    drawRing(canvas, ringRadius, ringWidth);
    drawProgressArc(canvas, ringRadius, ringWidth);

    float textSize = circleDiameter * textScale;
    drawPercentText(canvas, textSize);
  }

  private RectF measureText(String text, Paint paint, float textSize, RectF bounds) {
    // Measures at a large size, so the whole-pixel Rect bounds lose little precision, then scales
    // them down to the requested size.
    final float tempTextSize = 10000;
    paint.setTextSize(tempTextSize);
    paint.getTextBounds(text, 0, text.length(), textBounds);

    float s = textSize / tempTextSize;
    bounds.left = s * textBounds.left;
    bounds.top = s * textBounds.top;
    bounds.right = s * textBounds.right;
    bounds.bottom = s * textBounds.bottom;
    return bounds;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (canvas == null) {
      return;
    }

    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingWidth = getWidth() - (paddingLeft + getPaddingRight());
    int paddingHeight = getHeight() - (paddingTop + getPaddingBottom());
    float cx = paddingLeft + 0.5f * paddingWidth;
    float cy = paddingTop + 0.5f * paddingHeight;

    canvas.translate(cx, cy);

    float circleDiameter = Math.min(paddingWidth, paddingHeight);
    drawContent(canvas, circleDiameter);

    // Undoes the translation, so the canvas leaves with the same transform it arrived with.
    canvas.translate(-cx, -cy);
  }

  public void setProgress(float value) {
    if (value < 0.0f || value > 1.0f) {
      throw new IllegalArgumentException();
    }

    // An unchanged value skips invalidate and the redraw it would cause.
    if (progress == value) {
      return;
    }

    this.progress = value;
    invalidate();
  }
}
