/*
 * The presenter keeps its activity, host builder, injection scope and state bundle for its whole
 * life, while the view, ViewFinder, context and LifecycleRegistry are replaced for each view.
 * Calls go inject, then init, then any number of createView, show and destroyView rounds.
 * createView starts a new registry at CREATED, show ties it to the activity's lifecycle through an
 * observer, and destroyView removes that observer and moves the registry to DESTROYED, so whatever
 * observes getLifecycle ends with the view. Background work runs on one shared thread pool, and
 * results return on the main thread only while a view exists.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import activity.LifecycleCallbacks;

import async.AsyncResult;

import core.R;

import inject.DependencyRegistry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * One screen (or one part of a screen). The host creates it from its PresenterBuilderBase,
 * inflates its layout and calls the hooks in this order: onInit once, then for each view
 * onRestoreState, onCreateView, bindViews, onViewCreated, onShown; on leaving onDetach,
 * onSaveState, onDestroyView and onViewDestroyed. The instance, its arguments and its state bundle outlive the
 * view, so coming back to a screen builds a new view on the same presenter.
 */
public abstract class BasePresenter implements LifecycleOwner {

    /**
     * Shared by all presenters; the cached pool makes threads as needed and reuses idle ones, and
     * nothing here shuts it down.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private PresenterBuilderBase<?> host;
    private DependencyRegistry scope;
    private AppCompatActivity activity;
    private Context context;
    /**
     * Never null from the start; restoreStateBundle replaces the object itself.
     */
    private Bundle stateBundle = new Bundle();

    private View view;
    private ViewFinder viewFinder;
    /**
     * Exists before the first view, so getLifecycle is never null; it is replaced in createView.
     */
    private LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private LifecycleEventObserver activityObserver;
    private Handler handler;

    /**
     * Fills the presenter's injected fields from scope.
     */
    public void inject(DependencyRegistry scope) {
        this.scope = scope;
        // The scope is kept so createChild can build a child scope on top of it.
        scope.inject(this);
    }

    /**
     * Called by the host once the presenter is injected.
     */
    public void init(AppCompatActivity activity, PresenterBuilderBase<?> host) {
        this.activity = activity;
        this.host = host;
        // Until the first createView the context is the activity itself, so resource lookups work
        // from onInit on.
        this.context = activity;
        onInit();
    }

    /**
     * Inflates the layout into a view for parent (not attached to it) and runs the view hooks.
     */
    public View createView(ViewGroup parent, Bundle savedState) {
        context = host.createContext(activity, savedState);
        // attachToRoot is false: parent only supplies layout params, and the host attaches the
        // view.
        view = LayoutInflater.from(context).inflate(host.getLayout(activity, savedState), parent, false);
        viewFinder = new ViewFinder(view);
        // The previous registry ended in DESTROYED, so each view gets a fresh one that starts at
        // CREATED.
        lifecycle = new LifecycleRegistry(this);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Any layout with a view of id R.id.toolbar becomes the activity's action bar.
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }

        onRestoreState(savedState);
        onCreateView(viewFinder, savedState);
        bindViews(viewFinder, savedState);
        onViewCreated(viewFinder, savedState);

