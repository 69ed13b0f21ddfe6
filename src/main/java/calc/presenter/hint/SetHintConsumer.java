/*
 * Raw BiConsumer that casts its arguments to Position and Set and forwards them, with the owner,
 * to ConflictHint.collectCellsStatic.
 */
package calc.presenter.hint;

import app.graphics.Position;

import java.util.Set;
import java.util.function.BiConsumer;

public final class SetHintConsumer implements BiConsumer {

    public final ConflictHint owner;

    public SetHintConsumer(ConflictHint bar) {
        this.owner = bar;
    }

    @Override
    public final void accept(Object object, Object object2) {
        ConflictHint.collectCellsStatic(this.owner, (Position) object, (Set) object2);
    }
}
