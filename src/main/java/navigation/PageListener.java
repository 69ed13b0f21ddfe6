/*
 * Declares the stack operations and batch brackets a ScreenHost implements; open, back and
 * onFinished default to goTo and goBack.
 */
package navigation;

import ui.PresenterBuilderBase;

/**
 * The screen stack as presenters and the navigator see it. Changes between beginBatch and
 * endBatch show as one transition.
 */
public interface PageListener {
    void goTo(PresenterBuilderBase location);

    void goBack();

    void replace(PresenterBuilderBase location);

    boolean canGoBack();

    void beginBatch();

    void endBatch();

    /**
     * Alias for goTo; back below is an alias for goBack.
     */
    default void open(PresenterBuilderBase location) {
        goTo(location);
    }

    default void back() {
        goBack();
    }

    /**
     * The screen has done its work and closes.
     */
    default void onFinished() {
        // Unless an implementation overrides it, this is the same as one goBack.
        goBack();
    }
}
