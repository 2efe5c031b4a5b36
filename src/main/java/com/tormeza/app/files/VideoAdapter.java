/*
 * Binds a list of FileItem entries to RecyclerView cards that show a thumbnail or type icon, a
 * shortened name, the modification day and the file size. Each bind picks the icon by file type
 * through AppUtils. It then attaches three listeners that capture the item and its position: a tap
 * opens the file, and the menu button or a long press opens the popup, whose handlers may delete
 * the file and remove it from items. currentFile is shared state: bind overwrites it for each row,
 * and the delete handlers set it before deleting.
 */
package com.tormeza.app.files;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kevydownda.app.R;
import com.tormeza.app.activities.GifanimateActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

	/**
	 * Written by every bind and by the delete handlers, so its value holds only within one call.
	 */
	File currentFile;
	/**
	 * The list passed to the constructor, not a copy; the delete handlers remove entries from it
	 * directly.
	 */
	ArrayList<FileItem> items;
	Long fileSize = Long.getLong("122");
	Activity activity;
	/**
	 * Names longer than this are cut to this many characters.
	 */
	int maxNameLength = 20;
	private int viewIds[] = {
			R.id.menu,
			R.id.card_view,
	};

	public VideoAdapter(Activity activity, ArrayList<FileItem> videoList) {
		this.items = videoList;
		this.activity = activity;
	}

	// date is a Unix time in seconds
	private String formatDate(long date) {
		// Scaled by 1000 because Calendar takes milliseconds; the pattern gives a two-digit day
		// and a short month name.
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		calendar.setTimeInMillis(date * 1000);
		return DateFormat.format("dd MMM", calendar).toString();
	}

	@Override
	public void onBindViewHolder(VideoViewHolder holder, @SuppressLint("RecyclerView") int position) {

		FileItem item = items.get(position);
		// A directory row shows only its name, and a tap or the menu does nothing on it.
		currentFile = new File(item.getPath());
		if (!currentFile.isDirectory()) {
			// Holders are recycled, so clear the gif badge first
			holder.gifIcon.setVisibility(View.GONE);
			if (utils.AppUtils.isVideo(item.getPath())) {
				holder.playIcon.setVisibility(View.VISIBLE);
				try {
					// The placeholder shows until Glide has loaded the file into the thumbnail.
					Glide.with(activity)
							.load(currentFile)
							.placeholder(R.drawable.thunbails)
							.into(holder.thumbnail);
				} catch (Exception e) {
					e.getStackTrace();
				}

			} else if (utils.AppUtils.isAudio(item.getPath())) {
				holder.playIcon.setVisibility(View.GONE);

				holder.thumbnail.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.music));
			} else if (utils.AppUtils.isImage(item.getPath())) {
				holder.playIcon.setVisibility(View.GONE);
				// Comparing in lower case lets ".GIF" match, as the click handlers do.
				if (item.getPath().toLowerCase().endsWith(".gif")) {
					holder.gifIcon.setVisibility(View.VISIBLE);
				}
				Picasso.get().load(currentFile).into(holder.thumbnail);
			} else if (utils.AppUtils.isPdf(item.getPath())) {
				holder.playIcon.setVisibility(View.GONE);
				holder.thumbnail.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.pdf));
			}


			// Long names are cut to 20 characters and keep part of the name as it is, while
			// shorter ones lose their extension: "holiday_clip_final_version.mp4" (30 characters)
			// shows "holiday_clip_final_v", "clip.mp4" shows "clip", and "README" stays "README".
			holder.titleView.setText(item.getName().length() > maxNameLength ? item.getName().substring(0, maxNameLength) : item.getName().lastIndexOf(".") < 0 ? item.getName() : item.getName().substring(0, item.getName().lastIndexOf(".")));
			try {
				// A null date throws and leaves the old date on the view.
				holder.dateView.setText(formatDate(item.getDateModified()));
			} catch (Exception e) {
				e.getStackTrace();
			}

			try {
				// File.length returns 0 for a file that no longer exists, so the size shows as
				// zero.
				fileSize = currentFile.length();
				holder.sizeView.setText(
						Formatter.formatShortFileSize(activity, fileSize)
				);

			} catch (Exception e) {
				e.getStackTrace();
			}

			// New listeners on every bind, so each holds this bind's item and position rather than
			// those of a recycled row.
			holder.menuButton.setOnClickListener(new MenuButtonClickListener(this, holder, item, position));
			holder.cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getPath().toLowerCase().endsWith(".gif")) {
						Intent gifInt = new Intent(activity, GifanimateActivity.class);
						gifInt.putExtra("gif", item.getPath());
						activity.startActivity(gifInt);
					} else {
						utils.AppUtils.openFile(item.getPath(), activity);
					}
				}
			});
			holder.cardView.setOnLongClickListener(new MenuLongClickListener(this, holder, item, position));

		} else {
			// Every view and listener is reset, because a recycled holder may still show another
			// file's thumbnail, date or actions.
			holder.thumbnail.setImageDrawable(null);
			holder.playIcon.setVisibility(View.GONE);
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
		return items.size();
	}

	@SuppressLint("ResourceType")
	@NonNull
	@Override
	public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		// attachToRoot is false because RecyclerView adds the view to the parent itself.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_videos_view, viewGroup, false);
		return new VideoAdapter.VideoViewHolder(view);

	}

	/**
	 * Looks up the card's child views once per inflated layout, so each bind reuses them;
	 * menuButton and cardView are package-visible for the menu listeners.
	 */
	class VideoViewHolder extends RecyclerView.ViewHolder {

		ImageButton menuButton;
		CardView cardView;
		private ImageView thumbnail;
		private TextView titleView;
		private TextView sizeView;
		private TextView dateView;
		private ImageView playIcon;
		private ImageView gifIcon;

		VideoViewHolder(View view) {
			super(view);
			thumbnail = view.findViewById(R.id.imageView);
			playIcon = view.findViewById(R.id.iconplayer);
			gifIcon = view.findViewById(R.id.iconplayergif);
			titleView = view.findViewById(R.id.title);
			sizeView = view.findViewById(R.id.size);
			dateView = view.findViewById(R.id.lastmodifed);
			menuButton = view.findViewById(R.id.menu);
			cardView = view.findViewById(R.id.card_view);
		}
	}
}
