package com.dalsalio.TrustDefenderMobile;

import android.os.AsyncTask;
import android.webkit.WebView;

/**
 * Destroys a WebView that the cache gave up; a WebView may be touched only on the UI thread, so
 * that is done in onPostExecute.
 */
class WebViewCleanupTask extends AsyncTask<WebView, Void, WebView>
{
    @Override
    protected WebView doInBackground(WebView... views)
    {
        return views[0];
    }

    @Override
    protected void onPostExecute(WebView view)
    {
        view.destroy();
    }
}
