package calc.presenter.hint;

import app.graphics.Position;


import java.util.Map;
import java.util.function.Consumer;

/**
 * Forwards each Integer candidate to BaseHintBuilder.addCellToValue for the fixed cell, collecting
 * into the shared counts map.
 */
public final class HintCountConsumer implements Consumer {

    public final Position cell;

    public final Map counts;

    public HintCountConsumer(Map map, Position position) {
        this.counts = map;
        this.cell = position;
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object obj) {
        BaseHintBuilder.addCellToValue(this.counts, this.cell, (Integer) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
