/*
 * Raw Predicate that casts each object to Position and asks the owner whether that cell is
 * unsolved.
 */
package calc.presenter.hint;

import app.graphics.Position;

import java.util.function.Predicate;

public final class UnsolvedCellFilter implements Predicate {

    public final GroupHintPresenter owner;

    public UnsolvedCellFilter(GroupHintPresenter foo) {
        this.owner = foo;
    }

    @Override
    public final boolean test(Object object) {
        return this.owner.isUnsolvedCell((Position) object);
    }
}
