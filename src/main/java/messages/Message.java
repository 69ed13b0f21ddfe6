/*
 * Describes one snackbar message for MessageBar in final fields: either a text or a string
 * resource id, a warning flag, a dismissible flag and a short-duration flag. Builder collects the
 * values, and build or buildShort copies them into a new Message. MessageBar reads the
 * package-private fields directly when it shows the message.
 */
package messages;

import android.content.Context;

/**
 * A message for MessageBar: its text (or text resource), whether it is a warning, and how long it
 * stays. A dismissible message stays until the user dismisses it.
 */
public final class Message {

    final CharSequence text;
    final int textRes;
    final boolean warning;
    final boolean dismissible;
    final boolean isShort;

    private Message(Builder builder, boolean isShort) {
        this.text = builder.text;
        this.textRes = builder.textRes;
        this.warning = builder.warning;
        this.dismissible = builder.dismissible;
        this.isShort = isShort;
    }

    CharSequence getText(Context context) {
        // A non-null text always wins, so text set with text() overrides textRes whatever order
        // the builder calls came in; otherwise the resource id is resolved against the given
        // context.
        return text != null ? text : context.getText(textRes);
    }

    public static final class Builder {
        private CharSequence text;
        private int textRes;
        private boolean warning;
        private boolean dismissible;

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * Alias for text.
         */
        public Builder setText(CharSequence text) {
            return text(text);
        }

        public Builder textRes(int textRes) {
            this.textRes = textRes;
            return this;
        }

        /**
         * Only turns the flag on; the builder has no call that clears it.
         */
        public Builder warning() {
            this.warning = true;
            return this;
        }

        public Builder dismissible(boolean dismissible) {
            this.dismissible = dismissible;
            return this;
        }

        /**
         * Alias for dismissible: an important message is one that stays until dismissed.
         */
        public Builder setImportant(boolean important) {
            return dismissible(important);
        }

        public Message build() {
            return new Message(this, false);
        }

        /**
         * Short matters only for messages that are not dismissible, because MessageBar checks
         * dismissible first.
         */
        public Message buildShort() {
            return new Message(this, true);
        }
    }
}
