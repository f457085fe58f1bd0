package com.eldelin.fuugo.coremobile;

/**
 * The home screen on a television; PlayerRouter.navigateToPage leaves it open.
 */
public class TvLauncherActivity extends BaseActivity {
}
