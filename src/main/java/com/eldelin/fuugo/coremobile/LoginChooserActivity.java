package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldelin.fuugo.core.NativeLoginActivity;

/**
 * The choice between the ways to log in (BaseActivity.launchLogin, the settings' user
 * management): the account's own login and its Facebook login. The chosen login gets this
 * screen's extras, and its result is handed back.
 */
public class LoginChooserActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dialog_login);
        final ViewGroup dock = (ViewGroup) findViewById(ViewIds.login_chooser_dock);
        addOption(dock, R.string.settings_login, NativeLoginActivity.class);
        addOption(dock, R.string.login_with_facebook, FacebookLoginActivity.class);
    }

    private void addOption(ViewGroup dock, int text, Class login) {
        final View option = getLayoutInflater().inflate(LayoutIds.fragment_csm_login, dock, false);
        final Button button = (Button) option.findViewById(ViewIds.login_button);
        button.setText(text);
        button.setOnClickListener(new LoginOptionClickListener(this, login));
        dock.addView(option);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
