package com.eldelin.fuugo.coremobile.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.SelectionListener;

import java.util.Vector;

/**
 * A program guide listing channels (EpgDialog, MiniEpgDialog): a channel's guide that isn't loaded
 * yet is loaded, and the rows are made again as each arrives.
 */
public abstract class GuideDialog extends DialogFragment implements SelectionListener {
    private final MediaItemLoader loader = new MediaItemLoader();
    protected ArrayAdapter<String> adapter;

    /**
     * Makes the rows of the channels, and loads the guides they still need.
     */
    protected final void load(final Vector<? extends Content> channels) {
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        refresh();
        loader.addListener(this);
        for (Content channel : channels) {
            if (channel instanceof Schedule && ((Schedule) channel).isEpgRequested()) {
                loader.addItem(channel);
            }
        }
    }

    protected abstract void refresh();

    @Override
    public void onItemSelected(final SelectionListener listener, final Content content) {
        refresh();
    }

    @Override
    public void onDestroy() {
        loader.clear();
        super.onDestroy();
    }
}
