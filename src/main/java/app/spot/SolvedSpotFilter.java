package app.spot;

import java.util.function.Predicate;

public final class SolvedSpotFilter implements Predicate<Puzzle.Spot> {
    public final boolean test(Puzzle.Spot spot) {
        return Puzzle.isSolvedSpot(spot);
    }
}
