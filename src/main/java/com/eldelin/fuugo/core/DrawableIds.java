/*
 * Holds a fixed table of named int constants that other code reads as DrawableIds.NAME, with no
 * methods, no instance state and no call order, since every field is public, static and final.
 * Each initializer is a constant expression, so the compiler copies the number into every class
 * that reads it, and a changed value reaches those callers only after they are recompiled.
 * Constants are grouped by shared name prefix rather than by value, and no two share a value, so
 * any of them can serve together as case labels in one switch.
 */
package com.eldelin.fuugo.core;

/**
 * Final, so no subclass can add or hide constants; with no declared constructor the compiler
 * supplies a public one, but an instance carries nothing because every member is static.
 */
public final class DrawableIds {
	/**
	 * The first block runs without gaps from 2130837504 here to 2130837562 at
	 * abc_textfield_search_material, one value per line, so abc_btn_check_material, third in the
	 * block, gets 2130837504 plus 2, that is 2130837506.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
	public static final int abc_btn_borderless_material = 2130837505;
	public static final int abc_btn_check_material = 2130837506;
	/**
	 * Each _000 and _015 pair takes adjacent values, 2130837507 then 2130837508 here, and the
	 * radio pair below follows the same pattern.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
	public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
	public static final int abc_btn_default_mtrl_shape = 2130837509;
	public static final int abc_btn_radio_material = 2130837510;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
	public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
	public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
	public static final int abc_cab_background_internal_bg = 2130837517;
	public static final int abc_cab_background_top_material = 2130837518;
	public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
	public static final int abc_dialog_material_background_dark = 2130837520;
	public static final int abc_dialog_material_background_light = 2130837521;
	public static final int abc_edit_text_material = 2130837522;
	public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
	public static final int abc_ic_clear_mtrl_alpha = 2130837524;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
	public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
	public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
	public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
	public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
	public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
	/**
	 * In this stretch each holo_light value is its holo_dark partner plus 1, for example
	 * 2130837540 and 2130837541 for the pressed pair.
	 */
	public static final int abc_item_background_holo_dark = 2130837535;
	public static final int abc_item_background_holo_light = 2130837536;
	public static final int abc_list_divider_mtrl_alpha = 2130837537;
	public static final int abc_list_focused_holo = 2130837538;
	public static final int abc_list_longpressed_holo = 2130837539;
	public static final int abc_list_pressed_holo_dark = 2130837540;
	public static final int abc_list_pressed_holo_light = 2130837541;
	public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
	public static final int abc_list_selector_background_transition_holo_light = 2130837543;
	public static final int abc_list_selector_disabled_holo_dark = 2130837544;
	public static final int abc_list_selector_disabled_holo_light = 2130837545;
	public static final int abc_list_selector_holo_dark = 2130837546;
	public static final int abc_list_selector_holo_light = 2130837547;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
	public static final int abc_popup_background_mtrl_mult = 2130837549;
	public static final int abc_ratingbar_full_material = 2130837550;
	public static final int abc_spinner_mtrl_am_alpha = 2130837551;
	public static final int abc_spinner_textfield_background_material = 2130837552;
	public static final int abc_switch_thumb_material = 2130837553;
	public static final int abc_switch_track_mtrl_alpha = 2130837554;
	public static final int abc_tab_indicator_material = 2130837555;
	public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
	public static final int abc_text_cursor_mtrl_alpha = 2130837557;
	public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
	public static final int abc_textfield_default_mtrl_alpha = 2130837559;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
	public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
	public static final int abc_textfield_search_material = 2130837562;
	public static final int default_background = 2130837639;
	/**
	 * splash holds the largest value in the class, 354 above the smallest, 2130837504.
	 */
	public static final int splash = 2130837858;
	public static final int background_dialog = 2130837569;
	public static final int background_login_dialog = 2130837574;
	public static final int background_native_login_activity = 2130837576;
	public static final int background_textbox = 2130837580;
	public static final int banner = 2130837583;
	/**
	 * selector_button_highlighted (2130837766) and selector_button_normal (2130837769) are three
	 * apart, while the other two selector_ values, 2130837775 and 2130837777, are declared much
	 * further down.
	 */
	public static final int selector_button_highlighted = 2130837766;
	public static final int selector_button_normal = 2130837769;
	public static final int shadow7 = 2130837790;
	/**
	 * Each shape_ state set uses consecutive values in the order focused, idle, pressed, with
	 * disabled first when present: 2130837794 to 2130837796 here, 2130837803 to 2130837806 for the
	 * normal set below.
	 */
	public static final int shape_button_highlighted_focused = 2130837794;
	public static final int shape_button_highlighted_idle = 2130837795;
	public static final int shape_button_highlighted_pressed = 2130837796;
	public static final int shape_button_normal_disabled = 2130837803;
	public static final int shape_button_normal_focused = 2130837804;
	public static final int shape_button_normal_idle = 2130837805;
	public static final int shape_button_normal_pressed = 2130837806;
	public static final int shape_current_program_progress = 2130837813;
	public static final int shape_edit_text_disabled = 2130837817;
	public static final int shape_edit_text_focused = 2130837818;
	public static final int shape_edit_text_idle = 2130837819;
	public static final int shape_edit_text_pressed = 2130837820;
	public static final int shape_login_button_normal_disabled = 2130837826;
	public static final int shape_login_button_normal_focused = 2130837827;
	public static final int shape_login_button_normal_idle = 2130837828;
	public static final int shape_login_button_normal_pressed = 2130837829;
	/**
	 * The icon_ and logo_ constants form one unbroken run of 36 values from 2130837704 to
	 * 2130837739, and each name ending in _pressed sits one above its base name, as icon_epg
	 * 2130837710 and icon_epg_pressed 2130837711.
	 */
	public static final int icon_alert = 2130837704;
	public static final int icon_arrow_left = 2130837705;
	public static final int icon_arrow_right = 2130837706;
	public static final int icon_back = 2130837707;
	public static final int icon_comments = 2130837708;
	public static final int icon_down = 2130837709;
	public static final int icon_epg = 2130837710;
	public static final int icon_epg_pressed = 2130837711;
	public static final int icon_fast_forward = 2130837712;
	public static final int icon_forward = 2130837713;
	public static final int icon_home = 2130837714;
	public static final int icon_info = 2130837715;
	public static final int icon_info_pressed = 2130837716;
	public static final int icon_listview = 2130837717;
	public static final int icon_login_key = 2130837718;
	public static final int icon_maximize = 2130837719;
	public static final int icon_minimize = 2130837720;
	public static final int icon_mobile = 2130837721;
	public static final int icon_pause = 2130837722;
	public static final int icon_play = 2130837723;
	public static final int icon_playlist = 2130837724;
	public static final int icon_rewind = 2130837725;
	public static final int icon_rss = 2130837726;
	public static final int icon_rss_pressed = 2130837727;
	public static final int icon_seekbar_thumb = 2130837728;
	public static final int icon_settings = 2130837729;
	public static final int icon_share = 2130837730;
	public static final int icon_share_pressed = 2130837731;
	public static final int icon_stat_default = 2130837732;
	public static final int icon_stats = 2130837733;
	public static final int icon_stats_pressed = 2130837734;
	public static final int icon_stop = 2130837735;
	public static final int icon_up = 2130837736;
	public static final int logo_facebook = 2130837737;
	public static final int logo_twitter = 2130837738;
	public static final int logo_twitter_pressed = 2130837739;
	public static final int selector_edit_text = 2130837775;
	public static final int selector_login_button_normal = 2130837777;
	public static final int common_full_open_on_phone = 2130837608;
	public static final int common_ic_googleplayservices = 2130837609;
	/**
	 * Icon variants take 2130837610 to 2130837621 and the text variants repeat the same suffix
	 * order twelve higher, so common_signin_btn_text_dark (2130837622) is
	 * common_signin_btn_icon_dark plus 12.
	 */
	public static final int common_signin_btn_icon_dark = 2130837610;
	public static final int common_signin_btn_icon_disabled_dark = 2130837611;
	public static final int common_signin_btn_icon_disabled_focus_dark = 2130837612;
	public static final int common_signin_btn_icon_disabled_focus_light = 2130837613;
	public static final int common_signin_btn_icon_disabled_light = 2130837614;
	public static final int common_signin_btn_icon_focus_dark = 2130837615;
	public static final int common_signin_btn_icon_focus_light = 2130837616;
	public static final int common_signin_btn_icon_light = 2130837617;
	public static final int common_signin_btn_icon_normal_dark = 2130837618;
	public static final int common_signin_btn_icon_normal_light = 2130837619;
	public static final int common_signin_btn_icon_pressed_dark = 2130837620;
	public static final int common_signin_btn_icon_pressed_light = 2130837621;
	public static final int common_signin_btn_text_dark = 2130837622;
	public static final int common_signin_btn_text_disabled_dark = 2130837623;
	public static final int common_signin_btn_text_disabled_focus_dark = 2130837624;
	public static final int common_signin_btn_text_disabled_focus_light = 2130837625;
	public static final int common_signin_btn_text_disabled_light = 2130837626;
	public static final int common_signin_btn_text_focus_dark = 2130837627;
	public static final int common_signin_btn_text_focus_light = 2130837628;
	public static final int common_signin_btn_text_light = 2130837629;
	public static final int common_signin_btn_text_normal_dark = 2130837630;
	public static final int common_signin_btn_text_normal_light = 2130837631;
	public static final int common_signin_btn_text_pressed_dark = 2130837632;
	public static final int common_signin_btn_text_pressed_light = 2130837633;
	/**
	 * homescreen_banner, 2130837645, lies between default_background and the ic_plusone_ run by
	 * value, not next to the common_ block it follows.
	 */
	public static final int homescreen_banner = 2130837645;
	/**
	 * A tab between type and name here is ordinary whitespace to the compiler; these four values,
	 * 2130837693 to 2130837696, are consecutive in declaration order.
	 */
	public static final int	ic_plusone_medium_off_client = 2130837693;
	public static final int	ic_plusone_small_off_client = 2130837694;
	public static final int	ic_plusone_standard_off_client = 2130837695;
	public static final int	ic_plusone_tall_off_client = 2130837696;
}
