/*
 * Integer view ids passed to findViewById and similar calls. CoverImageFragment reads cover_image
 * from this class to find its ImageView.
 */
package com.eldelin.fuugo.ui.ids;

public final class ViewIds {

    /**
     * Every entry except cover_image has a constant initializer. That makes it a compile-time
     * constant, which javac copies into each class that uses it, so changing such a value takes
     * effect only after those classes are recompiled. Entries are listed by name, not by value.
     */
    public static final int action_bar = 2131689556;
    public static final int action_bar_activity_content = 2131689472;
    public static final int action_bar_container = 2131689555;
    public static final int action_bar_root = 2131689551;
    public static final int action_bar_spinner = 2131689473;
    public static final int action_bar_subtitle = 2131689528;
    public static final int action_bar_title = 2131689527;
    public static final int action_context_bar = 2131689557;
    public static final int action_menu_divider = 2131689474;
    public static final int action_menu_presenter = 2131689475;
    public static final int action_mode_bar = 2131689553;
    public static final int action_mode_bar_stub = 2131689552;
    public static final int action_mode_close_button = 2131689529;
    public static final int activity_chooser_view_content = 2131689530;
    public static final int alertTitle = 2131689540;
    public static final int always = 2131689497;
    public static final int beginning = 2131689492;
    public static final int buttonPanel = 2131689546;
    public static final int checkbox = 2131689548;
    public static final int collapseActionView = 2131689498;
    public static final int contentPanel = 2131689541;
    /**
     * Left blank here and assigned in the static block, so cover_image is not a compile-time
     * constant. Each read goes through this class at run time and triggers its initialization, and
     * it cannot be used as a switch case label.
     */
    public static final int cover_image;
    public static final int custom = 2131689545;
    public static final int customPanel = 2131689544;
    public static final int decor_content_parent = 2131689554;
    public static final int default_activity_button = 2131689533;
    public static final int dialog = 2131689502;
    public static final int disableHome = 2131689485;
    public static final int dropdown = 2131689503;
    public static final int edit_query = 2131689558;
    public static final int end = 2131689493;
    public static final int expand_activities_button = 2131689531;
    public static final int expanded_menu = 2131689547;
    public static final int home = 2131689477;
    public static final int homeAsUp = 2131689486;
    public static final int icon = 2131689535;
    public static final int ifRoom = 2131689499;
    public static final int image = 2131689532;
    public static final int listMode = 2131689482;
    public static final int list_item = 2131689534;
    public static final int middle = 2131689494;
    public static final int multiply = 2131689505;
    public static final int never = 2131689500;
    public static final int none = 2131689487;
    public static final int normal = 2131689483;
    public static final int parentPanel = 2131689537;
    /**
     * The player_control ids share a name prefix but their values do not follow name order. For
     * example, seek_bar is 2131689814, between elapsed_time at 2131689813 and duration at
     * 2131689815, so arithmetic on these values will not track the names.
     */
    public static final int player_control = 2131689593;
    public static final int player_control_duration = 2131689815;
    public static final int player_control_elapsed_time = 2131689813;
    public static final int player_control_play_pause_button = 2131689826;
    public static final int player_control_seek_bar = 2131689814;
    public static final int player_control_seek_bar2 = 2131689824;
    public static final int player_control_text_separator = 2131689827;
    public static final int player_control_time_text_panel = 2131689825;
    public static final int player_control_toggle_play_pause_button = 2131689811;
    public static final int player_control_toggle_view_mode_button = 2131689817;
    public static final int progress_circular = 2131689478;
    public static final int progress_horizontal = 2131689479;
    public static final int radio = 2131689550;
    public static final int screen = 2131689506;
    public static final int scrollView = 2131689542;
    public static final int search_badge = 2131689560;
    public static final int search_bar = 2131689559;
    public static final int search_button = 2131689561;
    public static final int search_close_btn = 2131689566;
    public static final int search_edit_frame = 2131689562;
    public static final int search_go_btn = 2131689568;
    public static final int search_mag_icon = 2131689563;
    public static final int search_plate = 2131689564;
    public static final int search_src_text = 2131689565;
    public static final int search_voice_btn = 2131689569;
    public static final int select_dialog_listview = 2131689570;
    public static final int shortcut = 2131689549;
    public static final int showCustom = 2131689488;
    public static final int showHome = 2131689489;
    public static final int showTitle = 2131689490;
    public static final int split_action_bar = 2131689480;
    public static final int src_atop = 2131689507;
    public static final int src_in = 2131689508;
    public static final int src_over = 2131689509;
    public static final int submit_area = 2131689567;
    public static final int tabMode = 2131689484;
    public static final int textSpacerNoButtons = 2131689543;
    public static final int title = 2131689536;
    public static final int title_template = 2131689539;
    public static final int topPanel = 2131689538;
    public static final int up = 2131689481;
    public static final int useLogo = 2131689491;
    public static final int withText = 2131689501;
    public static final int wrap_content = 2131689504;

    static {
        // Assigned once during class initialization and fixed after that.
        cover_image = 2131689776;
    }
}
