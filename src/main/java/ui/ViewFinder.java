/*
 * Scopes every id lookup to one root view: the find variants all call findViewById on it, and the
 * click helpers look a view up and set its listener. An id outside the root makes the lookups
 * return null and the click helpers throw.
 */
package ui;

import android.view.View;

/**
 * Looks up views inside the root view of one presenter and wires their clicks.
 */
public class ViewFinder {

    private final View rootView;

    public ViewFinder(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // T is not checked here; a wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) rootView.findViewById(id);
    }

    /**
     * Runs the action on each click of the view and returns the view.
     */
    public View setOnClickAction(int id, Runnable action) {
        View view = rootView.findViewById(id);
        // The clicked view is ignored, and this listener replaces any set before.
        view.setOnClickListener(v -> action.run());
        return view;
    }

    public View setOnClick(int id, Runnable action) {
        return setOnClickAction(id, action);
    }

    public View setOnClick(int id, View.OnClickListener listener) {
        View view = rootView.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public View findButton(int id, Runnable action) {
        return setOnClickAction(id, action);
    }
}
