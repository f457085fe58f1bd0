package com.eldelin.fuugo.coremobile.ui.guide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ui.host.ContentLookup;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.SelectionListener;

import java.util.Vector;

/**
 * The mini program guide: each channel of the homescreen with the programme on air now. A
 * channel's guide that isn't loaded yet is loaded, and its row follows when it arrives.
 */
public final class MiniEpgDialog extends DialogFragment implements SelectionListener {

	private final Vector<Schedule> channels = new Vector<Schedule>();
	private final MediaItemLoader loader = new MediaItemLoader();
	private ArrayAdapter<String> adapter;

	public static MiniEpgDialog newInstance() {
		return new MiniEpgDialog();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		for (Page page : ((ContentLookup) getActivity()).getCategories()) {
			for (Section section : page.sections) {
				for (Content item : section.getItems()) {
					if (item instanceof Schedule) {
						channels.add((Schedule) item);
					}
				}
			}
		}
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		refresh();
		loader.addListener(this);
		for (Schedule channel : channels) {
			if (channel.isEpgRequested()) {
				loader.addItem(channel);
			}
		}
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.programguide_title).setAdapter(adapter, null).create();
	}

	@Override
	public void onItemSelected(final SelectionListener listener, final Content content) {
		refresh();
	}

	@Override
	public void onDestroy() {
		loader.clear();
		super.onDestroy();
	}

	private void refresh() {
		adapter.clear();
		for (Schedule channel : channels) {
			final Broadcast now = channel.getCurrentItem();
			adapter.add(channel.getId() + ": " + (now != null ? now.getId() : getString(R.string.info_nocontent)));
		}
	}
}
