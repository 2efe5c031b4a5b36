/*
 * Shows DownloadManager downloads as RecyclerView rows, one per id in downloadIds. Binding a row
 * starts a background thread that queries the DownloadManager for that id in a loop and posts the
 * title, size text, percent and progress bar to the row on the UI thread. When the download
 * succeeds or fails, or the user taps the row's remove button, the row's position is removed from
 * downloadIds, MainActivity.idList and MainActivity.nameList together, so the three lists must
 * stay index-aligned. The remove button also calls DownloadManager.remove on the id, which cancels
 * the download and deletes its file.
 */
package com.tormeza.app.files;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kevydownda.app.R;
import com.tormeza.app.activities.MainActivity;

import utils.AppUtils;

import java.util.ArrayList;

public class DownloadQueueAdapter extends RecyclerView.Adapter<DownloadQueueAdapter.DownloadViewHolder> {
    Activity context;
    /**
     * Titles longer than this are cut to their first 19 characters before display.
     */
    private int maxTitleLength = 19;
    /**
     * Download ids in row order. The adapter removes from this list in place, so the list the
     * caller passed in shrinks with it.
     */
    private ArrayList<Long> downloadIds;

    public DownloadQueueAdapter(final Activity context, ArrayList<Long> downloadIds) {
        this.downloadIds = downloadIds;
        this.context = context;
    }

    /**
     * Takes the extension from the URL and maps it through MimeTypeMap, so "movie.mp4" gives
     * "video/mp4". An extension MimeTypeMap doesn't know gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * The view arguments belong to the holder being bound, so every poll result lands in whichever
     * row that holder currently shows.
     */
    void trackProgress(final TextView titleView, final ProgressBar progressBar, final TextView sizeText, final TextView percentageText, final Long downloadId, final Activity context) {

        // A one-element array lets the UI-thread runnable below store the trimmed title, since an
        // anonymous class can only capture effectively final locals.
        final String[] DOWNLOAD_TITLE = {""};
        // A finished or failed row leaves on the UI thread, which alone may change the list. Each
        // bind starts a thread, so several may report one id, and rows above may have left since
        // this bind: the row is found by its id, and only the first report removes it.
        final Runnable removeRow = new Runnable() {
            @Override
            public void run() {
                int pos = downloadIds.indexOf(downloadId);
                if (pos < 0)
                    return;
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, downloadIds.size());
                downloadIds.remove(pos);
                // The same index comes out of MainActivity's lists, which are kept parallel to
                // downloadIds.
                MainActivity.idList.remove(pos);
                MainActivity.nameList.remove(pos);
                DownloadQueueAdapter.this.notifyDataSetChanged();
            }
        };
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean downloading = true;
                Cursor cursor = null;

                // any failure ends the polling thread
                try {
                    while (downloading) {
                        // Each pass runs a fresh query filtered to this one id, and moveToFirst
                        // puts the cursor on its single row. If the id no longer exists the cursor
                        // is empty, getLong throws, and the catch below ends the thread.
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        cursor = downloadManager.query(query);
                        cursor.moveToFirst();
                        final long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                        final long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        final String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));


                        // Success and failure both remove the row and stop polling. Any other
                        // status, such as pending, running or paused, falls through to the
                        // progress update.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {

                            context.runOnUiThread(removeRow);
                            downloading = false;

                            break;

                        } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            context.runOnUiThread(removeRow);
                            downloading = false;
                            break;
                        }
                        // Integer percent with long math to avoid overflow, e.g. 5,242,880 of
                        // 20,971,520 bytes gives 25. A total not yet known (-1 or 0) shows 0.
                        final int progress = totalBytes > 0 ? (int) ((downloadedBytes * 100L) / totalBytes) : 0;
                        // Views are touched only on the UI thread. For example, a 25-character
                        // title shows as its first 19 characters.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (title.length() > maxTitleLength)
                                    DOWNLOAD_TITLE[0] = title.substring(0, maxTitleLength);
                                else DOWNLOAD_TITLE[0] = title;
                                titleView.setText(DOWNLOAD_TITLE[0]);
                                sizeText.setText(AppUtils.formatProgress(progress, totalBytes));
                                percentageText.setText(progress + "%");
                                progressBar.setProgress(progress);
                            }
                        });

                        // Closes this pass's cursor before the next query opens another. A break
                        // or exception leaves the loop before this line, so the finally closes
                        // that cursor instead.
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    // A finished, failed or unreadable download still closes its last cursor.
                    if (cursor != null)
                        cursor.close();
                }

            }
        }).start();
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, final int position) {
        // Errors from the position lookup or from starting the thread are swallowed, so the row
        // still gets its remove button.
        try {
            trackProgress(holder.titleView, holder.progressBar, holder.sizeView, holder.percentageView, downloadIds.get(position), context);
        } catch (Exception e) {

        }


        // The listener keeps the position from this bind. It removes that index from the
        // DownloadManager and from all three lists.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.remove(downloadIds.get(position));
                    downloadIds.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, downloadIds.size());
                    MainActivity.idList.remove(position);
                    MainActivity.nameList.remove(position);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadIds.size();
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout params resolve, but attachToRoot is false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_queue_adapter, parent, false);
        return new DownloadViewHolder(v);
    }

    /**
     * Caches the row's view lookups so each bind doesn't repeat findViewById.
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        TextView titleView;
        TextView sizeView;
        TextView percentageView;
        ImageView thumbnailView;
        RelativeLayout removeButton;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(R.id.megabyte);
            percentageView = itemView.findViewById(R.id.percentage);
            progressBar = itemView.findViewById(R.id.progress);
            thumbnailView = itemView.findViewById(R.id.imageViewThumb);
            removeButton = itemView.findViewById(R.id.remover);
            // The bar starts at 0 on a 0–100 scale, matching the integer percent that
            // trackProgress computes.
            progressBar.setProgress(0);

            progressBar.setMax(100);
        }
    }
}
