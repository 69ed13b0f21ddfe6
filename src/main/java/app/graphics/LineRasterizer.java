/*
 * Rasterizes straight lines onto a width×height grid and sends each covered pixel to a PixelSink.
 * drawLine picks the major axis, the one with the larger change, and orders the endpoints so that
 * axis increases. The X- or Y-major routine then clips the line along the major axis, and the
 * slope-sign routine clips it along the minor axis. Finally, an incremental error term steps the
 * minor coordinate.
 */
package app.graphics;

public class LineRasterizer {
    /**
     * These are the largest valid coordinates; pixels lie in 0..maxX and 0..maxY.
     */
    private final int maxX;
    private final int maxY;
    private final PixelSink sink;

    public LineRasterizer(int width, int height, PixelSink sink) {
        maxX = width - 1;
        maxY = height - 1;
        this.sink = sink;
    }

    /**
     * Expects x1 <= x2. Writes the line as y = slope*x + intercept and moves any end lying outside
     * 0..maxX to that boundary, recomputing its y from the line.
     */
    private void plotXMajor(float x1, float y1, float x2, float y2) {
        float slope = (y2 - y1) / (x2 - x1);
        float intercept = y1 - slope * x1;
        if (x1 < 0) {
            x1 = 0;
            y1 = intercept;
        }
        if (x2 > maxX) {
            x2 = maxX;
            y2 = slope * maxX + intercept;
        }
        if (slope >= 0) {
            plotXMajorPositive(x1, y1, x2, y2, slope, intercept);
        } else {
            plotXMajorNegative(x1, y1, x2, y2, slope, intercept);
        }
    }

    private void plotXMajorNegative(float x1, float y1, float x2, float y2, float slope, float intercept) {

        // With a negative slope, y1 is the highest y, so the checks mirror the positive case and
        // the row steps down.
        if (y1 < 0 || y2 > maxY) return;
        if (y1 > maxY) {
            x1 = (maxY - intercept) / slope;
            if (x1 > x2 || x1 > maxX) return;
        }
        if (y2 < 0) {
            x2 = -intercept / slope;
            if (x2 < x1 || x2 < 0) return;
        }
        int x = Math.round(x1);
        int xEnd = Math.round(x2);
        float y = slope * x + intercept;
        int yi = Math.round(y);
        float error = y - yi;
        while (x <= xEnd) {
            plot(x, yi);
            error += slope;
            if (error <= -0.5f) {
                error += 1.0f;
                yi -= 1;
            }
            x++;
        }
    }

    private void plotXMajorPositive(float x1, float y1, float x2, float y2, float slope, float intercept) {

        // With a non-negative slope, y1 is the lowest y. A line wholly outside 0..maxY is dropped,
        // and ends beyond that range are moved to where the line crosses y = 0 or y = maxY. A zero
        // slope never reaches the divisions, because y1 then equals y2 and the first check has
        // already returned.
        if (y2 < 0 || y1 > maxY) return;
        if (y1 < 0) {
            x1 = -intercept / slope;
            if (x1 > x2 || x1 > maxX) return;
        }
        if (y2 > maxY) {
            x2 = (maxY - intercept) / slope;
            if (x2 < x1 || x2 < 0) return;
        }
        int x = Math.round(x1);
        int xEnd = Math.round(x2);
        float y = slope * x + intercept;
        int yi = Math.round(y);
        // error is how far the exact y lies from the plotted row. Adding slope for each column,
        // and stepping the row when error reaches 0.5, keeps yi on the nearest row. With slope 0.4
        // starting from row 0, the rows go 0, 0, 1: error runs 0, 0.4, 0.8 and then drops to −0.2.
        float error = y - yi;
        while (x <= xEnd) {
            plot(x, yi);
            error += slope;
            if (error >= 0.5f) {
                error -= 1.0f;
                yi += 1;
            }
            x++;
        }
    }

    /**
     * Same as plotXMajor with the axes swapped: the line is x = slope*y + intercept, and the
     * method expects y1 <= y2.
     */
    private void plotYMajor(float x1, float y1, float x2, float y2) {
        float slope = (x2 - x1) / (y2 - y1);
        float intercept = x1 - slope * y1;
        if (y1 < 0) {
            y1 = 0;
            x1 = intercept;
        }
        if (y2 > maxY) {
            y2 = maxY;
            x2 = slope * maxY + intercept;
        }
        if (slope >= 0) {
            plotYMajorPositive(x1, y1, x2, y2, slope, intercept);
        } else {
            plotYMajorNegative(x1, y1, x2, y2, slope, intercept);
        }
    }

    private void plotYMajorNegative(float x1, float y1, float x2, float y2, float slope, float intercept) {

        if (x1 < 0 || x2 > maxX) return;
        if (x1 > maxX) {
            y1 = (maxX - intercept) / slope;
            if (y1 > y2 || y1 > maxY) return;
        }
        if (x2 < 0) {
            y2 = -intercept / slope;
            if (y2 < y1 || y2 < 0) return;
        }
        int y = Math.round(y1);
        int yEnd = Math.round(y2);
        float x = slope * y + intercept;
        int xi = Math.round(x);
        float error = x - xi;
        while (y <= yEnd) {
            plot(xi, y);
            error += slope;
            if (error <= -0.5f) {
                error += 1.0f;
                xi -= 1;
            }
            y++;
        }
    }

    private void plotYMajorPositive(float x1, float y1, float x2, float y2, float slope, float intercept) {

        if (x2 < 0 || x1 > maxX) return;
        if (x1 < 0) {
            y1 = -intercept / slope;
            if (y1 > y2 || y1 > maxY) return;
        }
        if (x2 > maxX) {
            y2 = (maxX - intercept) / slope;
            if (y2 < y1 || y2 < 0) return;
        }
        int y = Math.round(y1);
        int yEnd = Math.round(y2);
        float x = slope * y + intercept;
        int xi = Math.round(x);
        float error = x - xi;
        while (y <= yEnd) {
            plot(xi, y);
            error += slope;
            if (error >= 0.5f) {
                error -= 1.0f;
                xi += 1;
            }
            y++;
        }
    }

    private void plot(int x, int y) {
        sink.setPixel(x, y);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // A zero-length line is sent to the sink as one point, if it lies inside the canvas.
        if (x1 == x2 && y1 == y2) {
            if (x1 >= 0 && x1 <= maxX && y1 >= 0 && y1 <= maxY) {
                plot(Math.round(x1), Math.round(y1));
            }
            return;
        }
        // Ties between |dx| and |dy| go to the X-major routine. Each call passes the endpoints so
        // that the major coordinate increases, swapping them when it would decrease.
        int dy = y2 - y1;
        int dx = x2 - x1;
        if (dy >= 0) {
            if (dx >= 0) {
                if (dy > dx) {
                    plotYMajor(x1, y1, x2, y2);
                } else {
                    plotXMajor(x1, y1, x2, y2);
                }
            } else {
                if (dy > -dx) {
                    plotYMajor(x1, y1, x2, y2);
                } else {
                    plotXMajor(x2, y2, x1, y1);
                }
            }
        } else {
            if (dx >= 0) {
                if (-dy > dx) {
                    plotYMajor(x2, y2, x1, y1);
                } else {
                    plotXMajor(x1, y1, x2, y2);
                }
            } else {
                if (-dy > -dx) {
                    plotYMajor(x2, y2, x1, y1);
                } else {
                    plotXMajor(x2, y2, x1, y1);
                }
            }
        }
    }

    public interface PixelSink {
        void setPixel(int x, int y);
    }
}
