/*
 * Lists FileItems as cards, each showing a thumbnail chosen by file type, a title, a date and a
 * size. Videos load through Glide, images through Picasso, and audio and PDF files show fixed
 * icons. Titles over maxTitleLength are cut to that length; shorter ones lose their last
 * extension, so "clip.mp4" shows as "clip". Tapping a card opens the file, or the gif viewer for
 * ".gif" paths. The menu button and a long press both open the same popup with play, rename, share
 * and delete. Delete removes the file on disk and then removes the item from items at the position
 * captured when the row was bound.
 */
package com.tormeza.app.files;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kevydownda.app.R;
import com.tormeza.app.RenameDialog;
import com.tormeza.app.activities.GifanimateActivity;
import com.squareup.picasso.Picasso;

import utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    /**
     * Holds the length of the most recently bound file.
     */
    Long fileSize;
    /**
     * Scratch field: each bind and each delete overwrites it with the file it is working on.
     */
    File file;

    Activity activity;
    /**
     * Names longer than this many characters are cut to that length in the title.
     */
    int maxTitleLength = 20;
    ArrayList<FileItem> items;
    private int[] clickableIds = new int[]{
            R.id.menu,
            R.id.card_view};

    public VideoListAdapter(Activity activity, ArrayList<FileItem> items) {
        // Long.getLong looks up a system property with this name rather than parsing the string,
        // and returns null when no such property exists.
        this.fileSize = Long.getLong("122");
        this.items = items;

        this.activity = activity;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new VideoViewHolder(v);

    }

    /**
     * Treats the value as seconds since the epoch and converts it to milliseconds. The "dd MMM"
     * pattern gives a two-digit day and a short month name, such as "05 Mar".
     */
    private String formatDate(long seconds) {

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(seconds * 1000L);
        return DateFormat.format("dd MMM", cal).toString();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        //Use the provided View Holder on the onCreateViewHolder method to populate the current row on the RecyclerView
        final FileItem item = items.get(position);
        // Sets the shared file field to this row's path, for the directory check, the thumbnail
        // loads and the size below.
        file = new File(items.get(position).getPath());
        // A directory row shows only its name, and a tap or the menu does nothing on it.
        if (!file.isDirectory()) {
            // Holders are recycled, so clear the gif badge first
            holder.gifIcon.setVisibility(View.GONE);
            // The type checks run in order (video, audio, image, pdf), and the first match decides
            // the thumbnail and the player icon.
            if (AppUtils.isVideo(item.getPath())) {

                holder.playerIcon.setVisibility(View.VISIBLE);
                try {
                    // Glide loads a frame from the video file and shows the placeholder until the
                    // frame is ready.
                    Glide.with(activity).load(file).placeholder(R.drawable.thunbails).into(holder.thumbnail);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            } else if (AppUtils.isAudio(item.getPath())) {
                holder.playerIcon.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (AppUtils.isImage(item.getPath())) {

                holder.playerIcon.setVisibility(View.GONE);
                // The suffix test ignores case, so "A.GIF" also gets the gif badge.
                if (item.getPath().toLowerCase().endsWith(".gif")) {
                    holder.gifIcon.setVisibility(View.VISIBLE);
                }

                // Picasso loads the image file itself as the thumbnail.
                Picasso.get().load(file).into(holder.thumbnail);


            } else if (AppUtils.isPdf(item.getPath())) {

                holder.playerIcon.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));

            }
            //bind the data with the viewHolder
            holder.titleView.setText(item.getName().length() > maxTitleLength ? item.getName().substring(0, maxTitleLength) : item.getName().lastIndexOf(".") < 0 ? item.getName() : item.getName().substring(0, item.getName().lastIndexOf(".")));
            try {
                // A null date throws here and leaves the previous row's text in place.
                holder.dateView.setText(formatDate(item.getDateModified()));
            } catch (Exception e) {
                e.getStackTrace();
            }

            try {
                // File.length returns 0 for a file that doesn't exist, so such a row shows a zero
                // size instead of throwing.
                fileSize = file.length();
                holder.sizeView.setText(Formatter.formatShortFileSize(activity, fileSize));
            } catch (Exception e) {
                e.getStackTrace();
            }
            // The listener captures this bind's item and position, and the menu actions use those
            // values.
            holder.menuButton.setOnClickListener(new PopupMenuClickListener(this, holder, item, position));


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ".gif" suffix in any letter case opens the gif viewer, as the thumbnail
                    // check above.
                    if (item.getPath().toLowerCase().endsWith(".gif")) {
                        Intent intent = new Intent(activity, GifanimateActivity.class);
                        intent.putExtra("gif", item.getPath());
                        activity.startActivity(intent);
                    } else {
                        AppUtils.openFile(item.getPath(), activity);
                    }
                }
            });
            // A long press opens the same menu, anchored on the card.
            holder.cardView.setOnLongClickListener(new PopupMenuLongClickListener(this, holder, item, position));
        } else {
            // Holders are recycled, so a previous file row may have left an image, texts and
            // handlers here. All of them are cleared so the directory row shows only its name.
            holder.thumbnail.setImageDrawable(null);
            holder.playerIcon.setVisibility(View.GONE);
            holder.gifIcon.setVisibility(View.GONE);
            holder.titleView.setText(item.getName());
            holder.dateView.setText(null);
            holder.sizeView.setText(null);
            holder.menuButton.setOnClickListener(null);
            holder.cardView.setOnClickListener(null);
            holder.cardView.setOnLongClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        //return the list items
        return items.size();
    }

    /**
     * Caches the card's view references, which onBindViewHolder fills for each row.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageButton menuButton;

        CardView cardView;
        private ImageView thumbnail;
        private TextView titleView;
        private TextView sizeView;
        private TextView dateView;
        private ImageView playerIcon;
        private ImageView gifIcon;

        VideoViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.imageView);
            playerIcon = v.findViewById(R.id.iconplayer);
            gifIcon = v.findViewById(R.id.iconplayergif);
            titleView = v.findViewById(R.id.title);
            sizeView = v.findViewById(R.id.size);
            dateView = v.findViewById(R.id.lastmodifed);
            menuButton = v.findViewById(R.id.menu);
            cardView = v.findViewById(R.id.card_view);

        }

    }

    /**
     * Holds the adapter, holder, item and position from the bind that created it, so each menu
     * action targets that item.
     */
    class PopupMenuClickListener implements View.OnClickListener {
        final VideoListAdapter adapter;
        final VideoViewHolder holder;
        final FileItem item;
        final int position;

        PopupMenuClickListener(VideoListAdapter adapter, VideoViewHolder holder, FileItem item, int position) {

            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The popup is anchored on the row's menu button.
            PopupMenu popup = new PopupMenu(adapter.activity, holder.menuButton);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new ClickMenuItemListener(this));
            popup.show();

        }

        /**
         * Dispatches on the chosen menu id: play, rename, share, or delete as the last case.
         */
        class ClickMenuItemListener implements PopupMenu.OnMenuItemClickListener {
            final PopupMenuClickListener listener;

            ClickMenuItemListener(PopupMenuClickListener listener) {
                this.listener = listener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_play) {
                    if (listener.item.getPath().toLowerCase().endsWith(".gif")) {
                        Intent intent = new Intent(adapter.activity, GifanimateActivity.class);
                        intent.putExtra("gif", listener.item.getPath());
                        adapter.activity.startActivity(intent);
                    } else {
                        AppUtils.openFile(listener.item.getPath(), adapter.activity);
                    }

                } else if (menuItem.getItemId() == R.id.menu_rename) {
                    // The cast requires the adapter's activity to be a FragmentActivity. The
                    // dialog gets the file path and can't be dismissed by tapping outside it.
                    FragmentManager manager = ((FragmentActivity) adapter.activity).getSupportFragmentManager();
                    DialogFragment myDialogFragment = RenameDialog.newInstance(listener.item.getPath());
                    myDialogFragment.setCancelable(false);
                    myDialogFragment.show(manager, "fragment_alert");
                } else if (menuItem.getItemId() == R.id.menu_share) {

                    // Sharing is handed to AppUtils with the file's path.
                    AppUtils.shareFile(listener.item.getPath(), adapter.activity);

                } else {
                    // The row is removed only when the file exists and File.delete returns true.
                    // Otherwise the menu closes and nothing changes.
                    if (menuItem.getItemId() == R.id.menu_delete) {
                        adapter.file = new File(listener.item.getPath());
                        if (adapter.file.exists()) {
                            if (adapter.file.delete()) {
                                try {
                                    // A failed gallery refresh is caught, so it doesn't stop the
                                    // row's removal below.
                                    AppUtils.refreshGallery(adapter.file, adapter.activity);

                                } catch (Exception exception) {
                                    exception.getStackTrace();
                                }

                                // Removes by the position captured at bind. The range change that
                                // follows makes the rows after it rebind with their new positions.
                                adapter.items.remove(listener.position);

                                adapter.notifyItemRemoved(listener.position);
                                adapter.notifyItemRangeChanged(listener.position, adapter.items.size());
                            }
                        }
                    }
                }
                // Returns true for every menu id to mark the click handled, including ids that
                // match none of the branches.
                return true;
            }
        }
    }

    /**
     * Same menu as the button click but anchored on the card; it consumes the long press, so the
     * card's click doesn't also open the file.
     */
    class PopupMenuLongClickListener implements View.OnLongClickListener {
        /**
         * Same captured state as PopupMenuClickListener, used by the long-press menu.
         */
        final VideoListAdapter adapter;
        final VideoViewHolder holder;
        final FileItem item;
        final int position;

        PopupMenuLongClickListener(VideoListAdapter adapter, VideoViewHolder holder, FileItem item, int position) {

            this.adapter = adapter;
            this.holder = holder;
            this.item = item;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            // The popup is anchored on the whole card, not on the menu button.
            PopupMenu popup = new PopupMenu(adapter.activity, holder.cardView);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new LongClickMenuItemListener(this));
            popup.show();
            return true;

        }

        /**
         * Repeats ClickMenuItemListener's dispatch exactly, so a change to one menu action needs
         * the same change in both.
         */
        class LongClickMenuItemListener implements PopupMenu.OnMenuItemClickListener {
            final PopupMenuLongClickListener listener;

            LongClickMenuItemListener(PopupMenuLongClickListener listener) {
                this.listener = listener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_play) {
                    if (listener.item.getPath().toLowerCase().endsWith(".gif")) {
                        Intent intent = new Intent(adapter.activity, GifanimateActivity.class);
                        intent.putExtra("gif", listener.item.getPath());
                        adapter.activity.startActivity(intent);
                    } else {
                        AppUtils.openFile(listener.item.getPath(), adapter.activity);
                    }

                } else if (menuItem.getItemId() == R.id.menu_rename) {
                    FragmentManager manager = ((FragmentActivity) adapter.activity).getSupportFragmentManager();
                    DialogFragment myDialogFragment = RenameDialog.newInstance(listener.item.getPath());
                    myDialogFragment.setCancelable(false);
                    myDialogFragment.show(manager, "fragment_alert");
                } else if (menuItem.getItemId() == R.id.menu_share) {

                    AppUtils.shareFile(listener.item.getPath(), adapter.activity);

                } else {
                    if (menuItem.getItemId() == R.id.menu_delete) {
                        // Like the button menu, this overwrites the adapter's shared file field
                        // with the file being deleted.
                        adapter.file = new File(listener.item.getPath());
                        if (adapter.file.exists()) {
                            if (adapter.file.delete()) {
                                try {
                                    AppUtils.refreshGallery(adapter.file, adapter.activity);

                                } catch (Exception exception) {
                                    exception.getStackTrace();
                                }

                                // Removes by the position from the bind that created this
                                // listener.
                                adapter.items.remove(listener.position);

                                adapter.notifyItemRemoved(listener.position);
                                adapter.notifyItemRangeChanged(listener.position, adapter.items.size());
                            }
                        }
                    }
                }
                // Every menu id is reported as handled.
                return true;
            }
        }
    }
}
