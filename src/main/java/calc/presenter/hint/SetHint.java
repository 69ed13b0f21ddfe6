/*
 * Base for hints built by comparing puzzle with solvedPuzzle, both set by setPuzzles in the
 * constructor. reset derives three sets: added cells, removed cells and changed units.
 * prepareDecorations then marks them, and subclasses such as CountHint read the cell sets to write
 * text. The sets stay null until reset runs, so prepareDecorations or a subclass's appendDetails
 * called before reset throws NullPointerException. The predicate and consumer classes reach this
 * class's private checks and marks through its static forward methods.
 */
package calc.presenter.hint;

import app.spot.Board;
import app.spot.CellConstraint;
import calc.widget.CalcPuzzleDecorations;
import app.commands.PositionOfSpot;
import app.graphics.Position;

import java.util.stream.Collectors;

import java.util.Set;

abstract class SetHint extends BaseHintPresenter {
    /**
     * Positions of filled cells that pass HintGroupPredicate; null until reset.
     */
    Set addedItems;
    /**
     * Positions of open cells that pass both IsGivenPredicate and ConflictGroupPredicate; null
     * until reset.
     */
    Set removedItems;
    /**
     * Units that pass GroupCellPredicate and CellGroupPredicate; null until reset.
     */
    Set changedItems;

    public SetHint(final Board puzzle, final Board answer) {
        setPuzzles(puzzle, answer);
    }

    /**
     * True when solvedPuzzle has no value at the cell.
     */
    private boolean isUnfinished(final Position cell) {
        return !solvedPuzzle.getSpot(cell).isSet();
    }

    /**
     * True when the cell's spot in solvedPuzzle has no candidates.
     */
    private boolean hasUnresolved(final Position cell) {
        return !solvedPuzzle.getSpot(cell).hasCandidates();
    }

    /**
     * True when puzzle has struck out combinations of the unit; hasNoTargets asks whether
     * solvedPuzzle has none left struck out.
     */
    private boolean hasTargets(final CellConstraint words) {
        return puzzle.getCombinations(words).size() < puzzle.getCellGroups(words).size();
    }

    /**
     * Example: a unit with 6 cell groups and 4 combinations in puzzle gives hasTargets true. If
     * solvedPuzzle holds 6 of each there, hasNoTargets is also true.
     */
    private boolean hasNoTargets(final CellConstraint words) {
        return solvedPuzzle.getCombinations(words).size() == solvedPuzzle.getCellGroups(words).size();
    }

    /**
     * Marks the cell's current puzzle value as REMOVED.
     */
    private void removeZone(final Position cell) {
        setMark(cell, puzzle.getSpot(cell).getValue(), CalcPuzzleDecorations.DecorationType.REMOVED);
    }

    /**
     * Marks the cell's filled candidates as REMOVED with a step mark.
     */
    private void removeAlternate(final Position cell) {
        setStepMark(cell, puzzle.getSpot(cell).getFilledCandidates(), CalcPuzzleDecorations.DecorationType.REMOVED);
    }

    @Override
    final Board getPuzzle() {
        return puzzle;
    }

    @Override
    void prepareDecorations() {
        // Added cells, removed cells and changed units are each decorated by their own consumer,
        // in that order.
        addedItems.forEach(new HintCollectConsumer(this));
        removedItems.forEach(new RemovedZoneConsumer(this));
        changedItems.forEach(new ItemConsumer(this));
    }

    @Override
    public void reset() {
        // Added items are filled cells whose value goes, and removed items are open cells whose
        // candidates go.
        // Changed units must pass both group predicates.
        addedItems = (Set) puzzle.getFilledCells().stream().map(new PositionOfSpot())
                .filter(new HintGroupPredicate(this))
                .collect(Collectors.toSet());
        // IsGivenPredicate runs before the map, so it sees the open-cell elements themselves.
        // ConflictGroupPredicate runs after the map and sees Positions.
        removedItems = (Set) puzzle.getOpenCells().stream()
                .filter(new IsGivenPredicate())
                .map(new PositionOfSpot())
                .filter(new ConflictGroupPredicate(this))
                .collect(Collectors.toSet());
        // Draws from every unit of the puzzle, not only those touching the added or removed cells.
        changedItems = (Set) puzzle.getAllUnits().stream().filter(new GroupCellPredicate(this))
                .filter(new CellGroupPredicate(this)).collect(Collectors.toSet());
    }

    /**
     * Static entry points to the private methods for the predicate and consumer classes, which are
     * separate top-level classes.
     */
    public static void forwardRemoveZone(SetHint hint, Position cell) {
        hint.removeZone(cell);
    }

    public static boolean forwardIsNotResolved(SetHint hint, Position cell) {
        return hint.hasUnresolved(cell);
    }

    public static boolean forwardHasTarget(SetHint hint, CellConstraint unit) {
        return hint.hasTargets(unit);
    }

    public static void forwardRemoveAlternate(SetHint hint, Position cell) {
        hint.removeAlternate(cell);
    }

    public static boolean forwardIsUntargeted(SetHint hint, CellConstraint unit) {
        return hint.hasNoTargets(unit);
    }

    public static boolean forwardIsUnfinished(SetHint hint, Position cell) {
        return hint.isUnfinished(cell);
    }
}
