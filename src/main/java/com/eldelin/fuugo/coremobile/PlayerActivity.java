package com.eldelin.fuugo.coremobile;

/**
 * The default player (BaseActivity.launchPlayer).
 */
public class PlayerActivity extends CastPlayerActivity {
}
