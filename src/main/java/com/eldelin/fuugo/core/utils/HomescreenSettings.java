/*
 * Keeps the homescreen choice in the default shared preferences: one active id, one active url,
 * and the sets of every id and url added so far. Reads of the active values fall back to the
 * public static defaults, and while a default is null they throw IllegalStateException; the getAll
 * and add methods inherit that rule because they read the active value first. Sets are written
 * with putStringSet on API 11 and later and as one ';'-joined string below that; each add reads
 * the whole set, adds one value and writes it back.
 */
package com.eldelin.fuugo.core.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public final class HomescreenSettings {
	private static final String KEY_HOMESCREEN_ID = "settings.homescreen.id";
	private static final String KEY_HOMESCREEN_URL = "settings.homescreen.url";
	private static final String KEY_HOMESCREEN_URL_ALL = KEY_HOMESCREEN_URL + ".all";
	private static final String KEY_HOMESCREEN_ID_ALL = KEY_HOMESCREEN_ID + ".all";
	private static final String KEY_HOMESCREEN_ACTIVE_URL = "settings.homescreen.active.url";
	private static final String KEY_HOMESCREEN_ACTIVE_ID = "settings.homescreen.active.id";


	/**
	 * Fallbacks used when no active value is stored; while either one is null, its getActive,
	 * getAll and add methods throw.
	 */
	public static String defaultHomescreenId;
	public static String defaultHomescreenUrl;

	public static void setActiveUrl(Context context, String url) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_HOMESCREEN_ACTIVE_URL, url);
		// commit() writes synchronously, so the value is persisted before this method returns.
		editor.commit();
	}

	public static String getActiveUrl(Context context) {
		if (HomescreenSettings.defaultHomescreenUrl != null) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			return prefs.getString(KEY_HOMESCREEN_ACTIVE_URL, HomescreenSettings.defaultHomescreenUrl);
		}
		throw new IllegalStateException("you must call setInitialHomescreenUrl() first!");
	}

	public static void addHomescreenUrl(Context context, String url) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A fresh set is filled instead of adding to the set getAllUrls returns, since the
		// instance returned by getStringSet must not be modified.
		Set<String> ids = new HashSet<String>();
		// when adding a new value make sure, that all previous urls are still there
		ids.addAll(getAllUrls(context));
		ids.add(url);

		saveStringSet(prefs, KEY_HOMESCREEN_URL_ALL, ids);
	}
	
	public static Set<String> getAllUrls(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> urls = new HashSet<String>();
		// the active url is the default when nothing is stored yet
		urls.add(getActiveUrl(context));
		// On first use the result is just {activeUrl}; once a set is stored, that stored set is
		// returned as is and the active url is not merged in.
		return loadStringSet(prefs, KEY_HOMESCREEN_URL_ALL, urls);
	}

	

	public static void addHomescreenId(Context context, String id) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> ids = new HashSet<String>();
		// when adding a new value make sure, that all previous ids are still there
		ids.addAll(getAllIds(context));
		ids.add(id);

		saveStringSet(prefs, KEY_HOMESCREEN_ID_ALL, ids);
	}

	public static Set<String> getAllIds(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> ids = new HashSet<String>();
		// the active id is the default when nothing is stored yet
		ids.add(getActiveId(context));
		// Same seeding as getAllUrls: {activeId} until something has been stored under the ids
		// key.
		return loadStringSet(prefs, KEY_HOMESCREEN_ID_ALL, ids);
	}

	public static void setActiveId(Context context, String id) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_HOMESCREEN_ACTIVE_ID, id);
		editor.commit();
	}

	public static String getActiveId(Context context) {
		if (HomescreenSettings.defaultHomescreenId != null) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String activeId = prefs.getString(KEY_HOMESCREEN_ACTIVE_ID, HomescreenSettings.defaultHomescreenId);
			return activeId;
		}
		throw new IllegalStateException("you must call setInitialHomescreenId() first!");
	}

	/**
	 * copies the given set into a vector.
	 */
	public static Vector<String> toVector(Set<String> set) {
		// The order follows the set's iterator, which for a HashSet is unspecified.
		Vector<String> v = new Vector<String>();
		for (String s : set)
			v.add(s);
		return v;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void saveStringSet(SharedPreferences prefs, String key, Set<String> values) {
		SharedPreferences.Editor editor = prefs.edit();
		
		// putStringSet exists from API 11 (Honeycomb); older devices get one flat string instead.
		if (Build.VERSION.SDK_INT >= 11) { 
			editor.putStringSet(key, values);
		} else {
			editor.putString(key, joinStrings(values, ";"));
		}
		editor.commit();
	}
	
	private static String joinStrings(Set<String> values, String separator) {
		Iterator<String> iter = values.iterator();
		String value;
		StringBuffer sb = new StringBuffer();
		while (iter.hasNext()) {
			value = iter.next();
			sb.append(value);
			// Every value is followed by the separator, so {"a","b"} may become "a;b;"; split in
			// loadStringSet drops the trailing empty piece.
			sb.append(separator);
		}
		return sb.toString(); 
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Set<String> loadStringSet(SharedPreferences prefs, String key, Set<String> defaults) {
		Set<String> values;
		if (Build.VERSION.SDK_INT >= 11) {
			values = prefs.getStringSet(key, defaults);
		} else {
			String str_v = prefs.getString(key, joinStrings(defaults, ";"));
			values = new HashSet<String>();
			// Values must not contain ';': a stored value "x;y" comes back as two values, "x" and
			// "y".
			String[] string_array = str_v.split(";");
			for (int i = 0; i < string_array.length; i++) {
				values.add(string_array[i]);
			}
		}
		return values;
	}
}
