package com.eldelin.fuugo.coremobile;

/**
 * The choice between the ways to log in (BaseActivity.launchLogin).
 */
public class LoginChooserActivity extends BaseActivity {
}
