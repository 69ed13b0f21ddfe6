/*
 * Callback a presenter implements to take part in Back handling.
 */
package activity;

/**
 * The top presenter gets Back first; true means it handled it.
 */
public interface BackPressListener {
    boolean onBackPressed();
}
