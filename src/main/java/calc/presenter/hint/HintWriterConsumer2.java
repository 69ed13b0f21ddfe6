/*
 * Writes each CandidateSubset group into one fixed HintMessageBuilder through
 * GroupHint.appendGroup, which calls writeStep. GroupHint.appendDetails creates a new instance per
 * call, so lines go to the builder passed to that call.
 */
package calc.presenter.hint;

import sudoku.strategy.CandidateSubset;


import java.util.function.Consumer;

public final class HintWriterConsumer2 implements Consumer {
    public final GroupHint hint;
    public final HintMessageBuilder messageBuilder;

    public HintWriterConsumer2(GroupHint groupHint, HintMessageBuilder hintMessageBuilder) {
        this.hint = groupHint;
        this.messageBuilder = hintMessageBuilder;
    }

    @Override
    public final void accept(Object obj) {
        GroupHint.appendGroup(this.hint, this.messageBuilder, (CandidateSubset) obj);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
