/*
 * Collects localized hint lines in order. Each add method resolves an Android string or plural
 * resource straight away and appends the resulting text. Iterating the builder returns the lines
 * in the order they were added.
 */
package calc.presenter.hint;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HintMessageBuilder implements Iterable<String> {
    private final List<String> messages;
    /**
     * Taken once from the Context passed to the constructor and reused for every lookup.
     */
    private final Resources resources;

    public HintMessageBuilder(Context context) {
        this.messages = new ArrayList<>();
        this.resources = context.getResources();
    }

    private String pluralText(int id, int count) {
        return this.resources.getQuantityString(id, count);
    }

    /**
     * Android picks the plural form for count and then formats it with args.
     */
    private String pluralTextWithArgs(int id, int count, Object... args) {
        return this.resources.getQuantityString(id, count, args);
    }

    private String text(int id) {
        return this.resources.getString(id);
    }

    private String textWithArgs(int id, Object... args) {
        return this.resources.getString(id, args);
    }

    public void addMessage(int id) {
        this.messages.add(text(id));
    }

    public void addFormatted(int id, Object... args) {
        this.messages.add(textWithArgs(id, args));
    }

    public boolean isEmpty() {
        return this.messages.isEmpty();
    }

    @Override
    public Iterator<String> iterator() {
        return this.messages.iterator();
    }

    /**
     * The plural methods take the count first and the resource id second, which is the reverse of
     * addMessage and addFormatted, where the id comes first.
     */
    public void addPlural(int count, int id) {
        this.messages.add(pluralText(id, count));
    }

    public void addPluralFormatted(int count, int id, Object... args) {
        this.messages.add(pluralTextWithArgs(id, count, args));
    }
}
