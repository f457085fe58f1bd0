/*
 * Handles the info dialog's play-from-beginning button for one content item.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoDialog;
import com.eldelin.fuugo.model.content.Content;

/**
 * "Play from beginning": dismisses the info dialog and plays the broadcast from its start.
 */
final class PlayFromBeginningListener implements View.OnClickListener {

  final PlayerActivity2 activity;
  final MediaItemInfoDialog dialog;
  final Content item;

  PlayFromBeginningListener(PlayerActivity2 activity, MediaItemInfoDialog dialog, Content item) {
    super();
    this.activity = activity;
    this.dialog = dialog;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
    // The choice is logged before the seek, so it is recorded even if the seek fails.
    PlayerActivity2.logPlayFromBeginning(item);
    activity.seekToItem(item);
  }
}
