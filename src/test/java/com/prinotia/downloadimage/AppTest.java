/*
 * Base class for the app's Robolectric tests. Before each test it starts GoogleStandIn and swaps
 * RxJava's schedulers. During the test, screens are driven through start, startNext and restart.
 * Afterwards, stopApp tears down each screen that start built. startNext reads an intent the app
 * already recorded, so a test must click or submit before calling it. The static helpers find
 * views by id or by type, and idle drains the main looper so that posted work has run before a
 * test asserts.
 */
package com.prinotia.downloadimage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.prinotia.downloadimage.activity.MainActivity;
import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.adapter.GoogleSearchResultRecyclerAdapter;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.GoogleStandIn;

/**
 * Runs the app under Robolectric against the stand-in for Google's servers. Background work runs
 * in place, and the computation clock (the search timeout's) moves only when a test moves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Handed out as the computation scheduler by startApp. Delayed tasks on it run only when a
     * test calls advanceTimeBy or triggerActions on it.
     */
    protected TestScheduler clock;
    /**
     * Holds each controller built by start, in start order, so that stopApp can take each activity
     * down. JUnit makes a new test instance per method, so this list starts empty for every test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // Runs before any screen starts, so every test begins with the server up. DetailTest stops
        // it and starts it again inside one test.
        GoogleStandIn.start();
        clock = new TestScheduler();
        // Trampoline runs io work in place on the calling thread, so a fetch begun by a click has
        // finished by the time the click returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Every use of Schedulers.computation() now gets clock, so no timed computation work fires
        // by itself.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /** Stops the screens, so that none stays registered with EventBus for the next test. */
    @After
    public void stopApp() {
        // Each controller here came through setup() and is resumed, so it can go down through
        // pause, stop and destroy in that order.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Clears every RxJava hook set by startApp or by a test, such as the error and schedule
        // handlers, so the next test starts from RxJava's defaults.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // The controller is recorded before setup, so stopApp still finds it even if setup throws.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        // setup() runs the activity through create, start, resume and visible. The idle after it
        // then runs the work those steps posted.
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext(Class<T> type) {
        // Takes an intent from Robolectric's record of startActivity calls. If none was recorded,
        // intent is null and the next line throws, which fails the test there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks the recorded screen's class before building it, so a wrong screen fails here
        // rather than later.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Leaves the screen and comes back to it, as after another screen on top of it closes. */
    protected void restart(Activity activity) {
        // Matches the controller by identity. An activity that start did not build is left as it
        // is, though idle still runs.
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // Going through pause, stop, restart, start and resume runs the activity's
                // restart, start and resume code again, as happens when a covering screen closes.
                controller.pause().stop().restart().start().resume();
            }
        }
        idle();
    }

    /** Opens the search screen from home's button. */
    protected SearchActivity openSearchFromHome() {
        // Home is built through start, so it stays in controllers until stopApp. The fab click
        // records the SearchActivity intent that startNext consumes.
        MainActivity home = start(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        home.findViewById(R.id.fab).performClick();
        return startNext(SearchActivity.class);
    }

    /**
     * Only sets the text; nothing is submitted.
     */
    protected static void type(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.edittext_query)).setText(query);
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH calls the field's editor action listener, as the
     * keyboard's search key would.
     */
    protected static void submit(SearchActivity search, String query) {
        type(search, query);
        ((EditText) search.findViewById(R.id.edittext_query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    protected static RecyclerView grid(SearchActivity search) {
        return search.findViewById(R.id.recyclerview);
    }

    protected static GoogleSearchResultRecyclerAdapter results(SearchActivity search) {
        // A null adapter casts to null. Any other adapter type throws ClassCastException.
        return (GoogleSearchResultRecyclerAdapter) grid(search).getAdapter();
    }

    protected static void idle() {
        // Runs every main-looper task that is due now. Tasks posted with a delay wait until a test
        // calls idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        // The search is depth first: the root is tested first, then each child in index order. The
        // first view that matches is returned, and null if there is none.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
