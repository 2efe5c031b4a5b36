/*
 * Shows the same popup menu as the row's menu button when the card is long-pressed. It passes its
 * captured adapter, holder, item and position to a LongMenuItemClickListener.
 */
package com.tormeza.app.files;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.kevydownda.app.R;

class MenuLongClickListener implements View.OnLongClickListener {
	final VideoAdapter.VideoViewHolder holder;
	final VideoAdapter adapter;
	final FileItem item;
	final int position;

	MenuLongClickListener(VideoAdapter adapter, VideoAdapter.VideoViewHolder holder, FileItem item, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
		// Anchored to the card rather than the menu button, so the popup appears at the card.
		PopupMenu popupMenu = new PopupMenu(adapter.activity, holder.cardView);
		popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new LongMenuItemClickListener(this));
		popupMenu.show();
		// The long press is consumed, so releasing it doesn't also click the card and open the file.
		return true;

	}
}
