/*
 * Drives the download queue list through Robolectric's DownloadManager. Each test enqueues
 * requests and records them in MainActivity's static id and name lists before starting the
 * activity, then changes a request's status and waits while the queue polls. The tests check the
 * progress text, that finished downloads leave both the list and the static lists, and that the
 * remove button cancels the request.
 */
package com.tormeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kevydownda.app.R;
import com.tormeza.app.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Collections;

public class DownloadQueueTest extends AppTest {
    /**
     * Longer than the 19 characters a row shows, so the row title is cut.
     */
    private static final String TITLE = "a_long_holiday_video_title.mp4";

    private DownloadManager downloadManager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * What the part of the program that starts a download does: enqueue it and add it to the
     * queue lists.
     */
    private ShadowDownloadManager.ShadowRequest enqueue() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://localhost/video.mp4")).setTitle(TITLE);
        long id = downloadManager().enqueue(request);
        // The activity copies idList when it is created, so downloads must be added before start.
        MainActivity.idList.add(id);
        MainActivity.nameList.add(TITLE);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        shadow.setStatus(DownloadManager.STATUS_RUNNING);
        return shadow;
    }

    private RecyclerView queue() {
        return list(R.id.queue_list);
    }

    @Test
    public void runningDownloadShowsProgressAndLeavesWhenFinished() throws Exception {
        ShadowDownloadManager.ShadowRequest download = enqueue();
        // 20 MB in total with 5 MB done: the row should read 25% and "5.0 MB / 20.0 MB".
        download.setTotalSize(20971520);
        download.setBytesSoFar(5242880);
        start();

        View row = row(queue(), 0);
        TextView percentage = row.findViewById(R.id.percentage);
        waitFor(() -> "25%".equals(percentage.getText().toString()));
        assertEquals(TITLE.substring(0, 19), ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("5.0 MB / 20.0 MB", ((TextView) row.findViewById(R.id.megabyte)).getText().toString());

        // A finished download should drop its row and its entries in both static lists once the
        // queue polls again.
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        waitFor(() -> queue().getAdapter().getItemCount() == 0);
        assertTrue(MainActivity.idList.isEmpty());
        assertTrue(MainActivity.nameList.isEmpty());
    }

    @Test
    public void eachFinishedDownloadTakesOnlyItsOwnRow() throws Exception {
        ShadowDownloadManager.ShadowRequest[] downloads = {enqueue(), enqueue(), enqueue()};
        for (ShadowDownloadManager.ShadowRequest download : downloads) {
            download.setTotalSize(1000);
        }
        // The middle id is the one that should survive.
        Long second = MainActivity.idList.get(1);
        start();
        row(queue(), 2);

        // Finishing the first download moves the third from index 2 to index 1 of idList. The
        // second finish therefore checks that removal follows the download, not its old position.
        downloads[0].setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> queue().getAdapter().getItemCount() == 2);
        downloads[2].setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> queue().getAdapter().getItemCount() == 1);

        assertEquals(Collections.singletonList(second), MainActivity.idList);
        assertEquals(1, MainActivity.nameList.size());
    }

    @Test
    public void removeCancelsTheDownload() throws Exception {
        enqueue().setTotalSize(1000);
        start();

        row(queue(), 0).findViewById(R.id.remover).performClick();

        // Remove also deletes the request from the DownloadManager, not only the row.
        assertEquals(0, ((ShadowDownloadManager) shadowOf(downloadManager())).getRequestCount());
        assertEquals(0, queue().getAdapter().getItemCount());
        assertTrue(MainActivity.idList.isEmpty());
        assertTrue(MainActivity.nameList.isEmpty());
    }
}
