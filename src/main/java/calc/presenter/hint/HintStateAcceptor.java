package calc.presenter.hint;

import app.graphics.Position;

import values.ValueSet;


import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Map-entry callback that feeds each position and its ValueSet into BaseHintBuilder.addCellToValues with
 * the shared states map.
 */
public final class HintStateAcceptor implements BiConsumer {

    public final Map states;

    public HintStateAcceptor(Map map) {
        // The map is kept by reference, so groupAll fills the caller's own map.
        this.states = map;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        BaseHintBuilder.addCellToValues(this.states, (Position) obj, (ValueSet) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer.super.andThen(biConsumer);
    }
}
