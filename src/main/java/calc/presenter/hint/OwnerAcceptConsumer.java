/*
 * Raw Consumer that casts each object to CellConstraint and passes it to the owner's
 * highlightTerm, as GroupHintPresenter does for every constraint.
 */
package calc.presenter.hint;

import app.spot.CellConstraint;

import java.util.function.Consumer;

public final class OwnerAcceptConsumer implements Consumer {

    public final GroupHintPresenter owner;

    public OwnerAcceptConsumer(GroupHintPresenter bar) {
        this.owner = bar;
    }

    @Override
    public final void accept(Object object) {
        this.owner.highlightTerm((CellConstraint) object);
    }
}
