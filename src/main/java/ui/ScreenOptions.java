/*
 * Two flags a presenter reports about itself: modal and dismissible.
 */
package ui;

/**
 * A presenter implementing this may refuse Back: a screen that is not dismissible stays until it
 * closes itself.
 */
public interface ScreenOptions {
    boolean isModal();

    boolean isDismissible();
}
