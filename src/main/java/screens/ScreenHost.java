/*
 * Implements PageListener as a list of Entry objects whose last element is the shown screen. Each
 * change to the stack calls update, which destroys the view of the screen that was shown (keeping
 * its saved state), builds the new top's presenter if needed, re-injects it, and places its
 * container in the root layout, with optional enter and exit animators. Calls between beginBatch
 * and endBatch only record a direction; the outermost endBatch runs a single update. saveState and
 * restore carry each entry's location, presenter state bundle and view state through the
 * activity's saved state.
 */
package screens;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;

import activity.BackPressListener;

import core.R;

import inject.DependencyRegistry;

import navigation.EventBus;
import navigation.LocationCodec;
import navigation.NavigationDirection;
import navigation.PageListener;

import ui.BasePresenter;
import ui.NavigatorBase;
import ui.PresenterBuilderBase;
import ui.ScreenOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of screens of one activity and shows the top one in the root layout: each
 * screen is a container view (setContainerLayout) holding its presenter's view in
 * R.id.screen_content. Only the top presenter has a view; the others keep their state until they
 * are shown again.
 */
public abstract class ScreenHost implements PageListener {

    private static final String KEY_SCREENS = "screenHost:screens";

    /**
     * One stack slot: presenter stays null until the entry is first shown, savedState holds view
     * state while the entry is not shown, and container is set only while its view is in
     * rootLayout.
     */
    private static final class Entry {
        final PresenterBuilderBase location;
        BasePresenter presenter;
        Bundle stateBundle;
        Bundle savedState;
        View container;

        Entry(PresenterBuilderBase location) {
            this.location = location;
        }
    }

    protected final AppCompatActivity activity;
    private final FrameLayout rootLayout;
    private final DependencyRegistry registry;
    /**
     * Bottom first; the last entry is the one shown.
     */
    private final List<Entry> stack = new ArrayList<>();

    private int containerLayout;
    private NavigatorBase navigator;
    /**
     * The entry whose container is in rootLayout, or null before attach and after destroy.
     */
    private Entry shown;
    /**
     * Nesting depth of beginBatch calls; updates wait until it returns to 0.
     */
    private int batchDepth;
    /**
     * Direction of the last change requested inside a batch, or null if none was requested.
     */
    private NavigationDirection batchDirection;

