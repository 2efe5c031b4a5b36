package com.tormeza.app.files;

import android.content.Intent;
import android.net.Uri;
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
	final MenuLongClickListener buttonListener;

	LongMenuItemClickListener(MenuLongClickListener listener) {
		buttonListener = listener;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// The same actions as MenuItemClickListener, but reached from a long press on the card.
		if (menuItem.getItemId() == R.id.menu_play) {
			if (buttonListener.item.getPath().toLowerCase().endsWith(".gif")) {
				Intent gifInt = new Intent(buttonListener.adapter.activity, GifanimateActivity.class);
				gifInt.putExtra("gif", buttonListener.item.getPath());
				buttonListener.adapter.activity.startActivity(gifInt);
			} else {
				utils.AppUtils.openFile(buttonListener.item.getPath(), buttonListener.adapter.activity);
			}
		} else if (menuItem.getItemId() == R.id.menu_rename) {
			// The activity has to be a FragmentActivity or this cast throws.
			FragmentManager manager = ((FragmentActivity) buttonListener.adapter.activity).getSupportFragmentManager();
			DialogFragment myReturnRename = RenameDialog.newInstance(buttonListener.item.getPath());
			myReturnRename.setCancelable(false);
			myReturnRename.show(manager, "fragment_alert");

		} else if (menuItem.getItemId() == R.id.menu_share) {
			utils.AppUtils.shareFile(buttonListener.item.getPath(), buttonListener.adapter.activity);
		} else if (menuItem.getItemId() == R.id.menu_delete) {
			buttonListener.adapter.currentFile = new File(buttonListener.item.getPath());
			// The list changes only when the file existed and was deleted.
			if (buttonListener.adapter.currentFile.exists() && buttonListener.adapter.currentFile.delete()) {
				try {
					// The media scanner reads the path from a file URI, on every API level.
					Uri uri = Uri.fromFile(buttonListener.adapter.currentFile);

					buttonListener.adapter.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
				} catch (Exception e) {
					e.getStackTrace();
				}

				// Uses the position saved at bind, which is stale if other rows were removed after
				// that.
				buttonListener.adapter.items.remove(buttonListener.position);
				buttonListener.adapter.notifyItemRemoved(buttonListener.position);
				buttonListener.adapter.notifyItemRangeChanged(buttonListener.position, buttonListener.adapter.items.size());//put all changes in proper order
			}
		}
		// The click is always consumed.
		return true;
	}
}
