/*
 * Declares 25 public int constants read by name, with no methods or state, each inlined into
 * callers at compile time. Values cover 2131558400 to 2131558425 without repeats, skipping only
 * 2131558424.
 */
package com.eldelin.fuugo.core;

public final class IntegerIds {
	public static final int abc_config_activityDefaultDur = 2131558412;
	public static final int abc_config_activityShortDur = 2131558413;
	/**
	 * Lowest value, 2131558400, though declared after two constants at 2131558412 and 2131558413.
	 */
	public static final int abc_max_action_buttons = 2131558400;
	/**
	 * Each height _vN value is five below the width value with the same N, for example 2131558414
	 * and 2131558419 for v1.
	 */
	public static final int bitmap_aspect_ratio_height_v1 = 2131558414;
	public static final int bitmap_aspect_ratio_height_v2 = 2131558415;
	public static final int bitmap_aspect_ratio_height_v3 = 2131558416;
	public static final int bitmap_aspect_ratio_height_v4 = 2131558417;
	public static final int bitmap_aspect_ratio_height_v5 = 2131558418;

	public static final int bitmap_aspect_ratio_width_v1 = 2131558419;
	public static final int bitmap_aspect_ratio_width_v2 = 2131558420;
	public static final int bitmap_aspect_ratio_width_v3 = 2131558421;
	public static final int bitmap_aspect_ratio_width_v4 = 2131558422;
	public static final int bitmap_aspect_ratio_width_v5 = 2131558423;

	public static final int google_play_services_version = 2131558425;

	/**
	 * Sits apart from the rest of its prefix, which run 2131558401 to 2131558407 in name order.
	 */
	public static final int nro_of_columns_enormous = 2131558411;
	public static final int nro_of_columns_large = 2131558401;
	public static final int nro_of_columns_lilliputian = 2131558402;
	public static final int nro_of_columns_medium = 2131558403;

	public static final int nro_of_columns_molecular = 2131558404;
	public static final int nro_of_columns_small = 2131558405;
	public static final int nro_of_columns_tiny = 2131558406;
	public static final int nro_of_columns_very_small = 2131558407;
	public static final int pager_nro_of_columns_medium = 2131558408;
	public static final int pager_nro_of_columns_small = 2131558409;

	public static final int pager_nro_of_rows = 2131558410;
}
