/*
 * Shows a grid of files from an array, with a native ad slot at positions 0, 5, 10 and so on of a
 * RecyclerView. An adapter position maps to a file index by subtracting the ad slots before it.
 * getItemViewType, getItemCount, onBindViewHolder and the item holder's click handler all use that
 * same AD_INTERVAL arithmetic, so they must change together. Ads come from a NativeAdsManager the
 * first time a slot is bound and are cached in adList. Tapping a row opens, views or saves its
 * file; saving copies it into the folder that getSaveFolder reads from shared preferences,
 * creating the folder when absent.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.kevydownda.app.R;
import com.tormeza.app.activities.GifanimateActivity;
import com.squareup.picasso.Picasso;
import utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AdStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Spacing between ad slots: positions 0, 5, 10 and so on hold ads, which leaves four file rows
     * between each pair of ads.
     */
    private static final int AD_INTERVAL = 5;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;
    Long pendingId = Long.getLong("122");
    /**
     * Reassigned on every getSaveFolder call.
     */
    SharedPreferences preferences;
    /**
     * Shared by all save clicks; each click replaces it with a new dialog before the copy starts.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the file of whichever item row was bound most recently; the click handler finds its
     * file by adapter position instead of reading this.
     */
    private File currentFile;
    private Activity activity;
    private File[] files;
    /**
     * Ads already shown, indexed by slot number (position / AD_INTERVAL), so a slot scrolled back
     * into view reuses its ad rather than asking the manager again.
     */
    private List<NativeAd> adList;
    private NativeAdsManager adsManager;

    /**
     * The files array is kept as given, not copied; its length fixes the row count. adList starts
     * empty and fills as ad slots are bound.
     */
    public AdStatusAdapter(Activity activity, File[] files, NativeAdsManager adsManager) {
        this.files = files;
        this.activity = activity;
        this.adsManager = adsManager;
        this.adList = new ArrayList<>();
    }


    /**
     * With 8 files: 8 + (8 + 3) / 4 = 10 rows, with ads at 0 and 5 and files at 1-4 and 6-9; with
     * no files the count is 0. Every call also logs an event through AppUtils.logEvent.
     */
    @Override
    public int getItemCount() {
        // One ad slot leads each run of AD_INTERVAL - 1 files, whether or not an ad has come for
        // it yet, so the count is fixed by the files alone.
        int count = files.length + (files.length + AD_INTERVAL - 2) / (AD_INTERVAL - 1);
        AppUtils.logEvent("getItemCount", "count=" + count, "count", "whatsapp_item_count");
        return count;
    }

    /**
     * Position 0 and each multiple of AD_INTERVAL is an ad slot; for example, 10 is an ad and 11
     * is a file row.
     */
    @Override
    public int getItemViewType(int position) {
        return position % AD_INTERVAL == 0 ? TYPE_AD : TYPE_ITEM;
    }


    /**
     * The ad layout's root must be a NativeAdLayout, since it is cast to one; file rows inflate
     * the item layout with the activity's inflater.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final NativeAdLayout view = (NativeAdLayout) inflater.inflate(com.kevydownda.app.R.layout.native_ad_unit, parent, false);
            return new AdViewHolder(view);
        }
        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        view = layoutInflater.inflate(R.layout.whatsapp_recylcer_children, parent, false);
        return new MediaItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The slot number is position / AD_INTERVAL, so position 10 reads adList index 2. A slot
        // beyond the cached count asks the manager for its next ad and appends it only when it is
        // valid. An invalidated ad is logged and not cached, but because it is not null it is
        // still bound below.
        if (holder.getItemViewType() == TYPE_AD) {
            NativeAd ad;

            if (adList.size() > position / AD_INTERVAL) {
                ad = adList.get(position / AD_INTERVAL);
            } else {
                ad = adsManager.nextNativeAd();
                // Add the ad to the item list.
                if (ad != null) {
                    if (!ad.isAdInvalidated()) {
                        adList.add(ad);
                    } else {
                        Log.w(AdStatusAdapter.class.getSimpleName(), "Ad is invalidated!");
                    }
                }
            }

            AdViewHolder adHolder = (AdViewHolder) holder;

            // Add the AdChoices icon
            adHolder.adChoicesContainer.removeAllViews();

            // When the manager has no ad, only the AdChoices container is emptied; the text views
            // keep whatever the recycled holder last showed.
            if (ad != null) {
                adHolder.titleView.setText(ad.getAdvertiserName());
                adHolder.bodyView.setText(ad.getAdBodyText());
                adHolder.socialContextView.setText(ad.getAdSocialContext());
                adHolder.sponsoredLabel.setText(R.string.sponsored);
                adHolder.callToActionButton.setText(ad.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space, so the card layout does not
                // shift between ads with and without a call to action.
                adHolder.callToActionButton.setVisibility(
                        ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                // A new options view is built on each bind because the container was emptied
                // above; index 0 places it first in the container.
                AdOptionsView adOptionsView = new AdOptionsView(activity, ad, adHolder.adLayout);
                adHolder.adChoicesContainer.addView(adOptionsView, 0);
                // Only the icon, the media view and the call-to-action button are registered as
                // clickable; the title and body are not in this list.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.iconView);
                clickableViews.add(adHolder.mediaView);
                clickableViews.add(adHolder.callToActionButton);
                ad.registerViewForInteraction(
                        adHolder.adLayout, adHolder.mediaView, adHolder.iconView, clickableViews);
            }
        } else {
            // Index example: position 6 gives 6 - 6 / 5 - 1 = 4, the fifth file, and position 1
            // gives 0. MediaItemHolder.onClick uses the same formula.
            MediaItemHolder itemHolder = (MediaItemHolder) holder;
            // Skip the ad slots that come before this position
            int adjustedPosition = position - position / AD_INTERVAL - 1;
            File file = files[adjustedPosition];
            currentFile = file;
            // A directory row is left blank.
            if (!currentFile.isDirectory()) {
                // Holders are recycled, so clear the gif badge first
                itemHolder.gifIcon.setVisibility(View.GONE);

                // Type checks run in the order video, audio, image, PDF. A file that matches none
                // keeps the thumbnail and play icon the recycled holder had before.
                if (AppUtils.isVideo(file.getAbsolutePath())) {
                    itemHolder.playIcon.setVisibility(View.VISIBLE);
                    // Glide shows the placeholder until a video frame loads; any exception raised
                    // while starting the request is swallowed.
                    try {
                        Glide.with(activity)
                                .load(currentFile)
                                .placeholder(R.drawable.thunbails)
                                .into(itemHolder.thumbnail);

                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                } else if (AppUtils.isAudio(file.getAbsolutePath())) {
                    itemHolder.playIcon.setVisibility(View.GONE);
                    itemHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.music));
                } else if (AppUtils.isImage(file.getAbsolutePath())) {
                    itemHolder.playIcon.setVisibility(View.GONE);
                    // Only GIFs get the badge; other images keep it hidden because of the reset
                    // above.
                    if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                        itemHolder.gifIcon.setVisibility(View.VISIBLE);
                    }
                    Picasso.get()
                            .load(currentFile)
                            .into(itemHolder.thumbnail);

                } else if (AppUtils.isPdf(file.getAbsolutePath())) {
                    itemHolder.playIcon.setVisibility(View.GONE);
                    itemHolder.thumbnail.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.pdf));
                }
            } else {
                // Clearing all three views stops a recycled holder from showing a previous file's
                // thumbnail or badges on a directory row.
                itemHolder.thumbnail.setImageDrawable(null);
                itemHolder.playIcon.setVisibility(View.GONE);
                itemHolder.gifIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns the save directory path: the one stored under pref_dir if present, otherwise
     * external storage plus the foldername string. That default is then stored, so later calls
     * take the first branch. "DEFAULT" marks an unset preference. mkdir creates only the last path
     * level and its result is ignored, so a path whose parent is missing is returned uncreated.
     */
    String getSaveFolder() {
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
     * Listeners are attached once per holder in the constructor. onClick looks up the file from
     * the holder's current adapter position, so a recycled holder acts on the file it shows now;
     * directory rows are included.
     */
    class MediaItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private ImageView playIcon;
        private ImageView gifIcon;
        private ImageView saveButton, viewButton;
        private CardView card;

        MediaItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            playIcon = itemView.findViewById(R.id.iconplayer);
            gifIcon = itemView.findViewById(R.id.iconplayergif);
            saveButton = itemView.findViewById(R.id.save);
            viewButton = itemView.findViewById(R.id.view);
            card = itemView.findViewById(R.id.card_view);

            saveButton.setOnClickListener(this);
            viewButton.setOnClickListener(this);
            card.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same mapping as in onBindViewHolder; for example, position 9 gives 9 - 1 - 1 = 7.
            int adjustedPosition = getAdapterPosition() - getAdapterPosition() / AD_INTERVAL - 1;
            File file = files[adjustedPosition];
            if (R.id.save == v.getId()) {

                // The copy runs on the main thread, where click callbacks run. The non-cancelable
                // dialog is shown before it and dismissed after either outcome, and the event is
                // logged only when the copy succeeds.
                File src = new File(file.getAbsolutePath());
                File dst = new File(getSaveFolder());
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.show();

                try {
                    AppUtils.copyFile(src, dst, false);
                    Toast.makeText(activity, "Saved Successful.", Toast.LENGTH_SHORT).show();
                    AppUtils.refreshGallery(dst, activity);
                    AppUtils.logEvent("save", "WhatsAppSavetButton", "Button", "download_button_click");
                } catch (IOException e) {
                    Toast.makeText(activity, "Sorry we can't save file. try again!", Toast.LENGTH_LONG).show();
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } else if (R.id.view == v.getId()) {
                AppUtils.viewFile(file.getAbsolutePath(), activity);
                AppUtils.logEvent("view", "WhatsAppViewtButton", "Button", "view_button_click");
            } else if (R.id.card_view == v.getId()) {
                // Any letter case, as the GIF badge check during binding.
                if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {

                    Intent intent = new Intent(activity, GifanimateActivity.class);
                    intent.putExtra("gif", file.getAbsolutePath());
                    activity.startActivity(intent);
                } else {
                    AppUtils.openFile(file.getAbsolutePath(), activity);
                }
            }
        }

    }


    /**
     * Holds the views of one native ad layout, looked up once by id so later binds need no
     * lookups. It is static because it uses nothing from the adapter.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        NativeAdLayout adLayout;
        TextView titleView;
        TextView bodyView;
        TextView socialContextView;
        TextView sponsoredLabel;
        Button callToActionButton;
        MediaView iconView;
        LinearLayout adChoicesContainer;
        MediaView mediaView;

        AdViewHolder(NativeAdLayout layout) {
            super(layout);
            adLayout = layout;
            mediaView = layout.findViewById(com.kevydownda.app.R.id.native_ad_media);
            titleView = layout.findViewById(com.kevydownda.app.R.id.native_ad_title);
            bodyView = layout.findViewById(com.kevydownda.app.R.id.native_ad_body);
            socialContextView = layout.findViewById(com.kevydownda.app.R.id.native_ad_social_context);
            sponsoredLabel = layout.findViewById(com.kevydownda.app.R.id.native_ad_sponsored_label);
            callToActionButton = layout.findViewById(com.kevydownda.app.R.id.native_ad_call_to_action);
            iconView = layout.findViewById(com.kevydownda.app.R.id.native_ad_icon);
            adChoicesContainer = layout.findViewById(com.kevydownda.app.R.id.ad_choices_container);
        }
    }
}
