/*
 * Fills three lists at start: status files from the statuses folder in external storage, saved
 * files from the folder the status adapter saves into, and pending downloads from the static
 * idList. The saved list is reloaded whenever a rename dialog reports success. Native ads are
 * requested once. When they load, the status list's adapter is swapped for one that mixes ads
 * among the same files; on failure the plain list stays.
 */
package com.tormeza.app.activities;

import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.kevydownda.app.R;
import com.tormeza.app.RenameDialog;
import com.tormeza.app.files.AdStatusAdapter;
import com.tormeza.app.files.DownloadQueueAdapter;
import com.tormeza.app.files.FileItem;
import com.tormeza.app.files.StatusAdapter;
import com.tormeza.app.files.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the status files, the saved files and the download queue, one list each.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The queued DownloadManager ids and their names, kept index-aligned.
     */
    public static ArrayList<Long> idList = new ArrayList<>();
    public static ArrayList<String> nameList = new ArrayList<>();

    private static final String AD_PLACEMENT_ID = "status_list_native";
    private static final int AD_COUNT = 5;

    private final ArrayList<FileItem> savedItems = new ArrayList<>();
    private StatusAdapter statusAdapter;
    private VideoAdapter savedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A missing folder yields an empty array, so the list shows no rows rather than failing.
        File[] statuses = listFolder(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses"));
        statusAdapter = new StatusAdapter(this, statuses);
        RecyclerView statusList = setUpList(R.id.status_list, statusAdapter);

        savedAdapter = new VideoAdapter(this, savedItems);
        setUpList(R.id.saved_list, savedAdapter);
        // Runs only after both adapters exist, because it reads the folder from statusAdapter and
        // notifies savedAdapter.
        loadSavedFiles();

        // The adapter removes from its own list and from idList at the same index, so it gets a
        // copy.
        setUpList(R.id.queue_list, new DownloadQueueAdapter(this, new ArrayList<>(idList)));

        getSupportFragmentManager().setFragmentResultListener(RenameDialog.RESULT_RENAMED, this, (key, result) -> loadSavedFiles());

        NativeAdsManager adsManager = new NativeAdsManager(this, AD_PLACEMENT_ID, AD_COUNT);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // The new adapter gets the same sorted array, so the files keep their order around
                // the ads.
                statusList.setAdapter(new AdStatusAdapter(MainActivity.this, statuses, adsManager));
            }

            @Override
            public void onAdError(AdError adError) {
                // The list without ads stays.
            }
        });
        adsManager.loadAds();
    }

    private RecyclerView setUpList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * The folder's entries by name; none when the folder is missing.
     */
    @NonNull
    private static File[] listFolder(File folder) {
        // listFiles returns null when the folder is missing or is not a directory.
        File[] files = folder.listFiles();
        if (files == null) {
            return new File[0];
        }
        // Files are ordered by their path names, so rows come out in lexicographic order.
        Arrays.sort(files);
        return files;
    }

    private void loadSavedFiles() {
        // The adapter holds this same list, so it is refilled in place rather than replaced.
        savedItems.clear();
        for (File file : listFolder(new File(statusAdapter.getSaveFolder()))) {
            // Dates are kept in seconds: a lastModified of 1700000000123 ms gives 1700000000.
            savedItems.add(new FileItem(file.getAbsolutePath(), file.getName(), file.lastModified() / 1000));
        }
        savedAdapter.notifyDataSetChanged();
    }
}
