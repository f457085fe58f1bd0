/*
 * Shows the channels of the section the host activity is playing, each labelled with its logical
 * number when it has one. A click hands the channel at that position to the host. The host must
 * therefore implement both TvPlayerHost and SectionListener. Subclasses can swap the layout
 * through getLayoutId, and read channels and list after the view is created.
 */
package com.eldelin.fuugo.coremobile.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.coremobile.ui.player.tv.TvPlayerHost;
import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;

import java.util.Vector;

/**
 * Lists the channels of the section playing, with their numbers; the one picked plays.
 */
public class ChannelSelectorDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	/**
	 * Filled in the same order as the list's labels, so a list position indexes straight into it.
	 */
	Vector<Content> channels = new Vector<Content>();
	ListView list;

	public static ChannelSelectorDialog newInstance() {
		return new ChannelSelectorDialog();
	}

	/**
	 * Any layout returned here must contain a ListView with the channel_selector id, because
	 * onCreateView casts that view.
	 */
	protected int getLayoutId() {
		return LayoutIds.dialog_channel_selector;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(getLayoutId(), container, false);
		// Until the section has loaded there is no channel to list.
		final Section section = ((TvPlayerHost) getActivity()).getCurrentSection();
		// With no section there is nothing to list, so an empty Vector is used.
		channels = section != null ? section.getItems() : new Vector<Content>();
		final Vector<String> names = new Vector<String>();
		for (Content channel : channels) {
			final String number = channel.getMetadata(MetadataKey.LOGICAL_NUMBER);
			// A channel numbered "7" with id "News" is shown as "7 News". Without a number, it is
			// shown as "News".
			names.add(number != null ? number + " " + channel.getId() : channel.getId());
		}
		list = (ListView) view.findViewById(ViewIds.channel_selector);
		// The labels are built once, so later changes to the section's items don't show until the
		// view is created again.
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		return view;
	}

	/**
	 * The position is valid for channels because the adapter's labels were built from it in the
	 * same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((SectionListener) getActivity()).onItemSelected(channels.get(position));
	}
}
