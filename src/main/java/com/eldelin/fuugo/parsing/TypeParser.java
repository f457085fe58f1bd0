/*
 * Maps exact, case-sensitive type strings to page indexes, ContentType values and LayoutType
 * values, and parses numbers with -1 as the failure value. Every string matcher calls equals on
 * its argument, so a null type throws NullPointerException.
 */
package com.eldelin.fuugo.parsing;

import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.homescreen.LayoutType;

public final class TypeParser
{

	/**
	 * Returns 0 to 3 for generic, live, live2 and catalog; "page:landing" and unknown strings both
	 * give -1.
	 */
	public static int parsePageType(final String type)
	{
		if (type.equals("page:generic"))
		{
			return 0;
		}
		else if (type.equals("page:live"))
		{
			return 1;
		}
		else if (type.equals("page:live2"))
		{
			return 2;
		}
		else if (type.equals("page:catalog"))
		{
			return 3;
		}
		else if (type.equals("page:landing"))
		{
			// landing pages get no index of their own
		}
		return -1;
	}
	
	public static ContentType parseContentType(final String type)
	{
		if (type.equals("content:playlist"))
		{
			return ContentType.PLAYLIST;
		}
		if (type.equals("content:clip"))
		{
			return ContentType.CLIP;
		}
		if (type.equals("content:movie"))
		{
			return ContentType.MOVIE;
		}
		if (type.equals("content:show"))
		{
			return ContentType.SHOW;
		}
		if (type.equals("content:livestream"))
		{
			return ContentType.LIVESTREAM;
		}
		if (type.equals("content:search"))
		{
			return ContentType.SEARCH;
		}
		if (type.equals("content:application"))
		{
			return ContentType.APPLICATION;
		}
		if (type.equals("content:advertisement"))
		{
			return ContentType.ADVERTISEMENT;
		}

		// Every advertisement subtype maps to the one ADVERTISEMENT value.
		if (type.equals("content:advertisement:admob"))
		{
			return ContentType.ADVERTISEMENT;
		}

		if (type.equals("content:advertisement:html"))
		{
			return ContentType.ADVERTISEMENT;
		}

		if (type.equals("content:advertisement:image"))
		{
			return ContentType.ADVERTISEMENT;
		}
		
		// These three related-content keys have no "content:" prefix.
		if (type.equals("web"))
		{
			return ContentType.RELATED_WEB;
		}
		
		if (type.equals("stats"))
		{
			return ContentType.RELATED_STATS;
		}
		
		if (type.equals("rss"))
		{
			return ContentType.RELATED_RSS;
		}

		if (type.equals("content:product"))
		{
			return ContentType.PRODUCT;
		}
		// Any string not matched above gives INVALID.
		return ContentType.INVALID;
	}
	
	public static LayoutType parseLayoutType(final String type)
	{
		if (type.equals("generic_v3"))
		{
			return LayoutType.MEDIUM_16_TO_9_L1;
		}
		else if (type.equals("poster"))
		{
			return LayoutType.SMALL_2_TO_3_L2;
		}
		// Unknown layouts fall back to the same value as "generic_v3".
		return LayoutType.MEDIUM_16_TO_9_L1;
	}

	public static long parseLongOrDefault(final String number)
	{
		// Null or non-numeric input returns -1, which cannot be told apart from an input of "-1".
		long result = -1;
		try
		{
			result = Long.parseLong(number);
		}
		catch (NumberFormatException e)
		{
		}
		return result;
	}

	public static int parseIntOrDefault(final String number)
	{
		// Same rule as parseLongOrDefault; values outside int range also return -1.
		int result = -1;
		try
		{
			result = Integer.parseInt(number);
		}
		catch (NumberFormatException e)
		{
		}
		return result;
	}

}
