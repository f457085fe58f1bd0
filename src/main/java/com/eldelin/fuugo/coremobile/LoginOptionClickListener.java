/*
 * Starts one login screen for a result, carrying over every extra of the chooser's intent.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.view.View;

/**
 * Opens one login of the chooser with the chooser's extras.
 */
final class LoginOptionClickListener implements View.OnClickListener {

    final LoginChooserActivity activity;
    final Class login;

    LoginOptionClickListener(LoginChooserActivity activity, Class login) {
        this.activity = activity;
        this.login = login;
    }

    @Override
    public final void onClick(View view) {
        // The chooser's onActivityResult ignores this request code and hands back whatever result
        // comes.
        activity.startActivityForResult(new Intent(activity, login).putExtras(activity.getIntent()), 23);
    }
}
