/*
 * Adapts a Position consumer by forwarding each position, together with the stored owner, to
 * DecorationHost.refreshCellFor.
 */
package calc.widget;

import app.graphics.Position;

import java.util.function.Consumer;

public final class CellClearConsumer
        implements Consumer<Position> {
    public final DecorationHost owner;

    public CellClearConsumer(DecorationHost owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Position position) {
        DecorationHost.refreshCellFor(owner, position);
    }
}
