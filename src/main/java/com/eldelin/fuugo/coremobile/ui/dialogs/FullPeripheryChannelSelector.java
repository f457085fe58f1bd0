package com.eldelin.fuugo.coremobile.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.model.content.Content;

import java.util.Vector;

/**
 * The channel selector that fills the screen's edge on devices driven only by the remote's arrows:
 * the channel list keeps a focused channel, whose title shows beside the list.
 */
public final class FullPeripheryChannelSelector extends ChannelSelectorDialog implements AdapterView.OnItemSelectedListener {
	public ChannelList channelList;
	private TextView focusedTitle;

	public static FullPeripheryChannelSelector newInstance() {
		return new FullPeripheryChannelSelector();
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.dialog_channel_selector2;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		channelList = (ChannelList) list;
		channelList.items = channels;
		channelList.setOnItemSelectedListener(this);
		focusedTitle = (TextView) view.findViewById(ViewIds.channel_stuff);
	}

	/**
	 * Redraws the list, so that the focus shows where it now is.
	 */
	public void refresh() {
		((ArrayAdapter<?>) channelList.getAdapter()).notifyDataSetChanged();
	}

	public void onItemFocused(Content item) {
		focusedTitle.setText(item != null ? item.getId() : "");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		onItemFocused(channels.get(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		onItemFocused(null);
	}

	/**
	 * The channel list, which moves its focus by channel.
	 */
	public static final class ChannelList extends ListView {
		Vector<Content> items = new Vector<Content>();
		private Content focusedItem;

		public ChannelList(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setFocusToItem(Content item) {
			focusedItem = item;
			final int position = items.indexOf(item);
			if (position >= 0) {
				setSelection(position);
			}
		}

		public Content getFocusedItem() {
			return focusedItem;
		}
	}
}
