/*
 * Both callbacks default to doing nothing, so an implementer overrides only the one it needs.
 */
package activity;

/**
 * A presenter implementing this hears when the activity pauses and resumes while its view is
 * shown.
 */
public interface LifecycleCallbacks {
    default void onActivityPaused() {
    }

    default void onActivityResumed() {
    }
}
