package calc.presenter.hint;

import app.spot.Board;
import core.PluralIds;
import core.StringIds;

/**
 * appendDetails throws on an empty added set. The removed line appears only when something was
 * removed.
 */
class CountHint extends SetHint {
    public CountHint(final Board puzzle, final Board answer) {
        super(puzzle, answer);
    }

    @Override
    public void appendDetails(final HintMessageBuilder builder) {
        if (addedItems.isEmpty()) throw new IllegalStateException();
        // The plural form follows the item count; for example, 1 picks the singular wording.
        builder.addPluralFormatted(addedItems.size(), PluralIds.ADDED_PLURAL, describeCells(addedItems));
        if (!removedItems.isEmpty()) {
            builder.addPluralFormatted(removedItems.size(),
                    PluralIds.REMOVED_PLURAL, describeCells(removedItems));
        }
    }

    @Override
    public void appendSummary(final HintMessageBuilder builder) {
        builder.addMessage(StringIds.COUNT_SUMMARY);
    }

    @Override
    public String getTitle() {
        return getResString(StringIds.COUNT_TITLE);
    }
}
