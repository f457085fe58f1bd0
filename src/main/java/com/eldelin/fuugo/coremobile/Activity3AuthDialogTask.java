/*
 * When run, builds and shows a simple dialog saying playback is not possible because authorization
 * is required, with no icon, and attaches Activity3AuthDialogListener to it.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialog.DialogBuilder;

final class Activity3AuthDialogTask implements Runnable {

  final PlayerActivity3 activity;

  Activity3AuthDialogTask(PlayerActivity3 playerActivity3) {
    super();
    activity = playerActivity3;
  }

  @Override
  public final void run() {
    final DialogBuilder builder = new DialogBuilder();
    builder.title = activity.getResources().getString(R.string.unable_to_play);
    builder.message = activity.getResources().getString(R.string.authorization_required_title);
    builder.iconRes = 0;
    final SimpleDialog dialog = builder.build();
    // The listener holds the built dialog so it can dismiss it, so it can only be created after
    // build().
    dialog.setListener(new Activity3AuthDialogListener(this, dialog));
    dialog.show(activity.getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
  }
}
