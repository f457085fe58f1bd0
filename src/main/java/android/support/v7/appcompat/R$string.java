/*
 * Maps string resource names to int identifiers, which are used to load text such as content
 * descriptions, labels and hints at runtime. Every field is a compile-time constant, so readers
 * inline these values and must be recompiled if one changes.
 */
package android.support.v7.appcompat;

public final class R$string {
    public static final int abc_action_bar_home_description = 2131230720;
    public static final int abc_action_bar_up_description = 2131230721;
    public static final int abc_action_menu_overflow_description = 2131230722;
    public static final int abc_action_mode_done = 2131230723;
    public static final int abc_activity_chooser_view_see_all = 2131230724;
    public static final int abc_activitychooserview_choose_application = 2131230725;
    public static final int abc_searchview_description_clear = 2131230726;
    public static final int abc_searchview_description_query = 2131230727;
    public static final int abc_searchview_description_search = 2131230728;
    public static final int abc_searchview_description_submit = 2131230729;
    public static final int abc_searchview_description_voice = 2131230730;
    public static final int abc_shareactionprovider_share_with = 2131230731;
    public static final int abc_shareactionprovider_share_with_application = 2131230732;
    /**
     * Fields are listed in ascending value order, so any entry added here needs a value that is
     * unique within this class.
     */
    public static final int abc_action_bar_home_description_format = 2131231014;
    public static final int abc_action_bar_home_subtitle_description_format = 2131231015;
    public static final int abc_search_hint = 2131231016;
    public static final int abc_toolbar_collapse_description = 2131231017;
}
