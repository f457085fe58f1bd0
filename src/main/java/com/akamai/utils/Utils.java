/*
 * Static helpers for Android API level checks, small string and date comparisons, device and app
 * identity lookup, and rewriting a URL's host to its resolved IP address. A native library is
 * loaded in the static initializer, and the native core-count method depends on it.
 */
package com.akamai.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;

public class Utils {

    public static final boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static final boolean isHoneycombMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static final boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static final boolean isAtMostIceCreamSandwichMr1() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    public static final boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

	/**
	 * A null argument throws NullPointerException, because contains is called on it.
	 */
	public static final boolean containsUnderscore(String data) {
		return data.contains("_");
	}

	public static final boolean isHttps(String uri) {
		return null == uri ? false : uri.startsWith("https");
	}	

	/**
	 * Compares local-time fields through the deprecated Date getters down to whole seconds, so
	 * dates 10:00:05.100 and 10:00:05.900 match. A null start gives false, but a null d with a
	 * non-null start throws NullPointerException.
	 */
	public static final boolean isSameDateTime(Date d, Date start) {
		return null == start
				? false
				: d.getYear() == start.getYear() &&
					d.getMonth() == start.getMonth() && 
					d.getDate() == start.getDate() && 
					d.getHours() == start.getHours() && 
					d.getMinutes() == start.getMinutes() && 
					d.getSeconds() == start.getSeconds();
	}

	/*
	 * A version of the objects equal operator.
	 */
	public static boolean objectsEqual(Object one, Object two) {
		return null == one ? null == two : one.equals(two);
	}
	
	/*
	 * Returns the device's Android ID, or "Unknown" if none is available.
	 */
	public static final String getAndroidId(Context c) {
        String android_id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty secure value counts as missing and falls through to the system setting. That
        // setting is returned whenever it is non-null, even if empty.
        if (android_id != null && android_id.length() != 0)
        	return android_id;
        if ((android_id = Settings.System.getString(c.getContentResolver(), Settings.System.ANDROID_ID)) != null)
        	return android_id;
        return "Unknown";
	}
	
    public static String getAppLabel(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }
    
    public static final URL resolveHostToIp(URL url) throws MalformedURLException, UnknownHostException {
        try {
        	InetAddress address = InetAddress.getByName(url.getHost());
            URL newUrl = new URL(url.toString().replace(url.getHost(), address.getHostAddress()));
            return newUrl;
        }    	
    	catch(Exception e) {
    		new StringBuilder().append("Error resolving IP address from URL: ").append(url);
    		// Java's precise rethrow lets a catch of Exception rethrow here, since the try body
    		// throws only the declared checked exceptions or unchecked ones.
    		throw e;
    	}
    }
    
	public static native int getCPUCores();
	
    // Loads the native 'android_player' library.
    static {
        try {
            // A load failure is only printed, so the class still initializes and a later call to
            // the native method throws UnsatisfiedLinkError.
            System.loadLibrary("android_player");
        }
        catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
