/*
 * Turns a Message into a Snackbar anchored to one parent FrameLayout, picking its duration, tint
 * and action from the message's flags. The parent comes only through Builder.
 */
package messages;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows Messages as snackbars at the bottom of a parent layout.
 */
public final class MessageBar {

    /**
     * Background tint applied only to warning messages.
     */
    private static final int WARNING_COLOR = Color.rgb(0xB0, 0x00, 0x20);

    private final FrameLayout parent;

    private MessageBar(FrameLayout parent) {
        this.parent = parent;
    }

    public void show(Message message) {
        // Dismissible is checked first, so a dismissible message made with buildShort still gets
        // LENGTH_INDEFINITE; otherwise isShort picks SHORT over LONG.
        int duration = message.dismissible ? Snackbar.LENGTH_INDEFINITE
                : message.isShort ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG;
        Snackbar snackbar = Snackbar.make(parent, message.getText(parent.getContext()), duration);
        if (message.warning) {
            snackbar.setBackgroundTint(WARNING_COLOR);
        }
        if (message.dismissible) {
            // Gives an indefinite snackbar an OK button whose click dismisses that same snackbar.
            snackbar.setAction(android.R.string.ok, v -> snackbar.dismiss());
        }
        snackbar.show();
    }

    public static final class Builder {
        private FrameLayout parent;

        public Builder parent(FrameLayout parent) {
            this.parent = parent;
            return this;
        }

        /**
         * Alias for parent.
         */
        public Builder setRootView(FrameLayout parent) {
            return parent(parent);
        }

        public MessageBar build() {
            return new MessageBar(parent);
        }
    }
}
