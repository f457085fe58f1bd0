/*
 * Gives each name an int value that other code refers to by name instead of a literal number.
 * Nothing is computed at run time apart from the static block at the end. Most fields get a
 * literal where they are declared, which makes them compile-time constants that the compiler
 * copies into the calling classes. A smaller set of blank finals gets its values in the static
 * initializer instead, so those are read from this class after it has been initialized. Taken in
 * declaration order, all values rise strictly, so no two fields share a value, and a few runs of
 * numbers are skipped.
 */
package com.eldelin.fuugo.coremobile;

/**
 * Resource ids of the drawables in this package.
 */
public final class Drawables
{
    /**
     * The count starts at 2130837504 and goes up by one per field, so abc_btn_borderless_material
     * on the next line is 2130837505. Each field with a literal initializer is a constant
     * variable, so other classes compile the number into their own code. A change here reaches
     * them only once they are recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha    = 2130837504;
    public static final int abc_btn_borderless_material     = 2130837505;
    public static final int abc_btn_check_material          = 2130837506;
    /**
     * The _000 and _015 pairs for check, radio and, further down, switch hold adjacent values,
     * here 2130837507 and 2130837508. A name inserted between them would force every later value
     * to shift by one to keep the ascending order.
     */
    public static final int abc_btn_check_to_on_mtrl_000    = 2130837507;
    public static final int abc_btn_check_to_on_mtrl_015    = 2130837508;
    public static final int abc_btn_default_mtrl_shape      = 2130837509;
    public static final int abc_btn_radio_material          = 2130837510;
    public static final int abc_btn_radio_to_on_mtrl_000    = 2130837511;
    public static final int abc_btn_radio_to_on_mtrl_015    = 2130837512;
    /**
     * The wrapped layout is only a line break inside an ordinary constant initializer. The field
     * is still a compile-time constant, unlike the blank finals that are filled in by the static
     * block.
     */
    public static final int abc_btn_rating_star_off_mtrl_alpha
                                                            = 2130837513;
    public static final int abc_btn_rating_star_on_mtrl_alpha
                                                            = 2130837514;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
    public static final int abc_cab_background_internal_bg  = 2130837517;
    public static final int abc_cab_background_top_material = 2130837518;
    public static final int abc_cab_background_top_mtrl_alpha
                                                            = 2130837519;
    public static final int abc_dialog_material_background_dark
                                                            = 2130837520;
    public static final int abc_dialog_material_background_light
                                                            = 2130837521;
    public static final int abc_edit_text_material          = 2130837522;
    public static final int abc_ic_ab_back_mtrl_am_alpha    = 2130837523;
    public static final int abc_ic_clear_mtrl_alpha         = 2130837524;
    public static final int abc_ic_commit_search_api_mtrl_alpha
                                                            = 2130837525;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
    public static final int abc_ic_menu_copy_mtrl_am_alpha  = 2130837527;
    public static final int abc_ic_menu_cut_mtrl_alpha      = 2130837528;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha
                                                            = 2130837529;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
    public static final int abc_ic_menu_selectall_mtrl_alpha
                                                            = 2130837531;
    public static final int abc_ic_menu_share_mtrl_alpha    = 2130837532;
    public static final int abc_ic_search_api_mtrl_alpha    = 2130837533;
    public static final int abc_ic_voice_search_api_mtrl_alpha
                                                            = 2130837534;
    /**
     * Dark and light variants take consecutive slots throughout this run, for example 2130837535
     * and 2130837536 here, and 2130837542 and 2130837543 for the transition pair below.
     */
    public static final int abc_item_background_holo_dark   = 2130837535;
    public static final int abc_item_background_holo_light  = 2130837536;
    public static final int abc_list_divider_mtrl_alpha     = 2130837537;
    public static final int abc_list_focused_holo           = 2130837538;
    public static final int abc_list_longpressed_holo       = 2130837539;
    public static final int abc_list_pressed_holo_dark      = 2130837540;
    public static final int abc_list_pressed_holo_light     = 2130837541;
    public static final int abc_list_selector_background_transition_holo_dark
                                                            = 2130837542;
    public static final int abc_list_selector_background_transition_holo_light
                                                            = 2130837543;
    public static final int abc_list_selector_disabled_holo_dark
                                                            = 2130837544;
    public static final int abc_list_selector_disabled_holo_light
                                                            = 2130837545;
    public static final int abc_list_selector_holo_dark     = 2130837546;
    public static final int abc_list_selector_holo_light    = 2130837547;
    public static final int abc_menu_hardkey_panel_mtrl_mult
                                                            = 2130837548;
    public static final int abc_popup_background_mtrl_mult  = 2130837549;
    public static final int abc_ratingbar_full_material     = 2130837550;
    public static final int abc_spinner_mtrl_am_alpha       = 2130837551;
    public static final int abc_spinner_textfield_background_material
                                                            = 2130837552;
    public static final int abc_switch_thumb_material       = 2130837553;
    public static final int abc_switch_track_mtrl_alpha     = 2130837554;
    public static final int abc_tab_indicator_material      = 2130837555;
    public static final int abc_tab_indicator_mtrl_alpha    = 2130837556;
    public static final int abc_text_cursor_mtrl_alpha      = 2130837557;
    public static final int abc_textfield_activated_mtrl_alpha
                                                            = 2130837558;
    public static final int abc_textfield_default_mtrl_alpha
                                                            = 2130837559;
    public static final int abc_textfield_search_activated_mtrl_alpha
                                                            = 2130837560;
    public static final int abc_textfield_search_default_mtrl_alpha
                                                            = 2130837561;
    public static final int abc_textfield_search_material   = 2130837562;
    /**
     * The abc_ run ends at 2130837562, and this field continues directly at 2130837563, so there
     * is no break between the two groups.
     */
    public static final int actionbar_bg                    = 2130837563;
    public static final int actionbar_bg_gradient_light     = 2130837564;
    public static final int background_actionbar            = 2130837565;
    /**
     * This field has no initializer, so it is a blank final and not a constant variable. It gets
     * 2130837566 in the static block, which fills the slot between 2130837565 above and 2130837567
     * below. Other classes read it from Drawables at run time instead of inlining it, which forces
     * this class to be initialized first. It also cannot be used as a switch case label or an
     * annotation value.
     */
    public static final int background_actionbar_player;
    public static final int background_activity             = 2130837567;
    public static final int background_channel_jumping_badge
                                                            = 2130837568;
    public static final int background_dialog               = 2130837569;
    public static final int background_genre_selector       = 2130837570;
    public static final int background_horizontal_epg       = 2130837571;
    public static final int background_horizontal_epg_pager = 2130837572;
    public static final int background_image_border         = 2130837573;
    public static final int background_login_dialog         = 2130837574;
    /**
     * The static block sets this to 2130837575, the value between background_login_dialog at
     * 2130837574 and the next line at 2130837576.
     */
    public static final int background_mini_player_frame;
    public static final int background_native_login_activity
                                                            = 2130837576;
    public static final int background_player_control_curtain
                                                            = 2130837577;
    /**
     * Its static-block value, 2130837578, keeps the count unbroken from 2130837577 to 2130837579.
     */
    public static final int background_player_control_video_selector;
    public static final int background_section              = 2130837579;
    public static final int background_textbox              = 2130837580;
    public static final int background_tv_player_bottom     = 2130837581;
    public static final int background_tv_player_top        = 2130837582;
    /**
     * The static block gives banner 2130837583, one above background_tv_player_top (2130837582)
     * and one below cast_ic_notification_0 (2130837584).
     */
    public static final int banner;
    public static final int cast_ic_notification_0          = 2130837584;
    public static final int cast_ic_notification_1          = 2130837585;
    public static final int cast_ic_notification_2          = 2130837586;
    public static final int cast_ic_notification_connecting = 2130837587;
    public static final int cast_ic_notification_on         = 2130837588;
    /**
     * This field, at 2130837589, is the last value before a jump. No field in this class holds
     * 2130837590 through 2130837607, so adding an offset to a neighbouring constant does not
     * reliably give another field's value.
     */
    public static final int cast_player_bg_gradient_light   = 2130837589;
    /**
     * Numbering resumes here at 2130837608, which is 19 above the previous line.
     */
    public static final int common_full_open_on_phone       = 2130837608;
    public static final int common_ic_googleplayservices    = 2130837609;
    /**
     * The common_signin_btn_icon_ and common_signin_btn_text_ groups each have twelve entries:
     * dark and light forms of a base entry and of the disabled, disabled_focus, focus, normal and
     * pressed states. Together they run without a break from 2130837610 to 2130837633.
     */
    public static final int common_signin_btn_icon_dark     = 2130837610;
    public static final int common_signin_btn_icon_disabled_dark
                                                            = 2130837611;
    public static final int common_signin_btn_icon_disabled_focus_dark
                                                            = 2130837612;
    public static final int common_signin_btn_icon_disabled_focus_light
                                                            = 2130837613;
    public static final int common_signin_btn_icon_disabled_light
                                                            = 2130837614;
    public static final int common_signin_btn_icon_focus_dark
                                                            = 2130837615;
    public static final int common_signin_btn_icon_focus_light
                                                            = 2130837616;
    public static final int common_signin_btn_icon_light    = 2130837617;
    public static final int common_signin_btn_icon_normal_dark
                                                            = 2130837618;
    public static final int common_signin_btn_icon_normal_light
                                                            = 2130837619;
    public static final int common_signin_btn_icon_pressed_dark
                                                            = 2130837620;
    public static final int common_signin_btn_icon_pressed_light
                                                            = 2130837621;
    public static final int common_signin_btn_text_dark     = 2130837622;
    public static final int common_signin_btn_text_disabled_dark
                                                            = 2130837623;
    public static final int common_signin_btn_text_disabled_focus_dark
                                                            = 2130837624;
    public static final int common_signin_btn_text_disabled_focus_light
                                                            = 2130837625;
    public static final int common_signin_btn_text_disabled_light
                                                            = 2130837626;
    public static final int common_signin_btn_text_focus_dark
                                                            = 2130837627;
    public static final int common_signin_btn_text_focus_light
                                                            = 2130837628;
    public static final int common_signin_btn_text_light    = 2130837629;
    public static final int common_signin_btn_text_normal_dark
                                                            = 2130837630;
    public static final int common_signin_btn_text_normal_light
                                                            = 2130837631;
    public static final int common_signin_btn_text_pressed_dark
                                                            = 2130837632;
    public static final int common_signin_btn_text_pressed_light
                                                            = 2130837633;
    /**
     * decoration and its four variants take 2130837634 to 2130837638. The next value, 2130837639,
     * belongs to the blank final default_background.
     */
    public static final int decoration                      = 2130837634;
    public static final int decoration_16_to_9_l1           = 2130837635;
    public static final int decoration_16_to_9_l7           = 2130837636;
    public static final int decoration_4_to_3_l1            = 2130837637;
    public static final int decoration_product_badge        = 2130837638;
    /**
     * The static block sets this to 2130837639. Reading this field triggers initialization of
     * Drawables, while default_video on the next line is inlined into its callers by the compiler.
     */
    public static final int default_background;
    public static final int default_video                   = 2130837640;
    public static final int drawer_shadow                   = 2130837641;
    public static final int dummy_album_art                 = 2130837642;
    public static final int dummy_album_art_large           = 2130837643;
    public static final int dummy_album_art_small           = 2130837644;
    public static final int homescreen_banner               = 2130837645;
    /**
     * The ic_av_ entries group pause, play and stop with dark, light, over-video and small
     * variants. Their values run without a break from 2130837646 to 2130837663.
     */
    public static final int ic_av_close_sm_dark             = 2130837646;
    public static final int ic_av_pause                     = 2130837647;
    public static final int ic_av_pause_dark                = 2130837648;
    public static final int ic_av_pause_light               = 2130837649;
    public static final int ic_av_pause_over_video          = 2130837650;
    public static final int ic_av_pause_over_video_large    = 2130837651;
    public static final int ic_av_pause_sm_dark             = 2130837652;
    public static final int ic_av_play                      = 2130837653;
    public static final int ic_av_play_dark                 = 2130837654;
    public static final int ic_av_play_light                = 2130837655;
    public static final int ic_av_play_over_video           = 2130837656;
    public static final int ic_av_play_over_video_large     = 2130837657;
    public static final int ic_av_play_sm_dark              = 2130837658;
    public static final int ic_av_stop                      = 2130837659;
    public static final int ic_av_stop_dark                 = 2130837660;
    public static final int ic_av_stop_light                = 2130837661;
    public static final int ic_av_stop_sm_dark              = 2130837662;
    public static final int ic_av_stop_sm_light             = 2130837663;
    /**
     * The ic_cast_ entries, from dark through the numbered on states, take 2130837664 to
     * 2130837671. They are followed directly by the volume pair at 2130837672 and 2130837673.
     */
    public static final int ic_cast_dark                    = 2130837664;
    public static final int ic_cast_disabled_light          = 2130837665;
    public static final int ic_cast_light                   = 2130837666;
    public static final int ic_cast_off_light               = 2130837667;
    public static final int ic_cast_on_0_light              = 2130837668;
    public static final int ic_cast_on_1_light              = 2130837669;
    public static final int ic_cast_on_2_light              = 2130837670;
    public static final int ic_cast_on_light                = 2130837671;
    public static final int ic_device_access_volume_muted   = 2130837672;
    public static final int ic_device_access_volume_on      = 2130837673;
    public static final int ic_maximize                     = 2130837674;
    public static final int ic_media_pause                  = 2130837675;
    public static final int ic_media_play                   = 2130837676;
    /**
     * The ic_media_route_ mono_dark entries run from 2130837677 to 2130837682. The numbered on
     * states sit before the plain on state because the list is in name order.
     */
    public static final int ic_media_route_disabled_mono_dark
                                                            = 2130837677;
    public static final int ic_media_route_off_mono_dark    = 2130837678;
    public static final int ic_media_route_on_0_mono_dark   = 2130837679;
    public static final int ic_media_route_on_1_mono_dark   = 2130837680;
    public static final int ic_media_route_on_2_mono_dark   = 2130837681;
    public static final int ic_media_route_on_mono_dark     = 2130837682;
    public static final int ic_mini_controller_pause        = 2130837683;
    public static final int ic_mini_controller_play         = 2130837684;
    public static final int ic_mini_controller_stop         = 2130837685;
    public static final int ic_minimize                     = 2130837686;
    /**
     * The ic_pause and ic_play trios, each a base name plus dark and light, hold 2130837687 to
     * 2130837692, with pause before play.
     */
    public static final int ic_pause                        = 2130837687;
    public static final int ic_pause_dark                   = 2130837688;
    public static final int ic_pause_light                  = 2130837689;
    public static final int ic_play                         = 2130837690;
    public static final int ic_play_dark                    = 2130837691;
    public static final int ic_play_light                   = 2130837692;
    /**
     * The four plusone sizes are consecutive, from 2130837693 to 2130837696.
     */
    public static final int ic_plusone_medium_off_client    = 2130837693;
    public static final int ic_plusone_small_off_client     = 2130837694;
    public static final int ic_plusone_standard_off_client  = 2130837695;
    public static final int ic_plusone_tall_off_client      = 2130837696;
    public static final int ic_seekbar_thumb                = 2130837697;
    public static final int ic_setting_dark                 = 2130837698;
    public static final int ic_setting_light                = 2130837699;
    public static final int ic_stat_action_democast         = 2130837700;
    public static final int ic_stat_action_notification     = 2130837701;
    public static final int ic_stat_content_remove          = 2130837702;
    public static final int ic_stat_hardware_headphones     = 2130837703;
    public static final int icon_alert                      = 2130837704;
    public static final int icon_arrow_left                 = 2130837705;
    public static final int icon_arrow_right                = 2130837706;
    /**
     * This is a blank final. The static block gives it 2130837707, between icon_arrow_right
     * (2130837706) and icon_comments (2130837708).
     */
    public static final int icon_back;
    public static final int icon_comments                   = 2130837708;
    public static final int icon_down                       = 2130837709;
    /**
     * icon_epg and icon_epg_pressed are both blank finals and get the adjacent values 2130837710
     * and 2130837711. The same pattern repeats for icon_info, icon_rss, icon_share, icon_stats and
     * logo_twitter: a base name and its _pressed form, both set in the static block.
     */
    public static final int icon_epg;
    public static final int icon_epg_pressed;
    public static final int icon_fast_forward               = 2130837712;
    public static final int icon_forward                    = 2130837713;
    public static final int icon_home                       = 2130837714;
    public static final int icon_info;
    public static final int icon_info_pressed;
    public static final int icon_listview                   = 2130837717;
    public static final int icon_login_key                  = 2130837718;
    /**
     * icon_maximize and icon_minimize get 2130837719 and 2130837720 in the static block. This is
     * separate from the inline ic_maximize (2130837674) and ic_minimize (2130837686) above, which
     * hold different values.
     */
    public static final int icon_maximize;
    public static final int icon_minimize;
    public static final int icon_mobile                     = 2130837721;
    /**
     * icon_pause and icon_play, 2130837722 and 2130837723, are blank finals. The ic_pause and
     * ic_play fields above are unrelated constants with their own numbers.
     */
    public static final int icon_pause;
    public static final int icon_play;
    public static final int icon_playlist                   = 2130837724;
    public static final int icon_rewind                     = 2130837725;
    public static final int icon_rss;
    public static final int icon_rss_pressed;
    public static final int icon_seekbar_thumb              = 2130837728;
    public static final int icon_settings                   = 2130837729;
    public static final int icon_share;
    public static final int icon_share_pressed;
    public static final int icon_stat_default               = 2130837732;
    public static final int icon_stats;
    public static final int icon_stats_pressed;
    public static final int icon_stop                       = 2130837735;
    public static final int icon_up                         = 2130837736;
    /**
     * logo_facebook is an inline constant at 2130837737. The two logo_twitter fields after it
     * continue at 2130837738 and 2130837739 through the static block.
     */
    public static final int logo_facebook                   = 2130837737;
    public static final int logo_twitter;
    public static final int logo_twitter_pressed;
    /**
     * The count jumps here from 2130837739 to 2130837749, so no field in this class holds
     * 2130837740 through 2130837748.
     */
    public static final int mini_bg                         = 2130837749;
    public static final int mini_bg_shadow                  = 2130837750;
    public static final int mini_controller_img_placeholder = 2130837751;
    /**
     * The mr_ic_ entries run from 2130837752 to 2130837762, with dark before light in each pair.
     */
    public static final int mr_ic_audio_vol                 = 2130837752;
    public static final int mr_ic_media_route_connecting_mono_dark
                                                            = 2130837753;
    public static final int mr_ic_media_route_connecting_mono_light
                                                            = 2130837754;
    public static final int mr_ic_media_route_mono_dark     = 2130837755;
    public static final int mr_ic_media_route_mono_light    = 2130837756;
    public static final int mr_ic_pause_dark                = 2130837757;
    public static final int mr_ic_pause_light               = 2130837758;
    public static final int mr_ic_play_dark                 = 2130837759;
    public static final int mr_ic_play_light                = 2130837760;
    public static final int mr_ic_settings_dark             = 2130837761;
    public static final int mr_ic_settings_light            = 2130837762;
    public static final int sample_120x90                   = 2130837763;
    public static final int seekbar_progress                = 2130837764;
    /**
     * Eight selector_ fields are blank finals, interleaved with inline ones. This one is
     * 2130837765 from the static block, and selector_button_highlighted on the next line is the
     * inline 2130837766.
     */
    public static final int selector_button_action_bar;
    public static final int selector_button_highlighted     = 2130837766;
    public static final int selector_button_iconized;
    public static final int selector_button_iconized_square = 2130837768;
    public static final int selector_button_normal          = 2130837769;
    public static final int selector_button_text            = 2130837770;
    /**
     * Three blank finals in a row take 2130837771 to 2130837773, all assigned in the static block.
     */
    public static final int selector_catalog_item;
    public static final int selector_channel;
    public static final int selector_channel_hack;
    public static final int selector_curtain_tab            = 2130837774;
    public static final int selector_edit_text              = 2130837775;
    public static final int selector_epg;
    public static final int selector_login_button_normal    = 2130837777;
    public static final int selector_media_item             = 2130837778;
    public static final int selector_media_item_gallery;
    public static final int selector_media_item_masked      = 2130837780;
    public static final int selector_player_button          = 2130837781;
    public static final int selector_program                = 2130837782;
    /**
     * selector_seek_bar_thumb and selector_seekbar_thumb differ only by an underscore, yet they
     * hold different values, 2130837783 and 2130837784, so they cannot be swapped for one another.
     */
    public static final int selector_seek_bar_thumb         = 2130837783;
    public static final int selector_seekbar_thumb          = 2130837784;
    public static final int selector_spinner                = 2130837785;
    public static final int selector_tab                    = 2130837786;
    public static final int selector_text                   = 2130837787;
    public static final int selector_tv_button              = 2130837788;
    public static final int selector_tv_text;
    public static final int shadow7                         = 2130837790;
    /**
     * The values skip from 2130837790 on shadow7 to 2130837794 here, so no field in this class
     * holds 2130837791 through 2130837793.
     */
    public static final int shape_button_highlighted_focused
                                                            = 2130837794;
    /**
     * Within each shape_ group, the focused, idle and pressed states, and disabled where present,
     * take consecutive values in name order. For example, this group runs 2130837794, 2130837795,
     * 2130837796.
     */
    public static final int shape_button_highlighted_idle   = 2130837795;
    public static final int shape_button_highlighted_pressed
                                                            = 2130837796;
    public static final int shape_button_iconized_focused   = 2130837797;
    public static final int shape_button_iconized_idle      = 2130837798;
    /**
     * This is a blank final. The static block gives it 2130837799, between
     * shape_button_iconized_idle (2130837798) and shape_button_iconized_square_focused
     * (2130837800).
     */
    public static final int shape_button_iconized_pressed;
    public static final int shape_button_iconized_square_focused
                                                            = 2130837800;
    public static final int shape_button_iconized_square_idle
                                                            = 2130837801;
    public static final int shape_button_iconized_square_pressed
                                                            = 2130837802;
    public static final int shape_button_normal_disabled    = 2130837803;
    public static final int shape_button_normal_focused     = 2130837804;
    public static final int shape_button_normal_idle        = 2130837805;
    public static final int shape_button_normal_pressed     = 2130837806;
    public static final int shape_catalog_item_focused      = 2130837807;
    public static final int shape_catalog_item_idle         = 2130837808;
    public static final int shape_catalog_item_pressed      = 2130837809;
    public static final int shape_channel_focused           = 2130837810;
    public static final int shape_channel_idle              = 2130837811;
    public static final int shape_channel_pressed           = 2130837812;
    public static final int shape_current_program_progress  = 2130837813;
    public static final int shape_curtain_tab_focused       = 2130837814;
    public static final int shape_curtain_tab_idle          = 2130837815;
    public static final int shape_curtain_tab_pressed       = 2130837816;
    public static final int shape_edit_text_disabled        = 2130837817;
    public static final int shape_edit_text_focused         = 2130837818;
    public static final int shape_edit_text_idle            = 2130837819;
    public static final int shape_edit_text_pressed         = 2130837820;
    public static final int shape_epg_item_focused          = 2130837821;
    public static final int shape_epg_item_idle             = 2130837822;
    public static final int shape_epg_item_pressed          = 2130837823;
    /**
     * The marked and unmarked indicator fields are both blank finals, with the adjacent values
     * 2130837824 and 2130837825.
     */
    public static final int shape_indicator_marked;
    public static final int shape_indicator_unmarked;
    public static final int shape_login_button_normal_disabled
                                                            = 2130837826;
    public static final int shape_login_button_normal_focused
                                                            = 2130837827;
    public static final int shape_login_button_normal_idle  = 2130837828;
    public static final int shape_login_button_normal_pressed
                                                            = 2130837829;
    public static final int shape_media_item_disabled       = 2130837830;
    public static final int shape_media_item_disabled_focused
                                                            = 2130837831;
    /**
     * shape_media_item_focused and shape_media_item_idle (2130837832 and 2130837833) are not
     * adjacent to shape_media_item_pressed (2130837837). The three masked fields (2130837834 to
     * 2130837836) sort between them, because values follow name order rather than grouping by
     * item.
     */
    public static final int shape_media_item_focused;
    public static final int shape_media_item_idle;
    public static final int shape_media_item_masked_focused = 2130837834;
    public static final int shape_media_item_masked_idle    = 2130837835;
    public static final int shape_media_item_masked_pressed = 2130837836;
    public static final int shape_media_item_pressed;
    public static final int shape_player_button_idle        = 2130837838;
    public static final int shape_player_button_pressed     = 2130837839;
    public static final int shape_player_control_seekbar    = 2130837840;
    public static final int shape_program_focused           = 2130837841;
    public static final int shape_program_idle              = 2130837842;
    public static final int shape_program_pressed           = 2130837843;
    public static final int shape_seekbar_thumb_idle        = 2130837844;
    public static final int shape_seekbar_thumb_pressed     = 2130837845;
    public static final int shape_spinner_focused           = 2130837846;
    public static final int shape_spinner_idle              = 2130837847;
    public static final int shape_spinner_pressed           = 2130837848;
    public static final int shape_tab_focused               = 2130837849;
    public static final int shape_tab_idle                  = 2130837850;
    public static final int shape_tab_pressed               = 2130837851;
    public static final int shape_tab_selected              = 2130837852;
    public static final int shape_thumb_focused             = 2130837853;
    public static final int shape_thumb_idle                = 2130837854;
    public static final int shape_thumb_pressed             = 2130837855;
    /**
     * 2130837856 is skipped: shape_thumb_pressed ends at 2130837855 and spinner_idle takes
     * 2130837857.
     */
    public static final int spinner_idle                    = 2130837857;
    public static final int splash                          = 2130837858;
    public static final int text_selector                   = 2130837859;
    public static final int video_placeholder_133x100       = 2130837860;
    /**
     * 2130837861 is the highest value in the class. A new name that sorts after this one would
     * continue from 2130837862.
     */
    public static final int video_placeholder_200x200       = 2130837861;

