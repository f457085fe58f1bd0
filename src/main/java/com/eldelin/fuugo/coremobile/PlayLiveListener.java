package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoDialog;

/**
 * "Play live": dismisses the info dialog and plays the current channel at its live point.
 */
final class PlayLiveListener implements View.OnClickListener {

  final PlayerActivity2 activity;
  final MediaItemInfoDialog dialog;

  PlayLiveListener(PlayerActivity2 activity, MediaItemInfoDialog dialog) {
    super();
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
    activity.playerFragment.play(activity.currentVideo);
  }
}
