package calc.widget;

import app.graphics.Position;
import app.spot.Board;
import app.spot.PuzzleBuilder;

/**
 * Renders 5x5 gray and white checkered pattern.
 */
public class CheckerboardLayer extends PuzzleRenderer2 {
    /**
     * The 5x5 square board whose cells are painted.
     */
    private static final Board COLOR_STYLE =
            PuzzleBuilder.createSquare(5).build();

    /**
     * Initializes a new instance of this renderer for rendering checkerboard pattern.
     */
    public CheckerboardLayer(CalcPuzzleView widget, TextStyle2 style) {
        // All instances share one static 5x5 board.
        super(widget, COLOR_STYLE, style);
    }

    @Override
    protected int computeCellValue(Position cell) {
        // Parity of x + y alternates the colours: (0,0) is white, (1,0) and (0,1) are grey.
        return ((cell.y + cell.x) & 1) == 1
                ? 0xffe0e0e0  // light grey
                : 0xffffffff; // white
    }

    @Override
    protected void drawContent() {
        drawPendingEffects();
        drawGrid();
    }
}
