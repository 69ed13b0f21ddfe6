/*
 * Bundles the three stored strings of a puzzle. getPuzzle decodes the puzzle text with PuzzleCodec
 * and, when cage colours are present, passes them with the new board to ValueAssigner; the
 * solution text is only handed back, never parsed here.
 */
package app.puzzle.game;

import app.spot.Board;
import app.spot.ValueAssigner;
import codec.PuzzleCodec;

/**
 * The texts a game is made from: the encoded puzzle, its solution (one digit per cell, empty
 * when unknown) and the cage colors (one digit 0-3 per cage, empty for puzzles without cages).
 */
public class PuzzleData {
    private final String puzzleText;
    private final String solutionText;
    private final String colors;

    public PuzzleData(String puzzleText, String solutionText, String colors) {
        this.puzzleText = puzzleText;
        this.solutionText = solutionText;
        this.colors = colors;
    }

    public String getPuzzleText() {
        return puzzleText;
    }

    public String getSolutionText() {
        return solutionText;
    }

    public String getColors() {
        return colors;
    }

    /**
     * A new board on each call.
     */
    public Board getPuzzle() {
        Board puzzle = PuzzleCodec.decode(puzzleText);
        // An empty colour string means a puzzle without cages, so no colour assignment is
        // attempted.
        if (!colors.isEmpty()) {
            ValueAssigner.assignValues(puzzle, colors);
        }
        return puzzle;
    }
}
