/*
 * Adds a set of text labels to DecorationHost, filled once by the subclass during construction and
 * drawn at positions scaled by the cell size. updateSizes keeps the label text size proportional
 * to cellSize. Labels appear only while previewAlpha is non-zero, tinted with style.color9 at that
 * alpha. Editable and fixed cells take the first and second gradient colors.
 */
package calc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.graphics.ArgbColor;
import app.graphics.Position;

import java.util.HashSet;
import java.util.Set;

import app.spot.Board;

abstract class LabelledOverlayBase extends DecorationHost {

  private final Paint labelPaint;
  private final Set<Label> labels;

  protected LabelledOverlayBase(CalcPuzzleView puzzleView, Board puzzle, TextStyle2 style, RectF rectF) {
    super(puzzleView, puzzle, style, rectF);

    labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    labels = new HashSet<>();

    // Apply the label text style before the labels are filled in
    style.applyStyle(labelPaint, style.count);
    // This runs inside the base constructor, before any subclass field initializers, so an
    // override cannot rely on its own fields yet.
    fillLabels(labels, labelPaint);
  }

  @Override
  protected int computeCellValue(Position cellPosition) {
    return puzzle.getSpot(cellPosition).isEditable() ? style.gradientColors[0] : style.gradientColors[1];
  }

  @Override
  protected void updateSizes() {
    super.updateSizes();
    labelPaint.setTextSize(cellSize * style.alpha2);
  }

  protected void drawLabels() {
    if (previewAlpha == 0) {
      return;
    }

    int color = ArgbColor.withAlpha(style.color9, previewAlpha);
    labelPaint.setColor(color);
    for (Label label : labels) {
      // Label x and y are in cell units. For example, x 1.5 with cellSize 40 draws at 60 pixels.
      canvas.drawText(label.text, label.x * cellSize, label.y * cellSize, labelPaint);
    }
  }

  protected abstract void fillLabels(Set<Label> labels, Paint paint);

  protected static final class Label {
    public final String text;
    public final float x;
    public final float y;

    public Label(String text, float x, float y) {
      this.text = text;
      this.x = x;
      this.y = y;
    }
  }
}
