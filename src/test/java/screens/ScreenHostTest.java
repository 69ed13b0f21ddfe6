package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import core.R;

import inject.DependencyRegistry;
import inject.Injected;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import navigation.BackEvent;
import navigation.NavigationDirection;
import navigation.PageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ui.BasePresenter;
import ui.NavigatorBase;
import ui.PresenterBuilderBase;
import ui.ViewFinder;

/**
 * The screen stack: forward and back, the view state a screen gets back, state kept over a
 * recreate, and Back on the last screen leaving the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenHostTest {

    public static class HostActivity extends NavigationActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            setContentView(root);
            ScreenHost host = new ScreenHost(this, root, new DependencyRegistry(this)) {
                @Override
                protected NavigatorBase createNavigator() {
                    return new NavigatorBase() {
                        @Override
                        protected boolean handleBack(BackEvent backEvent) {
                            return super.handleBack(backEvent);
                        }
                    };
                }
            };
            host.setContainerLayout(R.layout.screen_container);
            if (savedInstanceState == null) {
                host.setInitialScreens(Collections.singletonList(new TextScreen("first")));
            }
            attachNavigator(host);
        }
    }

    static class TextPresenter extends BasePresenter {
        @Injected
        PageListener pages;
        @Injected
        NavigationDirection direction;

        @Override
        protected void onViewCreated(ViewFinder finder, Bundle savedState) {
            TextView text = finder.find(R.id.share_trailer);
            text.setText(savedState != null ? savedState.getString("text") : getArguments().getString("text"));
            getStateBundle().putInt("shown", getStateBundle().getInt("shown") + 1);
        }

        final List<Object> results = new ArrayList<>();

        void load(String value) {
            runAsync(() -> value, result -> results.add(result.getValue()
                    + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : "")));
        }

        @Override
        protected Bundle onSaveState() {
            Bundle state = new Bundle();
            state.putString("text", "saved " + getArguments().getString("text"));
            return state;
        }
    }

    static class TextScreen extends PresenterBuilderBase<TextPresenter> {
        TextScreen(String text) {
            super(forPresenter(TextPresenter::new).layout(R.layout.share_footer));
            putString("text", text);
        }
    }

    private static String shownText(HostActivity activity) {
        return ((TextView) activity.findViewById(R.id.share_trailer)).getText().toString();
    }

    private static TextPresenter top(HostActivity activity) {
        return (TextPresenter) activity.getScreenHost().getTopPresenter();
    }

    @Test
    public void goingBackShowsTheSavedStateOfTheScreenBelow() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TextPresenter first = top(activity);
        first.pages.goTo(new TextScreen("second"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", shownText(activity));
        assertEquals(NavigationDirection.FORWARD, top(activity).direction);

        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, top(activity));
        assertEquals("saved first", shownText(activity));
        assertEquals(NavigationDirection.BACKWARD, first.direction);
        assertEquals(2, first.exportStateBundle().getInt("shown"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundResultIsDroppedOnceTheViewIsGone() throws InterruptedException {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TextPresenter first = top(activity);
        first.load("first");
        first.pages.goTo(new TextScreen("second"));
        TextPresenter second = top(activity);
        second.load("second");
        for (int i = 0; i < 100 && second.results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Collections.emptyList(), first.results);
        assertEquals(Collections.singletonList("second on main"), second.results);
    }

    @Test
    public void recreateKeepsTheStackAndTheState() {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        top(controller.get()).pages.goTo(new TextScreen("second"));
        controller.recreate();
        HostActivity activity = controller.get();
        assertEquals(2, activity.getScreenHost().getScreens().size());
        assertEquals("saved second", shownText(activity));
        assertEquals(2, top(activity).exportStateBundle().getInt("shown"));
    }
}
