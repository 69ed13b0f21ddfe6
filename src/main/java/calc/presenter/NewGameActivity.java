/*
 * Args builder whose constructor gives ArgsBuilder a constructor reference to
 * CalculatorDialogPresenter.
 */
package calc.presenter;

import navigation.ArgsBuilder;

public final class NewGameActivity
        extends ArgsBuilder
{
    public NewGameActivity()
    {
        super(CalculatorDialogPresenter::new);
    }
}
