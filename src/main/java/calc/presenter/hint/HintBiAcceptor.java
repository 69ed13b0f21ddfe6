/*
 * Holds a presenter, a row index, a column index and a message builder, so that each (value,
 * cells) pair a caller supplies goes to the presenter's writeValueCells with those fixed
 * arguments.
 */
package calc.presenter.hint;


import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Adapts a (value, cells) pair to BaseHintBuilder.writeValueCells, with the row, column and message
 * builder fixed at construction.
 */
public final class HintBiAcceptor implements BiConsumer {

    public final BaseHintBuilder presenter;

    public final int rowIndex;

    public final HintMessageBuilder writer;

    public final int columnIndex;

    public HintBiAcceptor(BaseHintBuilder baseHintBuilder, int rowIndex, int columnIndex, HintMessageBuilder hintMessageBuilder) {
        this.presenter = baseHintBuilder;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.writer = hintMessageBuilder;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // The casts require an Integer and a Set; any other argument types throw
        // ClassCastException before writeValueCells is reached.
        this.presenter.writeValueCells(this.rowIndex, this.columnIndex, this.writer, (Integer) obj, (Set) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
