/*
 * Renders one InfoItem, which newInstance stores in the arguments under "item" and onCreateView
 * reads back. A guide page whose content is a Schedule becomes a list of programmes. Every other
 * page becomes a vertical column of text. If the channel has no programmes yet, the loader fetches
 * it and onItemSelected rebuilds the list when it arrives. The loader is cleared when the view is
 * destroyed.
 */
package com.eldelin.fuugo.coremobile.ui.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.model.content.Broadcast;

/**
 * One page of the info pager. The info page shows the item's title and description, a related
 * page its title and link, a comments page the account it reads for; the guide page lists the
 * channel's programmes, and choosing one hands it to the host's SectionListener.
 */
public final class InfoPageFragment extends Fragment implements SelectionListener, AdapterView.OnItemClickListener {
	private final MediaItemLoader loader = new MediaItemLoader();
	/**
	 * Only created for a guide page, so it stays null on text pages.
	 */
	private ArrayAdapter<String> programmes;
	/**
	 * Set only for a guide page. showProgrammes and onItemClick read it and are reached only from
	 * that page.
	 */
	private Schedule channel;

	static InfoPageFragment newInstance(InfoItem item) {
		InfoPageFragment fragment = new InfoPageFragment();
		Bundle args = new Bundle();
		// Uses the same key that onCreateView reads back. InfoItem is Serializable so it can go
		// into the Bundle.
		args.putSerializable("item", item);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		InfoItem item = (InfoItem) getArguments().getSerializable("item");
		// A guide page whose content isn't a Schedule falls through and is shown as a text page.
		if (item.type == InfoType.EPG && item.content instanceof Schedule) {
			channel = (Schedule) item.content;
			programmes = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
			ListView list = new ListView(getActivity());
			list.setAdapter(programmes);
			list.setOnItemClickListener(this);
			showProgrammes();
			// Only a channel with no programmes is loaded. A channel that already has programmes
			// is listed as it is.
			if (channel.getItems().isEmpty()) {
				loader.addListener(this);
				loader.addItem(channel);
			}
			return list;
		}
		LinearLayout page = new LinearLayout(getActivity());
		page.setOrientation(LinearLayout.VERTICAL);
		// An item's title is its id, as the dock shows it.
		addText(page, item.content.getId());
		if (item.type == InfoType.VIDEO_INFO) {
			addText(page, item.content.getMetadata(MetadataKey.DESCRIPTION));
		} else if (item.type == InfoType.RELATED) {
			addText(page, item.content.getLink());
		} else if (item instanceof CommentsItem) {
			addText(page, ((CommentsItem) item).accountId);
		}
		return page;
	}

	private void addText(LinearLayout page, String text) {
		TextView view = new TextView(getActivity());
		view.setText(text);
		page.addView(view);
	}

	private void showProgrammes() {
		programmes.clear();
		for (Content item : channel.getItems()) {
			// Each line is the broadcast's start time formatted by DateUtils, then its id. Every
			// item is cast to Broadcast, so a channel holding anything else throws here.
			programmes.add(DateUtils.formatTimeOfDay(((Broadcast) item).getStartTime()) + " " + item.getId());
		}
	}

	@Override
	public void onItemSelected(SelectionListener listener, Content content) {
		// Called by the loader once the channel's guide has arrived, and rebuilds the lines from
		// the programmes now present.
		showProgrammes();
	}

	/**
	 * The clicked position indexes the channel's items directly, because showProgrammes added one
	 * line per item in the same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((SectionListener) getActivity()).onItemSelected(channel.getItems().get(position));
	}

	@Override
	public void onDestroyView() {
		// The loader is cleared before the view goes, so nothing it still loads updates a list
		// that no longer exists.
		loader.clear();
		super.onDestroyView();
	}
}
