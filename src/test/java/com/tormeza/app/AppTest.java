package com.tormeza.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;


import com.kevydownda.app.R;
import com.squareup.picasso.PicassoProvider;
import com.tormeza.app.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user does, with files placed in its folders first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set by start().
     */
    protected MainActivity activity;

    @Before
    public void setUpHost() {
        // The host step that installing the app does: Picasso.get() needs its provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider keeps its roots in a static cache, which would still name the last test's
        // storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // These static lists outlive each activity, so each test clears them before starting.
        MainActivity.idList.clear();
        MainActivity.nameList.clear();
    }

    protected static File statusFolder() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    protected static File saveFolder() {
        // Named by the foldername string resource under external storage.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.foldername));
    }

    protected static File write(File folder, String name, byte[] data) throws IOException {
        // Creates the folder first, so a test can write into a folder that does not exist yet.
        folder.mkdirs();
        return Files.write(new File(folder, name).toPath(), data).toFile();
    }

    protected MainActivity start() {
        // setup() runs the activity through create, start, resume and visible, so its lists get
        // laid out.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    protected RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * The laid-out row at that position, scrolled to first.
     */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling runs the layout pass. Without it the row at that position has no view holder yet.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Presses the view as a finger does: down, held past the long-press timeout, then up.
     */
    protected static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The arguments are down time, event time, action, x = 1, y = 1 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One second is longer than the long-press timeout, so the long press fires before the up
        // event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while background threads work.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds, before the assertion below fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // The sleep gives background threads real time to run. Idling then runs whatever they
            // posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Chooses an item of the popup menu that is showing, by its place in popup_menu.
     */
    protected static void chooseMenuItem(int index) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A null view is enough. The menu's listener is told the position.
        menu.performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStartedActivity() {
        // Each call takes the next intent off the queue. It returns null when no activity was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
