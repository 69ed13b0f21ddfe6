/*
 * Adapts a Position consumer by forwarding each position, together with the stored owner, to
 * DecorationHost.updateCellFor.
 */
package calc.widget;

import app.graphics.Position;

import java.util.function.Consumer;

public final class CellRemoveConsumer
    implements Consumer<Position> {
    public final DecorationHost owner;

    public CellRemoveConsumer(DecorationHost owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Position position) {
        DecorationHost.updateCellFor(owner, position);
    }
}
