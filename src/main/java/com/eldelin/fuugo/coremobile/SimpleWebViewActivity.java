/*
 * Shows the page at the intent's url extra in a WebView, with the layout's progress wheel hidden
 * from the start.
 */
package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * A web page, the intent's url extra (BaseActivity.openUrl, openWebPage).
 */
public class SimpleWebViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_webview);
		findViewById(ViewIds.progress_wheel).setVisibility(View.GONE);
		((WebView) findViewById(ViewIds.webview)).loadUrl(getIntent().getStringExtra("url"));
	}
}
