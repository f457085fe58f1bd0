package com.eldelin.fuugo.coremobile;

/**
 * A product's details (BaseActivity.launchProduct).
 */
public class ProductActivity extends CastPlayerActivity {
}
