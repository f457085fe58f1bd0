/*
 * Wraps org.json reads and writes so callers never handle JSONException. Writes catch the
 * exception and print its stack trace. Reads return a fixed default when the lookup throws, for
 * example on a missing key: "" for strings, -1 for ints, true for booleans, and empty containers
 * for objects and arrays.
 */
package com.eldelin.fuugo.parsing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper
{
	public static void putString(JSONObject obj, String key, String val)
	{
		try
		{
			obj.put(key, val);
		}
		catch (JSONException e)
		{
			new StringBuilder("add() - ERROR - failed to write JSON: ").append(key).append(", ").append(val).toString();
			e.printStackTrace();
		}
	}
	
	public static void putInt(JSONObject obj, String key, String val)
	{
		try
		{
			// val is stored as the given string; no numeric conversion happens here.
			obj.put(key, val);
		}
		catch (JSONException e)
		{
			new StringBuilder("addInt() - ERROR - failed to write JSON: ").append(key).append(", ").append(val).toString();
			e.printStackTrace();
		}
	}
	
	public static void putBoolean(JSONObject obj, String key, String val)
	{
		try
		{
			// Boolean.parseBoolean gives true only for "true" in any letter case; "yes", "1" or
			// null all store false.
			obj.put(key, Boolean.parseBoolean(val));
		}
		catch (JSONException e)
		{
			new StringBuilder("addBoolean() - ERROR - failed to write JSON: ").append(key).append(", ").append(val).toString();
			e.printStackTrace();
		}
	}
	
	public static void putObject(JSONObject obj, String key, JSONObject val)
	{
		try
		{
			obj.put(key, val);
		}
		catch (JSONException e)
		{
			new StringBuilder("addObject() - ERROR - failed to write JSON: ").append(key).append(", ").append(val).toString();
			e.printStackTrace();
		}
	}
	
	public static void putArray(JSONObject obj, String key, JSONArray val)
	{
		try
		{
			obj.put(key, val);
		}
		catch (JSONException e)
		{
			new StringBuilder("addArray() - ERROR - failed to write JSON: ").append(key).append(", ").append(val).toString();
			e.printStackTrace();
		}
	}
	
	public static String getString(JSONObject obj, String key)
	{
		String result = "";
		
		try
		{
			result = obj.getString(key);
		}
		catch (JSONException e)
		{
		}
		
		return result;
	}
	
	public static int getInt(JSONObject obj, String key)
	{
		// -1 can also be a stored value, so callers cannot tell it apart from a missing key.
		int result = -1;
		
		try
		{
			result = obj.getInt(key);
		}
		catch (JSONException e)
		{
		}
		
		return result;
	}
	
	public static boolean getBoolean(JSONObject obj, String key)
	{
		// A missing or unreadable value reads as true.
		boolean result = true;
		
		try
		{
			result = obj.getBoolean(key);
		}
		catch (JSONException e)
		{
		}
		
		return result;
	}
	
	public static JSONObject getObject(JSONObject obj, String key)
	{
		// A fresh empty object lets callers chain further lookups without null checks.
		JSONObject result = new JSONObject();
		
		try
		{
			result	= obj.getJSONObject(key);
		}
		catch (JSONException e)
		{
		}
		
		return result;
	}
	
	public static JSONArray getArray(JSONObject obj, String key)
	{
		JSONArray result = new JSONArray();
		
		try
		{
			result	= obj.getJSONArray(key);
		}
		catch (JSONException e)
		{
		}
		
		return result;
	}
	
	public static JSONObject getObjectAt(JSONArray array, int idx)
	{
		// An index past the end also yields an empty object.
		JSONObject result = new JSONObject();
		
		try
		{
			result	= array.getJSONObject(idx);
		}
		catch (JSONException e)
		{
		}

		return result;
	}
}
