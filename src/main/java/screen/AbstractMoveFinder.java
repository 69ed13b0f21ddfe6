/*
 * A presenter that keeps a stack of panel locations and shows only the top one, as a child
 * presenter inside a container from its own view. The stack's flags follow the master's lifecycle:
 * onViewCreated sets the container, onShown sets shown and builds the top panel, and
 * onViewDestroyed removes the panel and clears both. Because showTop does nothing until both are
 * set, panels pushed while the master has no shown view are only recorded and appear once it is
 * shown.
 */
package screen;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import ui.BasePresenter;
import ui.DialogListener;
import ui.PresenterBuilderBase;
import ui.ViewFinder;

/**
 * A screen with a stack of panels shown in a container of its view (the game's keypad, its pause
 * dialog). Only the top panel has a view; the panel presenters get this presenter injected under
 * the name "md:masterPresenter". A master that is a {@link DialogListener} is told when a panel is
 * shown over it or dismissed.
 */
public abstract class AbstractMoveFinder extends BasePresenter {

    /**
     * One stack per presenter; the panel locations in it outlive the master's view, while the
     * panel presenters do not.
     */
    protected final DialogStack dialogStack = new DialogStack();

    /**
     * The container the panels are shown in.
     */
    protected abstract FrameLayout getContainer(ViewFinder viewFinder);

    /**
     * The master view exists; panels pushed now show once it is shown.
     */
    protected void onAttachMaster(ViewFinder viewFinder, Bundle savedState) {
    }

    /**
     * The master view is shown, with its top panel.
     */
    protected void onMasterShown(ViewFinder viewFinder, Bundle savedState) {
    }

    @Override
    protected void onViewCreated(ViewFinder viewFinder, Bundle savedState) {
        // The container is set before onAttachMaster, so pushes made there are recorded, but they
        // are not shown until onShown sets the shown flag.
        dialogStack.container = getContainer(viewFinder);
        onAttachMaster(viewFinder, savedState);
    }

    @Override
    protected void onShown(Bundle savedState) {
        // shown must be true before showTop, which returns early while it is false.
        dialogStack.shown = true;
        dialogStack.showTop();
        onMasterShown(getViewFinder(), savedState);
    }

    /**
     * Runs after the master's onDetach, so the master sees its panel still attached there.
     */
    @Override
    protected void onViewDestroyed() {
        // hideTop runs while container is still set, because it calls removeAllViews on the
        // container.
        dialogStack.hideTop();
        dialogStack.shown = false;
        dialogStack.container = null;
    }

    public final class DialogStack {
        /**
         * Panel locations with the bottom first; only the last one has a presenter with a view.
         */
        private final List<PresenterBuilderBase> locations = new ArrayList<>();
        private FrameLayout container;
        /**
         * Presenter of the panel currently showing, or null when none is built.
         */
        private BasePresenter top;
        private boolean shown;

        /**
         * Adds a panel on top without telling the listener.
         */
        public void push(PresenterBuilderBase location) {
            // The old top loses its view before the new location is added. For example, push A
            // then push B destroys A's view, and showTop builds B.
            hideTop();
            locations.add(location);
            showTop();
        }

        /**
         * Adds a panel on top and tells the listener.
         */
        public void show(PresenterBuilderBase location) {
            push(location);
            if (AbstractMoveFinder.this instanceof DialogListener)
                ((DialogListener) AbstractMoveFinder.this).onDialogShown(location);
        }

        /**
         * The top panel, or null.
         */
        public PresenterBuilderBase peek() {
            return locations.isEmpty() ? null : locations.get(locations.size() - 1);
        }

        /**
         * Removes the top panel and shows the one below.
         */
        public void dismiss() {
            // Dismissing an empty stack does nothing, and the listener is not called.
            if (locations.isEmpty())
                return;

            hideTop();
            PresenterBuilderBase location = locations.remove(locations.size() - 1);
            // The panel below is rebuilt only if the master is shown and has a container.
            showTop();
            if (AbstractMoveFinder.this instanceof DialogListener)
                ((DialogListener) AbstractMoveFinder.this).onDialogDismissed(location);
        }

        private void showTop() {
            PresenterBuilderBase location = peek();
            // Skips when the master isn't shown, has no container, the stack is empty, or a panel
            // view already exists; the last guard stops a second view being built.
            if (!shown || container == null || location == null || top != null)
                return;

            // createChild is called again each time a location becomes the top, including one
            // uncovered by dismiss.
            top = createChild(location, "md:masterPresenter");
            View view = top.createView(container, null);
            container.addView(view);
            top.show(null);
        }

        private void hideTop() {
            if (top == null)
                return;

            top.destroyView();
            // Clears every view in the container, not just the panel's own view.
            container.removeAllViews();
            top = null;
        }
    }
}
