package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoDialog;

/**
 * "Return to live": dismisses the info dialog before returning the stored content to its live
 * point, so the dialog is closed whatever onPlayLive does next.
 */
final class RetryClickListener implements View.OnClickListener {

  final MediaItemInfoDialog dialog;
  final PlayerActivity3 activity;
  final Content item;

  RetryClickListener(PlayerActivity3 playerActivity3, MediaItemInfoDialog mediaItemInfoDialog, Content content) {
    super();
    activity = playerActivity3;
    dialog = mediaItemInfoDialog;
    item = content;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
    activity.onPlayLive(item);
  }
}
