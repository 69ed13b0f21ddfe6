/*
 * forEach callback used by GroupHint.prepareDecorations: each CandidateSubset group goes to
 * markAll on the bound hint, so marking follows the order of the group list.
 */
package calc.presenter.hint;

import sudoku.strategy.CandidateSubset;


import java.util.function.Consumer;

public final class HintResultConsumer implements Consumer {
    public final GroupHint hint;

    public HintResultConsumer(GroupHint groupHint) {
        this.hint = groupHint;
    }

    @Override
    public final void accept(Object obj) {
        this.hint.markAll((CandidateSubset) obj);
    }

    @Override
    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