    /**
     * The static block runs once, when Drawables is initialized. That happens the first time any
     * blank final below is read, but not when an inline constant is read, since its value is
     * already compiled into the caller. Java requires each blank static final to be assigned
     * exactly once here. A field declared without an initializer therefore needs a line in this
     * block, and a missing or repeated assignment is a compile error. None of the assignments
     * reads another, so their order has no effect on the result.
     */
    static
    {
        // The 36 assignments follow the declaration order of their fields, and each value fills
        // the slot its field takes in the ascending sequence. For example, 2130837566 lands
        // between background_actionbar (2130837565) and background_activity (2130837567).
        background_actionbar_player              = 2130837566;
        background_mini_player_frame             = 2130837575;
        background_player_control_video_selector = 2130837578;
        banner                                   = 2130837583;
        default_background                       = 2130837639;
        icon_back                                = 2130837707;
        icon_epg                                 = 2130837710;
        icon_epg_pressed                         = 2130837711;
        icon_info                                = 2130837715;
        icon_info_pressed                        = 2130837716;
        icon_maximize                            = 2130837719;
        icon_minimize                            = 2130837720;
        icon_pause                               = 2130837722;
        icon_play                                = 2130837723;
        icon_rss                                 = 2130837726;
        icon_rss_pressed                         = 2130837727;
        icon_share                               = 2130837730;
        icon_share_pressed                       = 2130837731;
        icon_stats                               = 2130837733;
        icon_stats_pressed                       = 2130837734;
        // The logo_twitter pair, 2130837738 and 2130837739, are the highest values before the jump
        // to mini_bg at 2130837749.
        logo_twitter                             = 2130837738;
        logo_twitter_pressed                     = 2130837739;
        selector_button_action_bar               = 2130837765;
        selector_button_iconized                 = 2130837767;
        selector_catalog_item                    = 2130837771;
        selector_channel                         = 2130837772;
        selector_channel_hack                    = 2130837773;
        selector_epg                             = 2130837776;
        selector_media_item_gallery              = 2130837779;
        selector_tv_text                         = 2130837789;
        shape_button_iconized_pressed            = 2130837799;
        shape_indicator_marked                   = 2130837824;
        shape_indicator_unmarked                 = 2130837825;
        shape_media_item_focused                 = 2130837832;
        shape_media_item_idle                    = 2130837833;
        // The last assignment, 2130837837, sits between shape_media_item_masked_pressed
        // (2130837836) and shape_player_button_idle (2130837838).
        shape_media_item_pressed                 = 2130837837;
    }
}
