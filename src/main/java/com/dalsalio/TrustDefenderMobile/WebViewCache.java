package com.dalsalio.TrustDefenderMobile;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manages cache for WebView, so it can be reused when required.
 */
class WebViewCache
{
    private static volatile WebView cachedView = null;
    private static final Lock lock = new ReentrantLock();
    private static Context context = null;
    private static final String classTag = WebViewCache.class.getName();

    private WebViewCache()
    {
        // static utility class, not instantiated
    }

    /**
     * Gets a previously created WebView in the context of the calling activity,
     * or creates a new one if none is found.
     */
    public static WebView getWebView(Context ctx)
    {
        // Only the context that created the view gets it, and any other context gets null. The
        // context field is cleared by destroyWebView, so after that any context can get a
        // new view.
        if ((context == null) || (context == ctx))
        {
            if (cachedView == null)
            {
                try
                {
                    lock.lock();
                    // This is checked again under the lock so that two racing callers create just
                    // one WebView. Because the field is volatile, the unlocked check above sees a
                    // view once it is assigned.
                    if (cachedView == null)
                    {
                        // WebView constructor expects calling activity context. If context is specified - check it.
                        cachedView = new WebView(ctx);
                        context = ctx;
                    }
                }
                finally
                {
                    lock.unlock();
                }
            }
            return cachedView;
        }
        else
        {
            return null;
        }
    }

    /**
     * Indicates whether there exists a cached WebView, so that subsequent calls to
     * getWebView will yield the same instance.
     */
    public static boolean isCreated()
    {
        boolean isCreated;

        try
        {
            lock.lock();
            // Reading under the lock orders this check against creation in getWebView and clearing
            // in destroyWebView.
            isCreated = cachedView != null;
        }
        finally
        {
            lock.unlock();
        }

        return isCreated;
    }

    /**
     * Instructs the WebViewCache to destroy the cached WebView, so that future calls to getWebView
     * will instantiate another WebView.
     *
     * This is preferred to relying on garbage collection for reclaiming the WebView's internal
     * resources.
     */
    public static void destroyWebView()
    {
        try
        {
            lock.lock();

            if (cachedView != null)
            {
                WebViewCleanupTask webViewCleanupTask = new WebViewCleanupTask();

                WebView _cachedView = cachedView;
                // Teardown of the old view is handed to WebViewCleanupTask. The field is cleared
                // in every case, so the next getWebView builds a fresh view.
                webViewCleanupTask.execute(new WebView[]{_cachedView});
            }

            cachedView = null;
            context = null;
        }
        finally
        {
            lock.unlock();
        }
    }
}
