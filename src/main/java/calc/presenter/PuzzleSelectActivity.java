/*
 * Args builder whose constructor gives ArgsBuilder a constructor reference to
 * ConfirmDialogFragment.
 */
package calc.presenter;

import navigation.ArgsBuilder;

public final class PuzzleSelectActivity
        extends ArgsBuilder
{
    public PuzzleSelectActivity()
    {
        super(ConfirmDialogFragment::new);
    }
}
