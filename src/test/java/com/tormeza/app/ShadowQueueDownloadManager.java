package com.tormeza.app;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Completes the host's DownloadManager: its query cursor answers getInt only for the status, and
 * the queue reads the byte counts with getInt too.
 */
@Implements(DownloadManager.class)
public class ShadowQueueDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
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
