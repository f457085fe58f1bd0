package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.model.content.MetadataKey;

/**
 * Shows the page that a section's item links to (an HTML advertisement) in a web view.
 */
public class WebViewSectionLayout extends SimpleSectionLayout {

	public WebViewSectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The page has nothing to choose: the web view handles its own links.
	 */
	@Override
	public void setMediaItemSelectionListener(SectionListener listener) {
	}

	@Override
	public void start() {
		if (!section.getItems().isEmpty()) {
			((WebView) findViewById(ViewIds.webview)).loadUrl(section.getItems().firstElement().getMetadata(MetadataKey.LINK));
		}
	}
}
