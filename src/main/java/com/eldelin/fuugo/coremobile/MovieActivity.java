package com.eldelin.fuugo.coremobile;

/**
 * A movie's details (BaseActivity.launchMovie).
 */
public class MovieActivity extends CastPlayerActivity {
}
