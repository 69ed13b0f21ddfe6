/*
 * Packs a puzzle URI under the "puzzleUri" key into arguments for a builder that creates
 * PuzzleDeleteDialog instances.
 */
package calc.presenter;

import app.puzzle.game.PuzzleUri;

import navigation.ArgsBuilder;

/**
 * Configurer for {@link PuzzleDeleteDialog}.
 */
public final class PuzzlePresenterArgs extends ArgsBuilder {
    public PuzzlePresenterArgs(PuzzleUri puzzleUri) {
        super(PuzzleDeleteDialog::new);
        putObject("puzzleUri", puzzleUri);
    }
}
