package com.eldelin.fuugo.coremobile;

/**
 * The shop for subscriptions (BaseActivity.launchShop).
 */
public class ShopActivity extends BaseActivity {
}
