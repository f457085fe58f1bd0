package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.social.api.auth.LoginListener;
import com.eldelin.fuugo.social.api.auth.LoginResult;

/**
 * Hears the start of a PIN authentication: the provider's page with the PIN is shown, and the PIN
 * field and the authorize button are enabled.
 */
final class AuthStartListener implements LoginListener {
  final AuthActivity activity;
  final AuthSession session;

  AuthStartListener(AuthActivity activity, AuthSession session) {
    this.activity = activity;
    this.session = session;
  }

  @Override
  public final void onLoginComplete(boolean success, LoginResult challenge) {
    if (success) {
      activity.pinChallenge = challenge;
      activity.webView.loadUrl(challenge.getUrl());
      activity.pinField.setEnabled(true);
      activity.authorizeButton.setEnabled(true);
      AuthActivity.showKeyboard(activity);
    }
  }

  /**
   * The start reports with its challenge only. This overload does nothing.
   */
  @Override
  public final void onLoginComplete(boolean success) {
  }
}
