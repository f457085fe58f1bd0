package com.eldelin.fuugo.coremobile;

import android.widget.Toast;

import com.eldelin.fuugo.social.api.auth.LoginListener;
import com.eldelin.fuugo.social.api.auth.LoginResult;

final class AuthResultListener implements LoginListener {

  final AuthActivity activity;

  AuthResultListener(AuthActivity authActivity) {
    super();
    activity = authActivity;
  }

  /**
   * Only the one-argument callback acts. This overload does nothing.
   */
  @Override
  public final void onLoginComplete(boolean success, LoginResult result) {
  }

  @Override
  public final void onLoginComplete(boolean success) {
    // On success the session's id is passed back. On failure a long toast uses the PIN field's
    // context.
    if (success) {
      AuthActivity.finishWithResult(activity, activity.authSession.getId());
    } else {
      Toast.makeText(activity.pinField.getContext(),
          activity.getString(R.string.message_failed), Toast.LENGTH_LONG).show();
    }
  }
}
