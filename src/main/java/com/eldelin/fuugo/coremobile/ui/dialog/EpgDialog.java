/*
 * Lists the channels given to newInstance, with each channel's broadcasts under it. onCreateDialog
 * calls GuideDialog.load, which builds the rows through refresh. refresh runs again whenever a
 * channel's guide arrives. The rows vector holds the content behind each adapter entry, so a
 * clicked position maps back to a channel or a programme. Clicking a channel records the choice on
 * the listener and asks the listener to close the dialog. onDismiss passes the dismissal on to the
 * same listener, so the listener must be set before the dialog is shown.
 */
package com.eldelin.fuugo.coremobile.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;

import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;

import java.util.Vector;

/**
 * The vertical program guide: the channels one under the other, each followed by its programmes.
 * Choosing a channel closes the guide with that
 * channel as the one to play.
 */
public final class EpgDialog extends GuideDialog {
    /**
     * Set by the caller after newInstance. A click on a channel and any dismissal both go through
     * it.
     */
    public EpgDialogListener listener;
    /**
     * Compared by identity in refresh, so only this exact object is marked.
     */
    public Content selectedItem;
    private Vector<Content> channels = new Vector<Content>();
    /**
     * Entry i of this vector is the content shown at adapter position i. refresh fills both
     * together to keep them in step.
     */
    private final Vector<Content> rows = new Vector<Content>();

    public static EpgDialog newInstance(Vector<Content> channels) {
        final EpgDialog dialog = new EpgDialog();
        dialog.channels = channels;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        load(channels);
        // The builder is given no click listener. Clicks are handled by the listener set on the
        // list view just below, which closes the dialog only for channel rows.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.programguide_title).setAdapter(adapter, null).create();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Only channel rows are found in channels, so clicks on programme rows do nothing.
                // For example, with rows [A, a1, a2, B], position 3 picks channel B and position 1
                // is ignored.
                if (channels.contains(rows.get(position))) {
                    listener.dismissReason = EpgDismissReason.LIVESTREAM_SELECTED;
                    listener.selectedLivestream = rows.get(position);
                    listener.dismissDialog();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles the dismissal before the listener is told.
        super.onDismiss(dialog);
        listener.onDismiss(dialog);
    }

    /**
     * The chosen channel is marked; each channel's programmes follow it with their times.
     */
    @Override
    protected void refresh() {
        // Both lists are emptied together so that their positions still line up after the rebuild.
        adapter.clear();
        rows.clear();
        for (Content channel : channels) {
            rows.add(channel);
            // The selected channel gets a play-triangle prefix. The others show only their id.
            adapter.add(channel == selectedItem ? "\u25B6 " + channel.getId() : channel.getId());
            if (channel instanceof Schedule) {
                for (Content program : ((Schedule) channel).getItems()) {
                    if (program instanceof Broadcast) {
                        rows.add(program);
                        // Programmes are indented under their channel. A schedule item that isn't
                        // a Broadcast gets no row in either list.
                        adapter.add("    " + program.getTitle() + " " + program.getId());
                    }
                }
            }
        }
    }
}
