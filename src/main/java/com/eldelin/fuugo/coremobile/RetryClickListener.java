package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoDialog;

/**
 * Dismisses the info dialog before playing the stored content, so the dialog is closed whatever
 * playItem does next.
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
    activity.playItem(item);
  }
}
