/*
 * Adapts NewGamePresenter.levelsFor to a raw Function: each input is cast to PuzzleSize and passed
 * along with the owning presenter.
 */
package calc.presenter;

import java.util.function.Function;

public final class TransformFunction implements Function {
    public final NewGamePresenter owner;

    public TransformFunction(NewGamePresenter newGamePresenter) {
        this.owner = newGamePresenter;
    }

    @Override
    public final Object apply(Object size) {
        return NewGamePresenter.levelsFor(owner, (PuzzleSize) size);
    }
}
