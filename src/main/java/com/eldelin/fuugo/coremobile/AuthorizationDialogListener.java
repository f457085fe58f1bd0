/*
 * Answers the authorize dialog of PlayerActivity2 for one AuthSession, which it passes on to
 * launchAuthActivity.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.ui.dialog.DialogCallback;
import com.eldelin.fuugo.social.api.auth.AuthSession;

/**
 * "To authorize, press Ok": confirm opens the session's sign-in.
 */
final class AuthorizationDialogListener implements DialogCallback {

  final PlayerActivity2 activity;
  final AuthSession session;

  AuthorizationDialogListener(PlayerActivity2 activity, AuthSession session) {
    super();
    this.activity = activity;
    this.session = session;
  }

  /**
   * Cancel leaves the player as it is, and nothing is launched.
   */
  @Override
  public final void onCancel() {
  }

  @Override
  public final void onConfirm() {
    activity.launchAuthActivity(session);
  }
}
