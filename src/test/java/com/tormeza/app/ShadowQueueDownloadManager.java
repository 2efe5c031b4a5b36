package com.tormeza.app;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.concurrent.locks.LockSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Completes the host's DownloadManager: its query cursor answers getInt only for the status, and
 * the queue reads the byte counts with getInt too. A real query crosses into the download
 * provider's process and takes a while; one that takes no time lets the queue's polling thread post
 * to the main looper faster than a test can idle it.
 */
@Implements(DownloadManager.class)
public class ShadowQueueDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        LockSupport.parkNanos(10_000_000);
        Cursor cursor = super.query(query);
        int bytesSoFar = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        int totalSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        return new CursorWrapper(cursor) {
            @Override
            public int getInt(int column) {
                return column == bytesSoFar || column == totalSize ? (int) getLong(column) : super.getInt(column);
            }
        };
    }
}
