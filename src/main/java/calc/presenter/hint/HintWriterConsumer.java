/*
 * Adapts writeGroupHint to a raw Consumer: each accepted object is cast to CellConstraint and
 * written with the stored writer, so any other type raises ClassCastException.
 */
package calc.presenter.hint;

import app.spot.CellConstraint;

import java.util.function.Consumer;

public final class HintWriterConsumer implements Consumer {

    public final GroupHintPresenter owner;

    public final HintMessageBuilder writer;

    public HintWriterConsumer(GroupHintPresenter foo, HintMessageBuilder hintmessagebuilder) {
        this.owner = foo;
        this.writer = hintmessagebuilder;
    }

    @Override
    public final void accept(Object object) {
        this.owner.writeGroupHint(this.writer, (CellConstraint) object);
    }
}
