/*
 * Android device helpers: choosing a disk cache directory from the external storage state,
 * resolving the theme's action bar height in pixels, checking whether external storage is
 * writable, and handing out view ids. Only nextUniqueId keeps state, in the shared atomic
 * idCounter.
 */
package com.eldelin.fuugo.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public final class DeviceUtils
{
    /**
     * Holds the next id to hand out; it starts at 1, so the first call returns 1.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static File getDiskCacheDir(final Context context, final String uniqueName)
    {
        String cachePath;
        // Above Gingerbread, the internal cache is chosen only when external storage is both
        // unmounted and removable; otherwise the external cache is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            try
            {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        && Environment.isExternalStorageRemovable())
                {
                    cachePath = context.getCacheDir().getPath();
                }
                else
                {
                    cachePath = context.getExternalCacheDir().getPath();
                }
            }
            catch(Exception e)
            {
                new StringBuilder("... external storage state is: ").append(Environment.getExternalStorageState());
                new StringBuilder("... external storage is removable: ")
                        .append(Environment.isExternalStorageRemovable());
                // Any exception above, such as one caused by a null from getExternalCacheDir,
                // falls back to the internal cache.
                cachePath = context.getCacheDir().getPath();
            }
        }
        else
        {
            // On Gingerbread and older, only the mounted state decides.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                cachePath = context.getExternalCacheDir().getPath();
            }
            else
            {
                cachePath = context.getCacheDir().getPath();
            }
        }
        // The path is the chosen cache directory plus uniqueName; the directory is not created
        // here.
        return new File(cachePath + File.separator + uniqueName);
    }
    
    public static int getActionBarHeight(final Context context)
    {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 11)
        {
            final TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                // Converts the theme's complex dimension to pixels for this display. Older
                // platforms or an unresolved attribute leave the result at 0.
                result = TypedValue.complexToDimensionPixelSize(tv.data,context.getResources().getDisplayMetrics());
            }
        }
        return result;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable()
    {
        final boolean result;
        final String state = Environment.getExternalStorageState();
        // This literal equals Environment.MEDIA_MOUNTED; every other state, including read-only,
        // gives false.
        if ("mounted".equals(state))
        {
            result = true;
        }
        else if ("mounted_ro".equals(state))
        {
            result = false;
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Generates a unique id value in the range 1..0x00ffffff, suitable for use as a view id.
     *
     * @return a generated ID value
     */
    public static int nextUniqueId()
    {
        for (;;)
        {
            // Reads the counter, advances it and publishes the new value with compareAndSet. If
            // another thread changed the counter in between, the loop retries, so each value goes
            // to one caller per cycle; after 0xffffff, the next call returns 1.
            final int result = idCounter.get();
            int newValue = result + 1;
            if (newValue > 0x00ffffff) newValue = 1; // Roll over to 1, not 0.
            if (idCounter.compareAndSet(result, newValue))
            {
                return result;
            }
        }
    }

}
