/*
 * Opens the row's popup menu, anchored to its menu button, when that button is tapped. It passes
 * itself, with the row's adapter, holder, item and position, to a MenuItemClickListener.
 */
package com.tormeza.app.files;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.kevydownda.app.R;

class MenuButtonClickListener implements View.OnClickListener {
	final VideoAdapter.VideoViewHolder holder;
	final VideoAdapter adapter;
	final FileItem item;
	final int position;

	MenuButtonClickListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder holder, FileItem item, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		PopupMenu popupMenu = new PopupMenu(adapter.activity, holder.menuButton);
		popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
		popupMenu.show();
	}
}
