package com.zenlabex.setlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.zenlabex.setlight.activities.SetLightActivity;
import com.zenlabex.setlight.data.SetLightDatabase;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Base of the app's tests: each test starts from an empty store (the app's singletons live in static
 * fields, which Robolectric keeps from one test to the next), launches the app as a user does and waits
 * for the background work it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Each entry names a class and one of its static fields, which is cleared before every test.
     * The database comes first, so it is closed before anything that holds it is dropped.
     */
    private static final String[][] SINGLETONS = {
        {"com.zenlabex.setlight.data.SetLightDatabase", "database"},
        {"app.bridge.manager.DeviceRepository", "instance"},
        {"app.bridge.manager.ModelRepository", "instance"},
        {"app.bridge.manager.GroupRepository", "instance"},
        {"app.bridge.manager.PersonalityRepository", "instance"},
        {"app.bridge.manager.BridgeRepository", "instance"},
        {"app.bridge.manager.BridgeManager", "instance"},
        {"app.base.IssuesManager", "instance"},
        {"app.bluetooth.browser.BluetoothBridgeBrowser", "shared"},
        {"androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance"},
        {"app.base.DebouncedClickListener", "lastTappedTag"},
        {"app.base.DebouncedClickListener", "lastClickTime"},
        {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
    };

    /**
     * This is public so a test can call it again partway through and read back what it stored, as
     * a fresh start of the app would.
     */
    @Before
    public void resetSingletons() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // The open database is closed, not just dropped, so no connection from the previous
            // test stays open.
            if (field.get(null) instanceof SetLightDatabase) {
                ((SetLightDatabase) field.get(null)).close();
            }
            // Field.set(null, null) throws on a primitive field, so long fields are set to 0
            // instead.
            if (field.getType() == long.class) {
                field.setLong(null, 0);
            } else {
                field.set(null, null);
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app past the first-run onboarding, or to it when {@code firstRun}. */
    protected static SetLightActivity launch(boolean firstRun) {
        // commit writes synchronously, so the flag is on disk before the activity reads it during
        // setup.
        context().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit()
                .putBoolean("HAS_SEEN_USER_ONBOARDING", !firstRun).commit();
        SetLightActivity activity = Robolectric.buildActivity(SetLightActivity.class).setup().get();
        // Runs the tasks the activity posted while it was being set up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    protected static void waitUntil(BooleanSupplier condition) {
        // This is wall-clock time, because the background threads run in real time, not on the
        // looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep lets the background threads make progress before the main looper runs
                // what they posted.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row showing the text, as a user does. */
    protected static void tap(Activity activity, String text) {
        row(activity, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Picks the item from the popup menu shown last. */
    protected static void choose(int itemId) {
        // This calls the menu's listener directly instead of clicking a menu view, so the menu
        // need not be laid out.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /** The texts shown on the screen, in view order. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The list row (or clickable view) that shows the text. */
    protected static View row(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // This climbs to the nearest ancestor with a click listener. If the text isn't shown, find
        // returns null and this throws a NullPointerException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown text view under {@code view} whose text is {@code text}, or null. */
    protected static View find(View view, String text) {
        // Only shown views with exactly this text match, so pages or rows that are hidden are
        // skipped.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides everything under it, so its children are not walked.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
