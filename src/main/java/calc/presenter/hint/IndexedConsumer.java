package calc.presenter.hint;

import app.graphics.Position;

import java.util.function.Consumer;

/**
 * Raw Consumer that forwards each Position to FilteredSetHint.markCell with the fixed index. Other
 * input throws ClassCastException.
 */
public final class IndexedConsumer implements Consumer {
    public final FilteredSetHint presenter;
    public final int index;

    public IndexedConsumer(FilteredSetHint e, int i) {
        presenter = e;
        index = i;
    }

    @Override
    public final void accept(final Object knownBound) {
        FilteredSetHint.markCell(presenter, index, (Position) knownBound);
    }
}
