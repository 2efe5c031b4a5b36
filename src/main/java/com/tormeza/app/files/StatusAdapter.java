/*
 * Shows a plain grid of files, one row per array entry, with no ads. Each bind sets the thumbnail
 * by file type and attaches new click listeners that capture the bound file. The card opens the
 * file, sending GIFs to GifanimateActivity; the view button passes it to AppUtils.viewFile; the
 * save button copies it into the folder that getSaveFolder reads from shared preferences.
 * Directory rows are blanked and their listeners removed.
 */
package com.tormeza.app.files;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kevydownda.app.R;
import com.tormeza.app.activities.GifanimateActivity;
import com.squareup.picasso.Picasso;
import utils.AppUtils;

import java.io.File;
import java.io.IOException;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusItemHolder> {


    Long pendingId = Long.getLong("122");
    SharedPreferences preferences;
    ProgressDialog progressDialog;
    /**
     * Overwritten on every bind with that row's file; the click listeners capture the local file
     * instead, so they do not depend on it.
     */
    private File currentFile;
    private Activity activity;
    private File[] files;

    /**
     * The array is kept as given and its length is the row count, so it must not be null.
     */
    public StatusAdapter(Activity activity, File[] files) {
        this.files = files;
        this.activity = activity;
    }

    /**
     * Listeners are set here rather than in the holder, so each rebind replaces the previous row's
     * listeners and a tap acts on the file captured at the last bind.
     */
    @Override
    public void onBindViewHolder(StatusItemHolder holder, int position) {
        File file = files[position];
        currentFile = file;
        // A directory row is left blank, and a tap or its buttons do nothing on it.
        if (!currentFile.isDirectory()) {
            // Holders are recycled, so clear the gif badge first
            holder.gifIcon.setVisibility(View.GONE);

            // Type checks run in the order video, audio, image, PDF. A file that matches none
            // keeps the recycled holder's thumbnail and play icon; video frames load through
            // Glide, which swallows exceptions raised while starting.
            if (AppUtils.isVideo(file.getAbsolutePath())) {
                holder.playIcon.setVisibility(View.VISIBLE);
                try {
                    Glide.with(activity)
                            .load(currentFile)
                            .placeholder(R.drawable.thunbails)
                            .into(holder.thumbnail);

                } catch (Exception e) {
                    e.getStackTrace();
                }
            } else if (AppUtils.isAudio(file.getAbsolutePath())) {
                holder.playIcon.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
            } else if (AppUtils.isImage(file.getAbsolutePath())) {
                holder.playIcon.setVisibility(View.GONE);
                if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                    holder.gifIcon.setVisibility(View.VISIBLE);
                }
                Picasso.get()
                        .load(currentFile)
                        .into(holder.thumbnail);

            } else if (AppUtils.isPdf(file.getAbsolutePath())) {
                holder.playIcon.setVisibility(View.GONE);
                holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
            }

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("abc", "=========Click========");
                    // Any letter case, as the GIF badge check above.
                    if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                        Intent intent = new Intent(activity, GifanimateActivity.class);
                        intent.putExtra("gif", file.getAbsolutePath());
                        activity.startActivity(intent);
                    } else {
                        AppUtils.openFile(file.getAbsolutePath(), activity);
                    }
                }
            });
            // The copy runs on the main thread, where click callbacks run. A non-cancelable dialog
            // is shown before it and dismissed after success or failure.
            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File src = new File(file.getAbsolutePath());
                    File dst = new File(getSaveFolder());
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    try {
                        AppUtils.copyFile(src, dst, false);
                        Toast.makeText(activity, "Saved Successful.", Toast.LENGTH_SHORT).show();
                        AppUtils.refreshGallery(dst, activity);
                    } catch (IOException e) {
                        Toast.makeText(activity, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();
                    }

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                }
            });
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.viewFile(file.getAbsolutePath(), activity);
                }
            });

        } else {
            // Nulling the listeners keeps a recycled holder from acting on the file it showed
            // before.
            holder.thumbnail.setImageDrawable(null);
            holder.playIcon.setVisibility(View.GONE);
            holder.gifIcon.setVisibility(View.GONE);
            holder.card.setOnClickListener(null);
            holder.saveButton.setOnClickListener(null);
            holder.viewButton.setOnClickListener(null);
        }

    }

    /**
     * An empty array gives an empty list.
     */
    @Override
    public int getItemCount() {
        return files.length;
    }

    /**
     * Every row uses the same layout, so viewType is ignored; the inflater comes from the parent's
     * context.
     */
    @Override
    public StatusItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        view = layoutInflater.inflate(R.layout.whatsapp_recylcer_children, parent, false);

        Log.e("abc", "========WhatappAdaptyer=====");
        return new StatusItemHolder(view);
    }


    /**
     * Same lookup as AdStatusAdapter.getSaveFolder: the stored pref_dir path, or external storage
     * plus foldername, which is then saved so later calls reuse it. "DEFAULT" marks the unset
     * case, and mkdir creates only the last path level.
     */
    public String getSaveFolder() {
        preferences = activity.getSharedPreferences(activity.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        String mSaveFolder;
        if (!preferences.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            mSaveFolder = preferences.getString(activity.getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(mSaveFolder).exists())
                (new File(mSaveFolder)).mkdir();

        } else {
            mSaveFolder = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.foldername);
            if (!new File(mSaveFolder).exists()) {
                (new File(mSaveFolder)).mkdir();
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(activity.getResources().getString(R.string.pref_dir), mSaveFolder);
            editor.apply();
        }
        return mSaveFolder;
    }

    /**
     * Only looks up the row's views; onBindViewHolder attaches the listeners on each bind.
     */
    class StatusItemHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView playIcon;
        private ImageView gifIcon;
        private ImageView saveButton, viewButton;
        private CardView card;

        StatusItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            playIcon = itemView.findViewById(R.id.iconplayer);
            gifIcon = itemView.findViewById(R.id.iconplayergif);
            saveButton = itemView.findViewById(R.id.save);
            viewButton = itemView.findViewById(R.id.view);
            card = itemView.findViewById(R.id.card_view);
        }
    }
}
