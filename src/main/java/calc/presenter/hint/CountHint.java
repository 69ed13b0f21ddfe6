/*
 * Hint over a SetHint's cell sets that reports how many cells gain values and how many lose them,
 * with plural-aware messages.
 */
package calc.presenter.hint;

import app.spot.Board;
import core.R;

class CountHint extends SetHint {
    public CountHint(final Board puzzle, final Board answer) {
        super(puzzle, answer);
    }

    @Override
    public void appendDetails(final HintMessageBuilder builder) {
        // At least one added cell is required, and an empty set throws. Removed cells are optional
        // and are written only when present.
        if (addedItems.isEmpty()) throw new IllegalStateException();
        builder.addPluralFormatted(addedItems.size(), R.plurals.hint_added_plural, describeCells(addedItems));
        if (!removedItems.isEmpty()) {
            builder.addPluralFormatted(removedItems.size(),
                    R.plurals.hint_removed_plural, describeCells(removedItems));
        }
    }

    @Override
    public void appendSummary(final HintMessageBuilder builder) {
        builder.addMessage(R.string.hint_count_summary);
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_count_title);
    }
}
