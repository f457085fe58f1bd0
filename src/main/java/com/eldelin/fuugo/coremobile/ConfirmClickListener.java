package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoDialog;

/**
 * "Play from start": dismisses the info dialog first, then plays the stored broadcast from its
 * beginning. The clicked view is ignored.
 */
final class ConfirmClickListener implements View.OnClickListener {

  final MediaItemInfoDialog dialog;
  final PlayerActivity3 activity;
  final Content item;

  ConfirmClickListener(PlayerActivity3 playerActivity3, MediaItemInfoDialog item2, Content content) {
    super();
    activity = playerActivity3;
    dialog = item2;
    item = content;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
    activity.onPlayFromBeginningOfProgram(item);
  }
}
