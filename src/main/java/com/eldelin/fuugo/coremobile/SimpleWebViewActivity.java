package com.eldelin.fuugo.coremobile;

/**
 * A web page, the intent's url extra (BaseActivity.openUrl, openWebPage).
 */
public class SimpleWebViewActivity extends BaseActivity {
}
