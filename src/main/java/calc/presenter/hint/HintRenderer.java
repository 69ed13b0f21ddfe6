/*
 * Declares what a hint presenter provides: setup with a Context, reset, a title, summary and
 * detail text, highlighting on a CalcPuzzleView, and an optional target Board.
 */
package calc.presenter.hint;

import android.content.Context;

import app.spot.Board;
import calc.widget.CalcPuzzleView;

import java.util.Optional;

interface HintRenderer {
    void appendDetails(final HintMessageBuilder p0);

    void appendSummary(final HintMessageBuilder p0);

    Optional<Board> findTarget();

    String getTitle();

    void highlight(final CalcPuzzleView p0);

    void reset();

    void setup(final Context p0);
}
