/*
 * Draws a touch highlight for each pointer over the puzzle: a filled circle plus a ripple that
 * follows the editable cell under the finger. Each CellRipple keeps its press color, focus color
 * and target cell in three FadeTrackers, which interpolate toward whatever value is set.
 * drawRipples refreshes the shared scale, radius and center fields first, because every
 * CellRipple.draw reads them to place itself. Released pointers move into activeRipples and keep
 * animating there until they finish.
 */
package calc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import anim.FadeTracker;
import anim.Move2;

import com.mimevel.widget.PointerTracker;
import com.mimevel.widget.Ripple;

import app.graphics.ArgbColor;
import app.graphics.Position;

import java.util.Objects;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class CellRippleHighlight extends PointerTracker {

  private final CalcPuzzleView view;
  private final int pressedAlpha;
  private final int focusedAlpha;
  private final int idleAlpha;
  private final Paint paint;

  private float scale;
  private float radius;
  private final PointF center;
  private final Set activeRipples;

  /**
   * Each tracker is keyed by a CellRipple, so several pointers can fade independently.
   */
  private final FadeTracker<Integer> pressTracker;
  private final FadeTracker<Integer> focusTracker;
  private final FadeTracker<Move2> fadeTracker;

  private final ArgbColor colorMixer;

  /**
   * min becomes the press alpha for solved cells and max the one for other cells, as chosen in
   * updateCell.
   */
  public CellRippleHighlight(
      CalcPuzzleView view, int min, int max, int focusedColor) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    activeRipples = new HashSet<>();
    pressTracker = new FadeTracker<>(150, FadeTracker.ARGB, 0);
    focusTracker = new FadeTracker<>(150, FadeTracker.ARGB, 0);
    fadeTracker = new FadeTracker<>(83, Move2.EVALUATOR, null);
    colorMixer = new ArgbColor();
    center = new PointF();

    this.view = view;
    this.pressedAlpha = min;
    this.idleAlpha = max;
    // Despite its name, this holds a full color whose alpha is set to 128.
    this.focusedAlpha = ArgbColor.withAlpha(focusedColor, 128);
  }

  @Override
  protected CellRipple createPointer(int pointerId, MotionEvent event) {
    return new CellRipple(pointerId);
  }

  public void drawRipples(Canvas canvas, int alpha) {
    // Both scale and radius equal the cell size: scale turns a cell offset into pixels, and radius
    // sizes the circle and the ripple.
    scale = radius = view.getCellSize();
    view.getCellCenter(Position.CENTER, center);
    for (PointerTracker.Pointer ripple : (Collection<PointerTracker.Pointer>) getPointers()) {
      ((CellRipple) ripple).draw(canvas, alpha);
    }

    // Released ripples are drawn after live pointers. A finished one is dropped from all three
    // trackers as well, so the trackers stop holding it.
    Iterator iter = activeRipples.iterator();
    while (iter.hasNext()) {
      CellRipple ripple = (CellRipple) iter.next();
      ripple.draw(canvas, alpha);
      if (ripple.isFinished()) {
        pressTracker.remove(ripple);
        focusTracker.remove(ripple);
        fadeTracker.remove(ripple);
        iter.remove();
      }
    }

    // Redraws again while any fade is still running, which keeps the animation going frame by
    // frame.
    if (pressTracker.hasActive() || focusTracker.hasActive() || fadeTracker.hasActive()) {
      view.invalidate();
    }
  }

  @Override
  protected void invalidateView() {
    view.invalidate();
  }

  protected final class CellRipple extends PointerTracker.Pointer implements Ripple.Callback {

    private Ripple ripple;
    private Position lastCell;

    public CellRipple(int pointerId) {
      super(pointerId);
      ripple = new Ripple(view.getContext(), this, 0, 0, radius);
    }

    private void drawRipple(Canvas canvas, int alpha, float left, float top) {
      if (ripple == null) {
        return;
      }

      // The ripple is given pointer coordinates relative to the cell center it is drawn around.
      ripple.update(getX() - left, getY() - top, radius);
      paint.setColor(ArgbColor.withAlpha(focusTracker.get(this), alpha));
      ripple.draw(canvas, paint, left, top);
    }

    /**
     * Returns null both outside the board and on cells that cannot be edited, so those cells get
     * no highlight.
     */
    private Position cellAt(float x, float y) {
      Position cell = view.cellAt(x, y);
      if (cell == null) {
        return null;
      }

      var spot = view.getPuzzle().getSpot(cell);
      if (!spot.isEditable()) {
        return null;
      }

      return cell;
    }

    private void updateCell(float x, float y) {
      var cell = cellAt(x, y);
      // Staying on the same cell changes nothing, so running fades are not restarted on every
      // move.
      if (Objects.equals(cell, lastCell)) {
        return;
      }

      // Leaving editable cells fades both colors to 0 without moving the target cell, so the
      // circle fades out where it was.
      if (cell == null) {
        pressTracker.set(this, 0);
        focusTracker.set(this, 0);
      } else {
        var spot = view.getPuzzle().getSpot(cell);
        int alpha = spot.isSolved() ? pressedAlpha : idleAlpha;
        pressTracker.set(this, alpha);
        focusTracker.set(this, focusedAlpha);
        // The target is the cell offset from the center cell. The draw method scales it by the
        // cell size.
        fadeTracker.set(this, new Move2(cell.column, cell.row));
      }

      lastCell = cell;
    }

    @Override
    public boolean onDown(float x, float y) {
      updateCell(x, y);
      pressTracker.release(this);
      ripple.enter();
      return true;
    }

    @Override
    public void onMove(float x, float y) {
      updateCell(x, y);
    }

    @Override
    public void invalidateSelf() {
      view.invalidate();
    }

    @Override
    public boolean onUp(float x, float y, boolean inside) {
      // From here on, drawRipples keeps drawing this pointer through activeRipples until
      // isFinished is true.
      activeRipples.add(this);

      if (ripple != null) {
        ripple.exit();
      }

      pressTracker.set(this, 0);
      focusTracker.set(this, 0);

      lastCell = null;
      return true;
    }

    @Override
    public void onRippleFinished(Ripple ripple) {
      // Only the ripple this pointer currently owns is cleared. After that, drawRipple skips
      // drawing.
      if (this.ripple == ripple) {
        this.ripple = null;
      }
    }

    public void draw(Canvas canvas, int contentAlpha) {
      Move2 to = fadeTracker.get(this);
      if (to == null) {
        return;
      }

      // For example, center (300, 300), scale 100, column -1 and row 2 give x 200 and y 500.
      float x = center.x + to.column * scale;
      float y = center.y + to.row * scale;
      drawBackground(canvas, contentAlpha, x, y);
      drawRipple(canvas, contentAlpha, x, y);
    }

    public void drawBackground(Canvas canvas, int contentAlpha, float left, float top) {
      // Blend the pressed and focused colors and apply the content alpha
      paint.setColor(colorMixer.setRgb(pressTracker.get(this))
          .blendWith(focusTracker.get(this))
          .multiplyAlpha(contentAlpha)
          .toArgb());

      canvas.drawCircle(left, top, radius, paint);
    }

    public boolean isFinished() {
      // Finished means the exit ripple has reported completion and the press fade has reached 0.
      return ripple == null && pressTracker.get(this) == 0;
    }
  }
}
