package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

/** Draws shadows on any given canvas. */
public class ShadowRenderer {

  /**
   * Entries 1 and 2 are rewritten by every drawCorner call. Only 0 and 3 stay fixed.
   */
  private static final float[] radialPositions = {0f, 0f, 0.5f, 1f};
  private static final float[] linearPositions = {0f, .5f, 1f};

  /**
   * Alpha out of 255 at the shadow's strongest edge; 68 is about 27%.
   */
  private static final int SHADOW_START_ALPHA = 68;

  private int endColor;
  private int startColor;
  private int midColor;

  private final Paint cornerPaint;

  private final Paint edgeShadowPaint;
  private final Paint cornerShadowPaint;

  private final Path cornerPath;

  // Pre-allocated objects that will be re-used when drawing.
  private static final int[] linearColors = new int[3];
  private static final int[] radialColors = new int[4];

  private final Paint shadowPaint;

  /**
   * Create the ShadowRenderer using the default shadow color.
   */
  public ShadowRenderer() {
    this(Color.BLACK);
  }

  /**
   * Create the ShadowRenderer with the given shadow color.
   */
  public ShadowRenderer(int shadowColor) {
    cornerPath = new Path();
    shadowPaint = new Paint();
    cornerPaint = new Paint();

    setShadowColor(shadowColor);
    cornerPaint.setColor(Color.TRANSPARENT);

    cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
    cornerShadowPaint.setStyle(Paint.Style.FILL);
    // The copy shares the dither flag and fill style but holds its own shader.
    edgeShadowPaint = new Paint(cornerShadowPaint);
  }

  /**
   * Sets the shadow color.
   */
  public void setShadowColor(int shadowColor) {
    startColor = ColorUtils.setAlphaComponent(shadowColor, SHADOW_START_ALPHA);
    midColor = ColorUtils.setAlphaComponent(shadowColor, 20); // 0.08 * 255
    endColor = ColorUtils.setAlphaComponent(shadowColor, 0);
    shadowPaint.setColor(startColor);
  }

  /** Returns the Paint used to draw the shadow. */
  public Paint getShadowPaint() {
    return shadowPaint;
  }

  /**
   * Draws a corner shadow of a certain shape using the provided angle and arc length.
   */
  public void drawCorner(Canvas canvas, Matrix transform, RectF bounds, int radius,
      float startAngle, float sweepAngle) {
    // A negative sweep fades from end color to start color outward and leaves bounds as given.
    // Otherwise the fade runs the other way and bounds is grown.
    boolean clockwise = sweepAngle < 0;
    Path arcPath = cornerPath;
    if (clockwise) {
      radialColors[0] = 0;
      radialColors[1] = endColor;
      radialColors[2] = midColor;
      radialColors[3] = startColor;
    } else {
      arcPath.rewind();
      arcPath.moveTo(bounds.centerX(), bounds.centerY());
      arcPath.arcTo(bounds, startAngle, sweepAngle);
      arcPath.close();
      // Grows the caller's RectF by radius on every side, so the caller sees the change.
      bounds.inset(-radius, -radius);
      radialColors[0] = 0;
      radialColors[1] = startColor;
      radialColors[2] = midColor;
      radialColors[3] = endColor;
    }
    float radius2 = bounds.width() / 2;
    // Returning here also keeps the scale below from dividing by a zero width.
    if (radius2 <= 0) {
      // This is an invisible shadow.
      return;
    }
    // Example: radius 10 and bounds width 60 give radius2 30 and widthRatio about 0.667. The mid
    // stop then falls at about 0.833.
    float widthRatio = 1 - (radius / radius2);

    radialPositions[1] = widthRatio;
    radialPositions[2] = widthRatio + ((1 - widthRatio) / 2);

    RadialGradient gradient = new RadialGradient(bounds.centerX(), bounds.centerY(),
        radius2, radialColors, radialPositions, Shader.TileMode.CLAMP);
    cornerShadowPaint.setShader(gradient);
    canvas.save();
    canvas.concat(transform);
    // Squash the rectangular bounds into a square
    canvas.scale(1, bounds.height() / bounds.width());
    if (!clockwise) {
      // If the fill is in the inverse direction, invert the clip so we don't draw there.
      canvas.clipPath(arcPath, Region.Op.DIFFERENCE);
      // Reuse cornerPaint to draw a transparent shape that won't taint the edges.
      canvas.drawPath(arcPath, cornerPaint);
    }
    // useCenter is true, so a pie slice is filled from the center outward.
    canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerShadowPaint);
    canvas.restore();
  }

  /**
   * Draws an edge shadow within the given bounds.
   */
  public void drawEdge(Canvas canvas, Matrix transform, RectF bounds, int radius) {
    linearColors[0] = endColor;
    linearColors[1] = midColor;
    linearColors[2] = startColor;
    // Together with the offset below, this moves top up by radius and leaves bottom in place.
    // Example: top 10, bottom 20 and radius 5 give top 5, bottom 20. The caller's RectF is
    // changed.
    bounds.bottom += radius;
    bounds.offset(0, -radius);
    // Vertical fade from the transparent end color at the top to the start color at the bottom.
    LinearGradient gradient = new LinearGradient(bounds.left, bounds.top,
        bounds.left, bounds.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP);
    edgeShadowPaint.setShader(gradient);

    canvas.save();
    canvas.concat(transform);
    canvas.drawRect(bounds, edgeShadowPaint);
    canvas.restore();
  }
}