    protected ScreenHost(AppCompatActivity activity, FrameLayout rootLayout, DependencyRegistry registry) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.registry = registry;
    }

    protected void setContainerLayout(int layoutId) {
        this.containerLayout = layoutId;
    }

    /**
     * Meant to run before attach; a saved state given to attach replaces these entries.
     */
    public void setInitialScreens(List<? extends PresenterBuilderBase> screens) {
        stack.clear();
        for (PresenterBuilderBase screen : screens) {
            stack.add(new Entry(screen));
        }
    }

    protected abstract NavigatorBase createNavigator();

    /**
     * The container view of one screen.
     */
    protected View createView(PresenterBuilderBase builder) {
        // Inflated without attaching to the root; show adds it at the right index.
        return LayoutInflater.from(activity).inflate(containerLayout, rootLayout, false);
    }

    protected void onViewAttached(PresenterBuilderBase builder, NavigationDirection d, BasePresenter presenter, View view) {
    }

    protected Animator createEnterAnimator(PresenterBuilderBase oldBuilder, PresenterBuilderBase newBuilder, NavigationDirection d) {
        return null;
    }

    protected Animator createExitAnimator(PresenterBuilderBase oldBuilder, PresenterBuilderBase newBuilder, NavigationDirection d) {
        return null;
    }

    protected void onCreateMenu(Menu menu) {
    }

    protected void onPrepareMenu(Menu menu) {
    }

    protected Animator loadAnimator(int resId) {
        return AnimatorInflater.loadAnimator(activity, resId);
    }

    /**
     * Called by the activity once it is set up: creates the navigator and shows the top screen,
     * restored from savedState when there is one.
     */
    void attach(Bundle savedState) {
        // The navigator is registered alongside this host before being injected, so it can receive
        // either from the registry, and only then is attached to this host.
        navigator = createNavigator();
        registry.register(this);
        registry.register(navigator);
        registry.inject(navigator);
        navigator.attach(this);

        if (savedState != null) {
            // Restored entries replace any initial screens; their presenters are created only when
            // shown.
            restore(savedState.getParcelableArrayList(KEY_SCREENS));
        }

        activity.addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                ScreenHost.this.onCreateMenu(menu);
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                ScreenHost.this.onPrepareMenu(menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }
        });

        // Shows the top entry; the stack must not be empty by this point.
        update(NavigationDirection.FORWARD);
    }

    void saveState(Bundle outState) {
        ArrayList<Bundle> screens = new ArrayList<>();
        for (Entry entry : stack) {
            Bundle screen = new Bundle();
            screen.putBundle("location", LocationCodec.encode(entry.location));
            // A live presenter exports its current state; an entry never rebuilt since restore
            // keeps the bundle it was given.
            if (entry.presenter != null) {
                screen.putBundle("state", entry.presenter.exportStateBundle());
            } else {
                screen.putBundle("state", entry.stateBundle);
            }
            // Only the shown entry is asked for its view state now; the others kept what
            // destroyView returned when they were covered.
            screen.putBundle("saved", entry == shown ? entry.presenter.saveState() : entry.savedState);
            screens.add(screen);
        }
        outState.putParcelableArrayList(KEY_SCREENS, screens);
    }

    private void restore(List<Bundle> screens) {
        stack.clear();
        for (Bundle screen : screens) {
            // Presenters are not rebuilt here; show creates each one from its location the first
            // time it becomes top.
            Entry entry = new Entry(LocationCodec.decode(screen.getBundle("location")));
            entry.stateBundle = screen.getBundle("state");
            entry.savedState = screen.getBundle("saved");
            stack.add(entry);
        }
    }

    /**
     * The activity is going away: the shown presenter loses its view.
     */
    void destroy() {
        if (shown != null) {
            // The view state goes back into the entry, so saveState after destroy still finds it
            // for this entry.
            shown.savedState = shown.presenter.destroyView();
            shown = null;
        }
    }

    /**
     * Back goes to the top presenter first, then to the navigator. False: nobody handled it.
     */
    boolean onBackPressed() {
        // Assumes a screen is shown.
        BasePresenter presenter = shown.presenter;
        // A screen that says it is not dismissible swallows Back, before its own Back handler or
        // the navigator is asked.
        if (presenter instanceof ScreenOptions && !((ScreenOptions) presenter).isDismissible()) {
            return true;
        }
        if (presenter instanceof BackPressListener && ((BackPressListener) presenter).onBackPressed()) {
            return true;
        }
        return navigator.onBackPressed();
    }

    @Override
    public void goTo(PresenterBuilderBase location) {
        stack.add(new Entry(location));
        update(NavigationDirection.FORWARD);
    }

    @Override
    public void goBack() {
        // Callers check canGoBack first; with one screen left the stack empties and update finds
        // no top.
        stack.remove(stack.size() - 1);
        update(NavigationDirection.BACKWARD);
    }

    @Override
    public void replace(PresenterBuilderBase location) {
        // A fresh Entry, so the replaced screen's presenter and state are dropped rather than kept
        // below.
        stack.set(stack.size() - 1, new Entry(location));
        update(NavigationDirection.FORWARD);
    }

    @Override
    public boolean canGoBack() {
        return stack.size() > 1;
    }

    @Override
    public void beginBatch() {
        batchDepth++;
    }

    @Override
    public void endBatch() {
        // Only the outermost endBatch acts. For example, begin, goBack, goTo X, end records
        // BACKWARD and then FORWARD, and one update(FORWARD) shows X; the screen in between never
        // gets a view.
        batchDepth--;
        if (batchDepth == 0 && batchDirection != null) {
            NavigationDirection direction = batchDirection;
            batchDirection = null;
            update(direction);
        }
    }

    /**
     * The screens on the stack, bottom first.
     */
    public List<PresenterBuilderBase> getScreens() {
        List<PresenterBuilderBase> screens = new ArrayList<>();
        for (Entry entry : stack) {
            screens.add(entry.location);
        }
        return screens;
    }

    public BasePresenter getTopPresenter() {
        return shown != null ? shown.presenter : null;
    }

    private void update(NavigationDirection direction) {
        // Inside a batch only the latest direction is kept and nothing is shown.
        if (batchDepth > 0) {
            batchDirection = direction;
            return;
        }
        Entry top = stack.get(stack.size() - 1);
        // Returns when the top entry is already shown, for example after goTo and goBack within
        // one batch, so nothing is rebuilt.
        if (top == shown) {
            return;
        }
        Entry old = shown;
        if (old != null) {
            // The old screen gives up its view but keeps its presenter; the view state is kept to
            // rebuild it later.
            old.savedState = old.presenter.destroyView();
        }
        show(top, old, direction);
    }

    private void show(Entry entry, Entry old, NavigationDirection direction) {
        // On the first show, or the first after restore, the state bundle is applied before inject
        // and init.
        if (entry.presenter == null) {
            entry.presenter = entry.location.newPresenter();
            if (entry.stateBundle != null) {
                entry.presenter.restoreStateBundle(entry.stateBundle);
            }
            inject(entry.presenter, direction);
            entry.presenter.init(activity, entry.location);
        } else {
            // A presenter shown again is re-injected with a new scope carrying the current
            // direction and a new EventBus.
            inject(entry.presenter, direction);
        }

        View container = createView(entry.location);
        ViewGroup content = container.findViewById(R.id.screen_content);
        // The same saved state goes to createView here and, below, to the presenter's show.
        content.addView(entry.presenter.createView(content, entry.savedState));
        if (old != null && direction == NavigationDirection.BACKWARD) {
            // Going back puts the returning screen at the old container's index, under the leaving
            // one, so the exit animation plays on top; forward adds it above.
            rootLayout.addView(container, rootLayout.indexOfChild(old.container));
        } else {
            rootLayout.addView(container);
        }
        entry.container = container;
        shown = entry;
        onViewAttached(entry.location, direction, entry.presenter, container);

        if (old != null) {
            // Runs after the new container is in place; animate removes the old container now or
            // when the animation ends.
            animate(old, entry, direction);
        }

        Bundle savedState = entry.savedState;
        // Cleared before show, so this saved state is never applied twice.
        entry.savedState = null;
        entry.presenter.show(savedState);
    }

    private void inject(BasePresenter presenter, NavigationDirection direction) {
        // A child scope per injection; its EventBus is owned by this presenter, and the direction
        // is registered as a value.
        DependencyRegistry scope = new DependencyRegistry(registry);
        scope.register(new EventBus(activity, presenter, scope));
        scope.register(direction);
        presenter.inject(scope);
    }

    private void animate(Entry old, Entry entry, NavigationDirection direction) {
        View oldContainer = old.container;
        // The old entry loses its container reference at once, while the view itself stays in
        // rootLayout until it is removed below.
        old.container = null;
        List<Animator> animators = new ArrayList<>();
        Animator enter = createEnterAnimator(old.location, entry.location, direction);
        if (enter != null) {
            enter.setTarget(entry.container);
            animators.add(enter);
        }
        Animator exit = createExitAnimator(old.location, entry.location, direction);
        if (exit != null) {
            exit.setTarget(oldContainer);
            animators.add(exit);
        }
        // With no animators, the old screen's container is removed at once.
        if (animators.isEmpty()) {
            rootLayout.removeView(oldContainer);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removed only when the whole set has finished.
                rootLayout.removeView(oldContainer);
            }
        });
        set.start();
    }
}
