/*
 * Wraps an owner and a raw Map so each accepted position is passed, together with both, to
 * DecorationHost.applyCellValueFor, letting the pair serve as a Consumer.
 */
package calc.widget;

import app.graphics.Position;

import java.util.Map;
import java.util.function.Consumer;

public final class CellDecorationConsumer
        implements Consumer<Position> {
    public final DecorationHost owner;
    public final Map decorations;

    public CellDecorationConsumer(DecorationHost owner, Map decorations) {
        this.owner = owner;
        this.decorations = decorations;
    }

    @Override
    public final void accept(Position position) {
        DecorationHost.applyCellValueFor(owner, decorations, position);
    }
}