        if (this instanceof MenuProvider) {
            // Registered with this presenter as lifecycle owner, so the menu goes away when
            // destroyView moves the registry to DESTROYED.
            activity.addMenuProvider((MenuProvider) this, this);
        }
        return view;
    }

    /**
     * The view is in place: from now on the presenter follows the activity's lifecycle.
     */
    public void show(Bundle savedState) {
        onShown(savedState);

        // Forwards resume and pause to LifecycleCallbacks, then passes every activity event to the
        // registry. When the observer is added, the activity replays events up to its current
        // state, so an already resumed activity calls onActivityResumed at once.
        activityObserver = (owner, event) -> {
            if (event == Lifecycle.Event.ON_RESUME && this instanceof LifecycleCallbacks) {
                ((LifecycleCallbacks) this).onActivityResumed();
            } else if (event == Lifecycle.Event.ON_PAUSE && this instanceof LifecycleCallbacks) {
                ((LifecycleCallbacks) this).onActivityPaused();
            }
            lifecycle.handleLifecycleEvent(event);
        };
        activity.getLifecycle().addObserver(activityObserver);
    }

    /**
     * Tears the view down and returns the state to create it with next time.
     */
    public Bundle destroyView() {
        // The null check allows destroyView without a matching show. Removing the observer first
        // stops activity events from reaching a registry that is about to be DESTROYED.
        if (activityObserver != null) {
            activity.getLifecycle().removeObserver(activityObserver);
            activityObserver = null;
        }
        // The finder is held locally because the field is cleared before onDestroyView and
        // onViewDestroyed, which still get it.
        ViewFinder finder = viewFinder;
        onDetach(finder);
        // State is taken after onDetach and before the registry is DESTROYED, while the view
        // fields are still set.
        Bundle savedState = onSaveState();
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        // From here isAttached is false, so pending runAsync results are dropped.
        view = null;
        viewFinder = null;
        onDestroyView(finder);
        onViewDestroyed(finder);
        onViewDestroyed();
        return savedState;
    }

    /**
     * The state of a view that stays: used when the activity saves its state.
     */
    public Bundle saveState() {
        // Unlike destroyView, this only calls onSaveState and leaves the view and lifecycle in
        // place.
        return onSaveState();
    }

    public Bundle exportStateBundle() {
        return stateBundle;
    }

    public void restoreStateBundle(Bundle stateBundle) {
        this.stateBundle = stateBundle;
    }

    /**
     * Creates the presenter of location to run inside this one (a page, a detail panel): it is
     * injected from this presenter's objects plus this presenter itself under name. The caller
     * then shows it with createView and show, and ends it with destroyView.
     */
    public <P extends BasePresenter> P createChild(PresenterBuilderBase<P> location, String name) {
        DependencyRegistry childScope = new DependencyRegistry(scope);
        childScope.registerNamed(name, this);
        P child = location.newPresenter();
        child.inject(childScope);
        // The child shares this activity, and its host is location, so its arguments and layout
        // come from location.
        child.init(activity, location);
        return child;
    }

    protected void onInit() {
    }

    protected void onCreateView(ViewFinder finder, Bundle savedState) {
    }

    protected void bindViews(ViewFinder finder, Bundle savedState) {
    }

    protected void onViewCreated(ViewFinder finder, Bundle savedState) {
    }

    /**
     * Called before the view hooks with the state onSaveState returned, or null on the first view.
     */
    protected void onRestoreState(Bundle savedState) {
    }

    protected void onShown(Bundle savedState) {
    }

    protected void onDetach(ViewFinder finder) {
    }

    /**
     * The bundle comes back as savedState when the view is created again.
     */
    protected Bundle onSaveState() {
        // The default null means onRestoreState gets null the next time the view is built.
        return null;
    }

    protected void onDestroyView(ViewFinder finder) {
    }

    protected void onViewDestroyed(ViewFinder finder) {
    }

    protected void onViewDestroyed() {
    }

    protected void handleMessage(Message message) {
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public PresenterBuilderBase getHost() {
        return host;
    }

    public Bundle getArguments() {
        // Arguments come from the host, so they stay the same across views. getArgs returns the
        // same bundle.
        return host.getArguments();
    }

    public Bundle getArgs() {
        return host.getArguments();
    }

    /**
     * Kept with the presenter and saved with the activity, unlike the view state.
     */
    protected Bundle getStateBundle() {
        return stateBundle;
    }

    /**
     * The same object as getStateBundle.
     */
    protected Bundle getState() {
        return stateBundle;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        // Before createView, this uses the activity's resources.
        return context.getResources();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public String getFormattedString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public String getQuantityString(int resId, int quantity, Object... args) {
        return getResources().getQuantityString(resId, quantity, args);
    }

    public boolean isAttached() {
        // True from createView until destroyView; hasView returns the same.
        return view != null;
    }

    public boolean hasView() {
        return view != null;
    }

    public ViewFinder getViewFinder() {
        // Null outside a view, as is getViews.
        return viewFinder;
    }

    public ViewFinder getViews() {
        return viewFinder;
    }

    /**
     * A main-thread handler whose messages go to handleMessage.
     */
    protected Handler getHandler() {
        if (handler == null) {
            // Created once, on first use; returning true marks every message handled after
            // handleMessage runs.
            handler = new Handler(Looper.getMainLooper(), message -> {
                handleMessage(message);
                return true;
            });
        }
        return handler;
    }

    /**
     * Runs task off the main thread and hands its result to callback on the main thread, if the
     * presenter still has its view then.
     */
    protected <T> void runAsync(Supplier<T> task, Consumer<? super AsyncResult> callback) {
        // The handler is fetched on the calling thread, so its first-time creation does not run on
        // a pool thread.
        Handler handler = getHandler();
        BACKGROUND.execute(() -> {
            // If task throws, the exception stays on the pool thread and callback is never called.
            T value = task.get();
            handler.post(() -> {
                if (isAttached()) {
                    callback.accept(new AsyncResult(value));
                }
            });
        });
    }

    protected <T> void runInBackground(Supplier<T> task, Consumer<? super AsyncResult> callback) {
        // The same as runAsync.
        runAsync(task, callback);
    }
}
