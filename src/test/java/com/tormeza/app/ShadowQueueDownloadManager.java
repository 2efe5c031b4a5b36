package com.tormeza.app;

import android.app.DownloadManager;
import android.database.Cursor;

import java.util.concurrent.locks.LockSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager with a query that takes a while, as a real one that crosses into
 * the download provider's process does; one that takes no time lets the queue's polling thread
 * post to the main looper faster than a test can idle it.
 */
@Implements(DownloadManager.class)
public class ShadowQueueDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        // Parks for 10 ms on each query, so the polling thread posts at most about 100 updates a
        // second.
        LockSupport.parkNanos(10_000_000);
        return super.query(query);
    }
}
