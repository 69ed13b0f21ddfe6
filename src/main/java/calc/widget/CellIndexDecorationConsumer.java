/*
 * Forwards each position and index, along with the owner and raw Map fixed at construction, to
 * DecorationHost.putCellColorFor, so the call can serve as a BiConsumer over position and Integer.
 */
package calc.widget;

import app.graphics.Position;

import java.util.Map;
import java.util.function.BiConsumer;

public final class CellIndexDecorationConsumer
        implements BiConsumer<Position, Integer> {
    public final DecorationHost owner;
    public final Map decorations;

    public CellIndexDecorationConsumer(DecorationHost owner, Map decorations) {
        this.owner = owner;
        this.decorations = decorations;
    }

    @Override
    public final void accept(Position position, Integer index) {
        DecorationHost.putCellColorFor(owner, decorations, position, index);
    }
}
