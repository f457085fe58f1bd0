/*
 * Gathers named int identifiers as static final fields of a class with no methods and no mutable
 * state. Most fields get a literal where they are declared and are compile-time constants. The two
 * blank finals get their values only when the static initializer runs. The 27 values fill a run of
 * consecutive integers with no repeats, but they do not follow declaration order.
 */
package com.eldelin.fuugo.coremobile;

public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131558412;
    public static final int abc_config_activityShortDur = 2131558413;
    public static final int abc_max_action_buttons = 2131558400;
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
    /**
     * Blank final, set in the static block. It is not a constant expression, so it cannot be a
     * switch case label. Each read of it goes through the field at run time and first triggers
     * initialization of this class.
     */
    public static final int gallery_unselected_alpha;
    public static final int google_play_services_version = 2131558425;
    public static final int nro_of_columns_enormous = 2131558411;
    public static final int nro_of_columns_in_epg;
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

    static {
        gallery_unselected_alpha = 2131558424;
        nro_of_columns_in_epg = 2131558426;
    }
}
