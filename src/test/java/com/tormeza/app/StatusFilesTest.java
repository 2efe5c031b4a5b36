/*
 * Tests the status list. Saving a status copies it into the save folder, viewing or tapping opens
 * it with ACTION_VIEW, and once native ads load the list is rebuilt with ads mixed among the
 * files. File names start with letters in order, so rows come out in a known order.
 */
package com.tormeza.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kevydownda.app.R;
import com.tormeza.app.files.AdStatusAdapter;
import com.tormeza.app.files.StatusAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class StatusFilesTest extends AppTest {

    private RecyclerView statusList() {
        return list(R.id.status_list);
    }

    @Test
    public void saveCopiesIntoTheSaveFolderOrSaysItCannot() throws Exception {
        File status = write(statusFolder(), "a.jpg", new byte[]{1, 2, 3});
        start();
        // Before the ads load, the list uses the plain adapter.
        assertTrue(statusList().getAdapter() instanceof StatusAdapter);
        View save = row(statusList(), 0).findViewById(R.id.save);

        save.performClick();

        // The copy keeps the status file's name and bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(saveFolder(), "a.jpg").toPath()));
        assertEquals("Saved Successful.", ShadowToast.getTextOfLatestToast());
        // A save also asks the media scanner to scan the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // With the source gone the copy throws, and the row reports the failure with a toast.
        status.delete();
        save.performClick();

        assertEquals("Sorry we can't save file. try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewAndTapOpenTheFile() throws Exception {
        write(statusFolder(), "a.jpg", new byte[]{1});
        start();

        row(statusList(), 0).findViewById(R.id.view).performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        // The type comes from the .jpg extension.
        assertTrue(view.getData().getPath().endsWith("/a.jpg"));

        row(statusList(), 0).performClick();
        // Tapping the row opens the same URI as the view button.
        assertEquals(view.getData(), nextStartedActivity().getData());
    }

    @Test
    public void afterAdsLoadSlotZeroIsAnAdAndTheFilesFollow() throws Exception {
        write(statusFolder(), "a.mp4", new byte[]{1});
        for (String name : new String[]{"b.jpg", "c.jpg", "d.jpg", "e.jpg"}) {
            write(statusFolder(), name, new byte[]{2});
        }
        start();

        // Advancing the clock lets the ads manager's load callback run and swap the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(statusList().getAdapter() instanceof AdStatusAdapter);
        // Position 0 holds an ad row showing the loaded ad's title.
        TextView adTitle = row(statusList(), 0).findViewById(R.id.native_ad_title);
        assertEquals("Stand-in ad 1", adTitle.getText().toString());

        // Position 1 is the first file, a.mp4, and it opens and saves like a plain row.
        View first = row(statusList(), 1);
        first.performClick();
        Intent open = nextStartedActivity();
        assertEquals("video/mp4", open.getType());
        assertTrue(open.getData().getPath().endsWith("/a.mp4"));

        first.findViewById(R.id.save).performClick();
        assertTrue(new File(saveFolder(), "a.mp4").exists());
        assertEquals("Saved Successful.", ShadowToast.getTextOfLatestToast());

        // Slot 5 is the second ad, and the last file follows it.
        row(statusList(), 6).performClick();
        // Position 6 minus the two ads at 0 and 5 leaves file index 4, the fifth file, e.jpg.
        assertTrue(nextStartedActivity().getData().getPath().endsWith("/e.jpg"));
    }
}
