/*
 * Builds a Path for a rectangle whose corners can each be rounded or square on their own, choosing
 * the cheapest Path call for each case.
 */
package calc.widget;

import android.graphics.Path;

abstract class RoundedRectPath {
	/**
	 * Traces the outline clockwise from the top-left corner, where each corner is either a quarter
	 * arc or a straight line to the corner point.
	 */
	private static void appendCorners(Path path, float left, float top, float right, float bottom, float radius, boolean mTopLeftOuterCorner, boolean mTopRightOuterCorner, boolean mBottomLeftOuterCorner, boolean mBottomRightOuterCorner) {
		final float twiceRadius = 2.0f * radius;

		// Caps the arc diameter at the shorter side, so arcs on a small rectangle cannot overshoot
		// its edges.
		final float twiceRadius2 = Math.min(twiceRadius, Math.min(right - left, bottom - top));

		if (mTopLeftOuterCorner) {
			// When earlier path content exists, arcTo with forceMoveTo false links it to the arc's
			// start with a line, so the corners join into one contour.
			path.arcTo(left, top, left + twiceRadius2, top + twiceRadius2,
					180, 90, false);
		} else {
			path.moveTo(left, top);
		}

		if (mTopRightOuterCorner) {
			path.arcTo(right - twiceRadius2, top, right, top + twiceRadius2,
					270, 90, false);
		} else {
			path.lineTo(right, top);
		}

		if (mBottomRightOuterCorner) {
			path.arcTo(right - twiceRadius2, bottom - twiceRadius2, right, bottom,
					0, 90, false);
		} else {
			path.lineTo(right, bottom);
		}

		if (mBottomLeftOuterCorner) {
			path.arcTo(left, bottom - twiceRadius2, left + twiceRadius2, bottom,
					90, 90, false);
		} else {
			path.lineTo(left, bottom);
		}

		path.close();
	}

	static Path roundedRectPath(float left, float top, float right, float bottom, float cornerRadius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
		Path path = new Path();

		// A zero or negative radius gives a plain rectangle.
		if (cornerRadius > 0f) {
			// When all four corners are rounded, a single addRoundRect replaces the piecewise
			// outline.
			if (topLeft && topRight && bottomLeft && bottomRight) {
				path.addRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, Path.Direction.CW);
			} else {
				appendCorners(path, left, top, right, bottom, cornerRadius, topLeft, topRight, bottomLeft, bottomRight);
			}
		} else {
			path.addRect(left, top, right, bottom, Path.Direction.CW);
		}

		return path;
	}
}
