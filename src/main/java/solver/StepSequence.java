/*
 * An ordered list of Step objects plus the board they start from; the current board is never
 * stored but is derived from the last step on request. isClosed, isReducible and skipsSummary read
 * only the step count and the value-setting flags. reduce cuts a sequence back to its first
 * value-setting step. Steps are shared, never copied, between sequences built by addAll or reduce.
 */
package solver;

import app.spot.Board;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Steps applied one after another from an initial board. Each step is bound to the board the
 * steps before it lead to, so the current board is the last step's result board.
 */
public final class StepSequence implements Iterable<Step>
{
    private final Board initialBoard;
    /**
     * add performs no rebasing or check, so callers must pass steps already bound to the board
     * that the previous steps lead to.
     */
    private final List<Step> steps = new ArrayList<>();

    public StepSequence(final Board initialBoard)
        { this.initialBoard = initialBoard; }

    /**
     * A sequence of the one step, starting on that step's board.
     */
    public StepSequence(final Step step)
    {
        // The initial board is the step's own board instance.
        this(step.getBoard());
        add(step);
    }

    public void add(final Step step)
        { this.steps.add(step); }

    public void addAll(final StepSequence other)
    {
        // The other sequence's initial board is ignored; its steps are appended still bound to
        // their own boards.
        for (Step step : other)
            add(step);
    }

    public Step get(final int index)
        { return this.steps.get(index); }

    public int size()
        { return this.steps.size(); }

    public boolean isEmpty()
        { return this.steps.isEmpty(); }

    /**
     * A read-only view of the live list, so it reflects later add calls.
     */
    public List<Step> getMoves()
        { return Collections.unmodifiableList(this.steps); }

    public Stream<Step> stream()
        { return this.steps.stream(); }

    /**
     * Iterates the read-only view, so remove throws UnsupportedOperationException.
     */
    @Override
    public Iterator<Step> iterator()
        { return getMoves().iterator(); }

    public Board getInitialBoard()
        { return this.initialBoard; }

    public Board getStart()
        { return this.initialBoard; }

    public Board getStartBoard()
        { return this.initialBoard; }

    /**
     * Asking for it may apply the last step's move for the first time and may throw the
     * IllegalStateException from that step's goal check.
     */
    public Board getCurrentBoard()
        { return this.steps.isEmpty() ? this.initialBoard : this.steps.get(this.steps.size() - 1).getResultBoard(); }

    public Board getEnd()
        { return getCurrentBoard(); }

    /**
     * Closed when the last step sets a value; an open sequence only narrows candidates.
     */
    public boolean isClosed()
        { return !this.steps.isEmpty() && this.steps.get(this.steps.size() - 1).isSetValue(); }

    /**
     * A single step says all there is, so no summary goes before it.
     */
    public boolean skipsSummary()
        { return this.steps.size() == 1; }

    /**
     * Reducible when more than one step sets a value: the steps up to the first of them already
     * lead to a value.
     */
    public boolean isReducible()
        { return this.steps.stream().filter(Step::isSetValue).count() > 1; }

    /**
     * The steps up to and including the first value-setting step.
     */
    public StepSequence reduce()
    {
        // Example: steps narrow, set, narrow, set hold two value-setting steps, so isReducible
        // holds and reduce keeps the first two. With no value-setting step, the whole list comes
        // back. The new sequence shares the initial board and the Step objects.
        final StepSequence result = new StepSequence(this.initialBoard);

        for (Step step : this.steps)
        {
            result.add(step);

            // The break comes after adding, so the value-setting step itself is kept.
            if (step.isSetValue())
                break;
        }

        return result;
    }

    @Override
    public String toString()
        { return "StepSequence{steps=" + this.steps + '}'; }
}
