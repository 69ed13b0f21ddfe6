/*
 * Sends Back to the page listener stored by attach, going back one page when it can and returning
 * false otherwise. attach must come before onBackPressed, since handleBack calls that listener
 * directly.
 */
package ui;

import navigation.BackEvent;
import navigation.PageListener;

/**
 * Base of the app's navigator: the host hands it the screen stack and asks it about Back.
 */
public abstract class NavigatorBase {

    protected PageListener navigation;

    public void attach(PageListener navigation) {
        this.navigation = navigation;
        initReviewManager();
    }

    /**
     * attach calls this right after storing the listener, so an override can already use
     * navigation.
     */
    protected void initReviewManager() {
    }

    /**
     * True when the navigator handled Back; false leaves it to the activity.
     */
    protected boolean handleBack(BackEvent backEvent) {
        if (!navigation.canGoBack()) {
            return false;
        }
        navigation.goBack();
        return true;
    }

    public boolean onBackPressed() {
        return handleBack(new BackEvent());
    }
}
