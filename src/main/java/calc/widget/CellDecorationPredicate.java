/*
 * Turns DecorationHost.isDueFor into a Predicate over CellFlare by passing the stored owner with
 * each tested flare.
 */
package calc.widget;

import java.util.function.Predicate;

public final class CellDecorationPredicate
        implements Predicate<CellFlare> {
    public final DecorationHost owner;

    public CellDecorationPredicate(DecorationHost owner) {
        this.owner = owner;
    }

    @Override
    public final boolean test(CellFlare cellFlare) {
        return DecorationHost.isDueFor(owner, cellFlare);
    }
}
