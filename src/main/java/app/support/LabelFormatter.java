/*
 * Builds display titles for puzzles from a PuzzleUri: either a level name with a number and a
 * version suffix chosen by type, or a size label taken from a URI segment.
 */
package app.support;

import app.puzzle.game.PuzzleUri;

import android.content.Context;

import calc.presenter.Level;
import calc.presenter.PuzzleSize;

public abstract class LabelFormatter {
    /**
     * An empty URI is rejected, and any type other than a, a!v4 or a!v5 throws
     * IllegalStateException. Example: type a!v4 yields the level name, " #", the number, then "
     * (v1.2.0)".
     */
    public static String titleFor(Context context, PuzzleUri file) {
        if (file.isEmpty()) throw new IllegalArgumentException();
        String levelName = Level.fromId(file.getLevelId()).getName(context);
        String title = levelName + " #" + file.number;

        if (file.hasType("a")) {
            // no suffix
        } else if (file.hasType("a!v4")) {
            title += " " + "(v1.2.0)";
        } else if (file.hasType("a!v5")) {
            title += " " + "(v1.3.0)";
        } else {
            throw new IllegalStateException();
        }
        return title;
    }

    public static String ruleTitleFor(Context context, PuzzleUri uri) {
        if (uri.isEmpty()) throw new IllegalArgumentException();
        // getSegment(-2) must yield a value, otherwise IllegalArgumentException is thrown; that
        // value is the PuzzleSize key.
        String quadrantSize = uri.getSegment(-2).orElseThrow(IllegalArgumentException::new);
        return PuzzleSize.fromKey(quadrantSize).getLabel(context);
    }
}
