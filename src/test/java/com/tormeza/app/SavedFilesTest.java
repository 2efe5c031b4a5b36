/*
 * Tests the saved-files list, whose rows come from the save folder sorted by name, so file names
 * start with a, b, c to fix the row order. The tests check what each row shows by file type and
 * that recycled rows reset for each file. They also check how a tap, the row menu and a long press
 * open, rename, share or delete a file, and that FileItem survives a parcel. Intents are read back
 * from the activity's shadow rather than run.
 */
package com.tormeza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.kevydownda.app.R;
import com.tormeza.app.activities.GifanimateActivity;
import com.tormeza.app.files.FileItem;
import com.tormeza.app.files.VideoListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class SavedFilesTest extends AppTest {
    /** A one-pixel, one-frame gif. */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private RecyclerView savedList() {
        return list(R.id.saved_list);
    }

    @Test
    public void rowsShowNameDateAndSizeByType() throws Exception {
        // Noon UTC keeps the shown day unchanged in time zones from twelve hours behind UTC to
        // eleven ahead.
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        noon.set(2024, Calendar.MARCH, 5, 12, 0, 0);
        File video = write(saveFolder(), "a_very_long_video_name.mp4", new byte[2048]);
        video.setLastModified(noon.getTimeInMillis());
        write(saveFolder(), "b_photo.png", new byte[10]);
        write(saveFolder(), "c_doc.pdf", new byte[10]);
        start();

        View videoRow = row(savedList(), 0);
        // The title drops the extension and keeps at most 20 characters.
        assertEquals("a_very_long_video_na", text(videoRow, R.id.title));
        assertEquals("05 Mar", text(videoRow, R.id.lastmodifed));
        // The size text comes from the platform formatter, so the expected value follows the
        // device locale.
        assertEquals(Formatter.formatShortFileSize(activity, 2048), text(videoRow, R.id.size));
        // The play icon is shown for the video and hidden for the image below.
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.iconplayer).getVisibility());

        View imageRow = row(savedList(), 1);
        assertEquals("b_photo", text(imageRow, R.id.title));
        assertEquals(View.GONE, imageRow.findViewById(R.id.iconplayer).getVisibility());

        View pdfRow = row(savedList(), 2);
        assertEquals("c_doc", text(pdfRow, R.id.title));
        ImageView thumbnail = pdfRow.findViewById(R.id.imageView);
        // A pdf gets a fixed drawable as its thumbnail instead of a loaded image.
        assertEquals(R.drawable.pdf, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void longPressOpensNothingAndRecycledRowsShowOnlyTheirOwnFile() throws Exception {
        // The three rows cover an animated image, a file with no extension and a directory.
        String[] names = {"a.gif", "b_notes", "c_folder"};
        write(saveFolder(), names[0], GIF);
        write(saveFolder(), names[1], new byte[10]);
        new File(saveFolder(), names[2]).mkdirs();
        start();
        ArrayList<FileItem> items = new ArrayList<>();
        for (String name : names) {
            // Items built by hand for the second adapter, each with a zero date.
            items.add(new FileItem(new File(saveFolder(), name).getAbsolutePath(), name, 0L));
        }

        // VideoListAdapter is the same list under another name.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{savedList().getAdapter(), new VideoListAdapter(activity, items)}) {
            savedList().setAdapter(adapter);
            View row = row(savedList(), 0);
            longPress(row);
            // The long press starts no activity.
            assertNull(nextStartedActivity());
            assertEquals(View.VISIBLE, row.findViewById(R.id.iconplayergif).getVisibility());

            RecyclerView.ViewHolder holder = savedList().getChildViewHolder(row);
            // Rebinding the same holder to other positions checks that the gif icon set for row 0
            // is cleared and the title is replaced.
            adapter.bindViewHolder(holder, 1);
            assertEquals(View.GONE, row.findViewById(R.id.iconplayergif).getVisibility());
            assertEquals("b_notes", text(row, R.id.title));

            adapter.bindViewHolder(holder, 2);
            assertEquals("c_folder", text(row, R.id.title));
            // Tapping the folder row starts no activity.
            row.performClick();
            assertNull(nextStartedActivity());
        }
    }

    @Test
    public void tapOpensGifInViewerAndOtherFilesWithActionView() throws Exception {
        File gif = write(saveFolder(), "a.gif", GIF);
        File video = write(saveFolder(), "b.mp4", new byte[10]);
        start();

        // A gif goes to the app's own viewer, with its absolute path in the "gif" extra.
        row(savedList(), 0).performClick();
        Intent gifIntent = nextStartedActivity();
        assertEquals(GifanimateActivity.class.getName(), gifIntent.getComponent().getClassName());
        assertEquals(gif.getAbsolutePath(), gifIntent.getStringExtra("gif"));
        // The viewer is started from the captured intent. Glide decodes off the main thread, so
        // the test waits until a GifDrawable is shown.
        GifanimateActivity viewer = Robolectric.buildActivity(GifanimateActivity.class, gifIntent).setup().get();
        ImageView shown = viewer.findViewById(R.id.gif);
        waitFor(() -> shown.getDrawable() instanceof GifDrawable);

        row(savedList(), 1).performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data is a content URI from the app's FileProvider, with read permission granted to
        // the receiving app.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.kevydownda.app.provider", view.getData().getAuthority());
        // The type comes from the mp4 extension.
        assertEquals("video/mp4", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Play in the row menu does the same.
        row(savedList(), 1).findViewById(R.id.menu).performClick();
        chooseMenuItem(0);
        assertEquals(view.getData(), nextStartedActivity().getData());
    }

    @Test
    public void renameFromMenuRenamesOnDiskAndInTheList() throws Exception {
        File clip = write(saveFolder(), "clip.mp4", new byte[10]);
        write(saveFolder(), "other.mp4", new byte[10]);
        start();
        row(savedList(), 0).findViewById(R.id.menu).performClick();
        chooseMenuItem(1);

        // Menu item 1 shows the rename dialog under this tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        View content = dialog.requireView();
        EditText name = content.findViewById(R.id.new_name);
        // The field holds the name without its extension.
        assertEquals("clip", name.getText().toString());
        assertFalse(dialog.isCancelable());

        // An empty name, or one that another file has, renames nothing.
        for (String taken : new String[]{"", "other"}) {
            name.setText(taken);
            content.findViewById(R.id.rename).performClick();
            assertTrue(clip.exists());
            assertEquals("clip", text(row(savedList(), 0), R.id.title));
        }
        // Only the last toast is read, so this checks the taken-name case; the empty name showed
        // its own toast before it.
        assertEquals("A file with that name already exists.", ShadowToast.getTextOfLatestToast());

        name.setText("holiday");
        content.findViewById(R.id.rename).performClick();
        // Idling delivers the fragment result, whose listener reloads the list before the row is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(clip.exists());
        assertTrue(new File(saveFolder(), "holiday.mp4").exists());
        // The file keeps its .mp4 extension and stays first in the sorted list.
        assertEquals("holiday", text(row(savedList(), 0), R.id.title));
    }

    @Test
    public void shareFromMenuSendsTheStream() throws Exception {
        write(saveFolder(), "photo.png", new byte[10]);
        start();
        row(savedList(), 0).findViewById(R.id.menu).performClick();
        // Menu item 2 shares the file.
        chooseMenuItem(2);

        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's FileProvider.
        assertEquals("com.kevydownda.app.provider", stream.getAuthority());
    }

    @Test
    public void deleteFromLongPressRemovesFileAndRow() throws Exception {
        File clip = write(saveFolder(), "clip.mp4", new byte[10]);
        write(saveFolder(), "song.mp3", new byte[10]);
        start();
        // A long click on the row shows the popup menu, whose item 3 deletes the file.
        row(savedList(), 0).performLongClick();
        chooseMenuItem(3);

        assertFalse(clip.exists());
        // The deleted clip's row is gone, and the song moves up to position 0.
        assertEquals(1, savedList().getAdapter().getItemCount());
        assertEquals("song", text(row(savedList(), 0), R.id.title));
        // The delete also asks the media scanner to rescan the file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void fileItemSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        new FileItem("/sdcard/a.mp4", "a.mp4", 1700000000L).writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts where writing began.
        parcel.setDataPosition(0);

        FileItem copy = FileItem.CREATOR.createFromParcel(parcel);

        assertEquals("/sdcard/a.mp4", copy.getPath());
        assertEquals("a.mp4", copy.getName());
        // The date comes back boxed as a Long with the same value.
        assertEquals(Long.valueOf(1700000000L), copy.getDateModified());
    }
}
