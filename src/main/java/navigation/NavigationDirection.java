/*
 * Two directions: ScreenHost passes the current one to animators and registers it in each
 * presenter's scope.
 */
package navigation;

/**
 * Which way a screen change goes: FORWARD opens or replaces a screen, BACKWARD returns to one.
 */
public enum NavigationDirection {
    FORWARD,
    BACKWARD
}
