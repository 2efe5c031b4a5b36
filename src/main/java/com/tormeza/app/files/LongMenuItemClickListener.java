/*
 * Runs the action picked from the popup that a long press on a card opens, on the file captured by
 * the MenuLongClickListener passed in. Play, rename, share and delete all read that listener's
 * item, position and adapter. Delete also writes the adapter's currentFile and removes the row
 * from the adapter's items, in step with MenuItemClickListener.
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

class LongMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	/**
	 * Source of the item, position and adapter, all fixed when the row was bound.
	 */
	final MenuLongClickListener longClickListener;

	LongMenuItemClickListener(MenuLongClickListener listener) {
		longClickListener = listener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.menu_play) {
			if (longClickListener.item.getPath().toLowerCase().endsWith(".gif")) {
				Intent gifInt = new Intent(longClickListener.adapter.activity, GifanimateActivity.class);
				gifInt.putExtra("gif", longClickListener.item.getPath());
				longClickListener.adapter.activity.startActivity(gifInt);
			} else {
				utils.AppUtils.openFile(longClickListener.item.getPath(), longClickListener.adapter.activity);
			}
		} else if (menuItem.getItemId() == R.id.menu_rename) {
			// Only works when the adapter's activity is a FragmentActivity; any other Activity
			// fails this cast.
			FragmentManager manager = ((FragmentActivity) longClickListener.adapter.activity).getSupportFragmentManager();
			DialogFragment renameDialog = RenameDialog.newInstance(longClickListener.item.getPath());
			renameDialog.setCancelable(false);
			renameDialog.show(manager, "fragment_alert");

		} else if (menuItem.getItemId() == R.id.menu_share) {
			utils.AppUtils.shareFile(longClickListener.item.getPath(), longClickListener.adapter.activity);
		} else if (menuItem.getItemId() == R.id.menu_delete) {
			longClickListener.adapter.currentFile = new File(longClickListener.item.getPath());
			// The row is removed only when the file existed and delete returned true; otherwise
			// the list stays as it was.
			if (longClickListener.adapter.currentFile.exists() && longClickListener.adapter.currentFile.delete()) {
				try {
					utils.AppUtils.refreshGallery(longClickListener.adapter.currentFile, longClickListener.adapter.activity);
				} catch (Exception e) {
					e.getStackTrace();
				}

				longClickListener.adapter.items.remove(longClickListener.position);
				longClickListener.adapter.notifyItemRemoved(longClickListener.position);
				// Rows from the removed position on are rebound, so their new listeners get the
				// shifted positions.
				longClickListener.adapter.notifyItemRangeChanged(longClickListener.position, longClickListener.adapter.items.size());//put all changes in proper order
			}
		}
		// Every id, even one that matches no branch, counts as handled.
		return true;
	}
}
