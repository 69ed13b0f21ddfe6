/*
 * Exposes DecorationHost.cellValueAtFor as a BiFunction over two Integers, passing the stored
 * owner along with both arguments.
 */
package calc.widget;

import java.util.function.BiFunction;

public final class IndexDecorationMerger
        implements BiFunction<Integer, Integer, Integer> {
    public final DecorationHost owner;

    public IndexDecorationMerger(DecorationHost owner) {
        this.owner = owner;
    }

    @Override
    public final Integer apply(Integer from, Integer to) {
        return DecorationHost.cellValueAtFor(owner, from, to);
    }
}
