/*
 * Collects text in one SpannableStringBuilder while a stack of groups remembers, for each push,
 * its spans and the text length at that moment. popSpan applies the group's spans from that start
 * to the current length. Pushes and pops must pair in last-in, first-out order, and popSpan on an
 * empty stack throws NoSuchElementException from ArrayDeque.pop. clear resets the text, the spans
 * and the stack together.
 */
package text;

import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Builds styled text with a stack of spans: text appended after {@link #pushSpan} is covered by
 * that span until the matching {@link #popSpan}. {@link #pushSpans} pushes a group that one pop
 * closes.
 */
public class SpanBuilder {

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final Deque<Group> groups = new ArrayDeque<>();

    public SpanBuilder pushSpan(Object span) {
        List<Object> spans = new ArrayList<>(1);
        spans.add(span);
        return pushSpans(spans);
    }

    public SpanBuilder pushSpans(List<Object> spans) {
        // The list is copied, so changes the caller makes to it afterwards do not touch the group.
        groups.push(new Group(new ArrayList<>(spans), text.length()));
        return this;
    }

    public SpanBuilder popSpan() {
        Group group = groups.pop();
        for (Object span : group.spans)
            text.setSpan(span, group.start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return this;
    }

    public SpanBuilder append(CharSequence s) {
        text.append(s);
        return this;
    }

    public SpanBuilder append(char c) {
        text.append(c);
        return this;
    }

    public SpanBuilder appendNumber(int number) {
        text.append(Integer.toString(number));
        return this;
    }

    public void clear() {
        text.clear();
        text.clearSpans();
        groups.clear();
    }

    /**
     * A copy of the text so far; spans still open are left out.
     */
    public CharSequence build() {
        // SpannedString takes a snapshot, so later appends or a clear do not change a text that
        // was already built.
        return new SpannedString(text);
    }

    public SpannedString toSpannedString() {
        return new SpannedString(text);
    }

    private static final class Group {
        final List<Object> spans;
        final int start;

        Group(List<Object> spans, int start) {
            this.spans = spans;
            this.start = start;
        }
    }
}
