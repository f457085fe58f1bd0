/*
 * Collects every Schedule found in the sections of all the host's pages and shows one line per
 * channel with the broadcast on air now. onCreateDialog fills the channel list and then calls
 * GuideDialog.load, which builds the rows and loads the guides still needed. refresh runs again as
 * each guide arrives, so the lines update in place.
 */
package com.eldelin.fuugo.coremobile.ui.guide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ui.dialog.GuideDialog;
import com.eldelin.fuugo.coremobile.ui.host.ContentLookup;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;

import java.util.Vector;

/**
 * The mini program guide: each channel of the homescreen with the programme on air now.
 */
public final class MiniEpgDialog extends GuideDialog {

	/**
	 * Appended to in onCreateDialog and never cleared.
	 */
	private final Vector<Schedule> channels = new Vector<Schedule>();

	public static MiniEpgDialog newInstance() {
		return new MiniEpgDialog();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// The host activity must implement ContentLookup. Items in a section that aren't schedules
		// are skipped.
		for (Page page : ((ContentLookup) getActivity()).getCategories()) {
			for (Section section : page.sections) {
				for (Content item : section.getItems()) {
					if (item instanceof Schedule) {
						channels.add((Schedule) item);
					}
				}
			}
		}
		// load calls refresh straight away, so the channels must be collected before this call.
		load(channels);
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.programguide_title).setAdapter(adapter, null).create();
	}

	@Override
	protected void refresh() {
		adapter.clear();
		for (Schedule channel : channels) {
			final Broadcast now = channel.getCurrentItem();
			// A channel "News" airing "Bulletin" reads "News: Bulletin". With nothing on air, the
			// app's no-content string follows the colon.
			adapter.add(channel.getId() + ": " + (now != null ? now.getId() : getString(R.string.info_nocontent)));
		}
	}
}
