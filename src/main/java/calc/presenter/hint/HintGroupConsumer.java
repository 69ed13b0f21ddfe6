/*
 * BiConsumer fed by GroupedHint's groups map. Each key and its set of combinations go to
 * GroupedHint.writeGroup, which writes one message line.
 */
package calc.presenter.hint;


import java.util.Set;
import java.util.function.BiConsumer;

public final class HintGroupConsumer implements BiConsumer {
    public final GroupedHint owner;
    public final HintMessageBuilder writer;

    public HintGroupConsumer(GroupedHint owner, HintMessageBuilder writer) {
        this.owner = owner;
        this.writer = writer;
    }

    public BiConsumer andThen(BiConsumer after) {
        return BiConsumer.super.andThen(after);
    }

    @Override  // java.util.function.BiConsumer
    public final void accept(Object key, Object value) {
        // Keys must be Integer and values must be Set, or the casts throw ClassCastException.
        GroupedHint.forwardAddGroup(this.owner, this.writer, ((Integer)key), ((Set)value));
    }
}
