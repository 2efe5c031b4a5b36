/*
 * Checks that a first start shows one status file with its save button, the saved file titled
 * without its extension, and an empty download queue.
 */
package com.tormeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.kevydownda.app.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsStatusAndSavedFiles() throws Exception {
        write(statusFolder(), "status.jpg", new byte[]{1});
        write(saveFolder(), "saved.mp4", new byte[]{2});

        start();

        assertEquals(1, list(R.id.status_list).getAdapter().getItemCount());
        assertNotNull(row(list(R.id.status_list), 0).findViewById(R.id.save));
        assertEquals("saved", ((TextView) row(list(R.id.saved_list), 0).findViewById(R.id.title)).getText().toString());
        // The queue is empty because the base setup clears idList before each test.
        assertEquals(0, list(R.id.queue_list).getAdapter().getItemCount());
    }
}
