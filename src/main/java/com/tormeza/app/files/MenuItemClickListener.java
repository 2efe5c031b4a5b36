/*
 * Carries out the action picked from the popup that a row's menu button opens: play or open,
 * rename, share, or delete. Each acts on the file that MenuButtonClickListener captured when the
 * row was bound. Delete writes the adapter's currentFile and shrinks its item list, and keeps the
 * RecyclerView in step. The steps match LongMenuItemClickListener's.
 */
package com.tormeza.app.files;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.kevydownda.app.R;
import com.tormeza.app.RenameDialog;
import com.tormeza.app.activities.GifanimateActivity;

import java.io.File;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final MenuButtonClickListener buttonListener;

	MenuItemClickListener(MenuButtonClickListener listener) {
		buttonListener = listener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// A ".gif" path, in any letter case, opens in GifanimateActivity, and any other path goes to
		// AppUtils.openFile.
		if (menuItem.getItemId() == R.id.menu_play) {
			if (buttonListener.item.getPath().toLowerCase().endsWith(".gif")) {
				Intent gifInt = new Intent(buttonListener.adapter.activity, GifanimateActivity.class);
				// GifanimateActivity gets the path under the "gif" extra.
				gifInt.putExtra("gif", buttonListener.item.getPath());
				buttonListener.adapter.activity.startActivity(gifInt);
			} else {
				utils.AppUtils.openFile(buttonListener.item.getPath(), buttonListener.adapter.activity);
			}
		} else if (menuItem.getItemId() == R.id.menu_rename) {
			// The cast fails unless the adapter's activity is a FragmentActivity.
			FragmentManager manager = ((FragmentActivity) buttonListener.adapter.activity).getSupportFragmentManager();
			DialogFragment renameDialog = RenameDialog.newInstance(buttonListener.item.getPath());
			// Back presses and outside taps won't dismiss the dialog, so it closes only through
			// its own controls.
			renameDialog.setCancelable(false);
			renameDialog.show(manager, "fragment_alert");

		} else if (menuItem.getItemId() == R.id.menu_share) {
			utils.AppUtils.shareFile(buttonListener.item.getPath(), buttonListener.adapter.activity);
		} else if (menuItem.getItemId() == R.id.menu_delete) {
			buttonListener.adapter.currentFile = new File(buttonListener.item.getPath());
			// If the file is missing or delete returns false, nothing else happens and the row
			// stays.
			if (buttonListener.adapter.currentFile.exists() && buttonListener.adapter.currentFile.delete()) {
				try {
					// A failure here is caught, so the row is still removed after the file is
					// gone.
					utils.AppUtils.refreshGallery(buttonListener.adapter.currentFile, buttonListener.adapter.activity);
				} catch (Exception e) {
					e.getStackTrace();
				}

				buttonListener.adapter.items.remove(buttonListener.position);
				buttonListener.adapter.notifyItemRemoved(buttonListener.position);
				// Rows after the removed one are rebound so their listeners pick up shifted
				// positions; deleting position 2 of 5 makes the old position 3 rebind as 2.
				buttonListener.adapter.notifyItemRangeChanged(buttonListener.position, buttonListener.adapter.items.size());//put all changes in proper order
			}
		}

		// Returns true for every id, marking the click handled.
		return true;
	}
}
