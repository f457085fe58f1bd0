/*
 * Gives each name a distinct int ID as a public static final field, so other code can use the name
 * instead of the raw number. Taken in alphabetical order of the names, the values rise by one from
 * 2130968576 to 2130968726, with a few values skipped. Some fields get their literal where they
 * are declared and are compile-time constants. The rest are blank finals that the static
 * initializer fills in once, when the class is first initialized, so their values are read only at
 * run time.
 */
package com.eldelin.fuugo.coremobile;

/**
 * The class is final and has only static fields, so nothing here needs an instance.
 */
public final class LayoutIds {
  /**
   * A field given its literal on its own line, like this one, is a constant expression. The
   * compiler copies the number into any code that reads it, so that code keeps the old number
   * until it is recompiled, and the name can serve as a switch case label.
   */
  public static final int abc_action_bar_title_item = 2130968577;
  public static final int abc_action_bar_up_container = 2130968578;
  public static final int abc_action_bar_view_list_nav_layout = 2130968579;
  public static final int abc_action_menu_item_layout = 2130968580;
  public static final int abc_action_menu_layout = 2130968581;
  public static final int abc_action_mode_bar = 2130968582;
  public static final int abc_action_mode_close_item_material = 2130968583;
  public static final int abc_activity_chooser_view = 2130968584;
  public static final int abc_activity_chooser_view_list_item = 2130968585;
  public static final int abc_alert_dialog_material = 2130968586;
  public static final int abc_dialog_title_material = 2130968587;
  public static final int abc_expanded_menu_layout = 2130968588;
  public static final int abc_list_menu_item_checkbox = 2130968589;
  public static final int abc_list_menu_item_icon = 2130968590;
  public static final int abc_list_menu_item_layout = 2130968591;
  public static final int abc_list_menu_item_radio = 2130968592;
  public static final int abc_popup_menu_item_layout = 2130968593;
  public static final int abc_screen_content_include = 2130968594;
  public static final int abc_screen_simple = 2130968595;
  public static final int abc_screen_simple_overlay_action_mode = 2130968596;
  public static final int abc_screen_toolbar = 2130968597;
  public static final int abc_search_dropdown_item_icons_2line = 2130968598;
  public static final int abc_search_view = 2130968599;
  public static final int abc_select_dialog_material = 2130968600;
  public static final int abc_simple_dropdown_hint = 2130968601;
  /**
   * This is a blank final and the static block below assigns it. It is not a constant expression,
   * so a read goes through the field and first initializes this class, and the name cannot be used
   * as a switch case label.
   */
  public static final int activity_auth;
  public static final int activity_catalog;
  public static final int activity_episodic_picker;
  public static final int activity_home;
  public static final int activity_live_home;
  public static final int activity_movie;
  /**
   * This one is set inline although its neighbours are not. Its 2130968608 falls between
   * activity_movie (2130968607) and activity_player2 (2130968609) in the static block, so a name
   * moved between the two styles must keep its number or two names would share one.
   */
  public static final int activity_native_login = 2130968608;
  public static final int activity_player2;
  public static final int activity_player3;
  public static final int activity_product;
  public static final int activity_shop;
  public static final int activity_splash;
  public static final int activity_tv_catalog_page;
  public static final int activity_tv_launcher;
  public static final int activity_tv_player;
  public static final int activity_webview;
  public static final int activity_youtube_player;
  public static final int adapter_epg;
  public static final int adapter_media_item_alt_1;
  public static final int adapter_media_item_alt_10;
  public static final int adapter_media_item_alt_11;
  public static final int adapter_media_item_alt_12;
  public static final int adapter_media_item_alt_13;
  /**
   * There is no alt_14. Because the numbers follow string order, alt_10 to alt_15 come after alt_1
   * and before alt_2: alt_1 is 2130968620, alt_10 is 2130968621 and alt_2 is 2130968626.
   */
  public static final int adapter_media_item_alt_15;
  public static final int adapter_media_item_alt_2;
  public static final int adapter_media_item_alt_3;
  public static final int adapter_media_item_alt_4;
  public static final int adapter_media_item_alt_5;
  public static final int adapter_media_item_alt_6;
  public static final int adapter_media_item_alt_7;
  public static final int adapter_media_item_alt_8;
  public static final int adapter_media_item_alt_9;
  public static final int adapter_media_item_box;
  public static final int adapter_media_item_masked;
  public static final int adapter_product_badge;
  public static final int adapter_separator;
  public static final int adapter_text;
  public static final int adapter_tv;
  /**
   * This is declared among the a-names but holds the lowest value, 2130968576, because "ab_" sorts
   * before "abc_" (the underscore comes before the letter c).
   */
  public static final int ab_actionview_text;
  public static final int badge_page;
  public static final int button_settings;
  public static final int button_tab_normal;
  public static final int cast_activity = 2130968643;
  public static final int channel_browsing_view = 2130968644;
  /**
   * The values jump from 2130968644 to 2130968648, and no field in this class uses 2130968645 to
   * 2130968647.
   */
  public static final int comment_view = 2130968648;
  public static final int custom_action_bar = 2130968649;
  public static final int custom_checkbox_preference = 2130968650;
  public static final int custom_media_route_controller_controls_dialog = 2130968651;
  public static final int custom_notification = 2130968652;
  public static final int debug_view;
  public static final int dialog_channel_selector;
  public static final int dialog_channel_selector2;
  public static final int dialog_error = 2130968656;
  public static final int dialog_horizontal_epg;
  public static final int dialog_input = 2130968658;
  public static final int dialog_login = 2130968659;
  public static final int dialog_media_item_info;
  public static final int dialog_mini_epg;
  public static final int dialog_simple = 2130968662;
  public static final int dialog_video_selector;
  public static final int drawer_list_item = 2130968664;
  public static final int epg_column_header;
  public static final int epg_mini;
  public static final int epg_page;
  public static final int epg_root;
  public static final int epg_row;
  public static final int fragment_akamai_player;
  public static final int fragment_article;
  public static final int fragment_cast_player;
  /**
   * Its inline 2130968673 sits between fragment_cast_player (2130968672) and
   * fragment_channel_jumping_badge (2130968674), both assigned in the static block.
   */
  public static final int fragment_cast_remote_player = 2130968673;
  public static final int fragment_channel_jumping_badge;
  public static final int fragment_csm_login = 2130968675;
  /**
   * This gets 2130968676 in the static block, and fragment_media_player gets 2130968678, so no
   * field here holds 2130968677.
   */
  public static final int fragment_grid_layout;
  public static final int fragment_media_player;
  public static final int fragment_media_player2;
  public static final int fragment_media_player_tv;
  public static final int fragment_native_player;
  public static final int fragment_native_player_list_selector;
  public static final int fragment_product;
  public static final int fragment_section = 2130968684;
  public static final int fragment_tweet;
  public static final int fragment_webview;
  public static final int fragment_youtube_android_api_player;
  /**
   * The values resume at 2130968694 after fragment_youtube_android_api_player's 2130968687, which
   * leaves 2130968688 to 2130968693 unused in this class.
   */
  public static final int mini_controller = 2130968694;
  public static final int mr_media_route_chooser_dialog = 2130968695;
  public static final int mr_media_route_controller_material_dialog_b = 2130968696;
  public static final int mr_media_route_list_item = 2130968697;
  public static final int page_layout = 2130968698;
  public static final int playback_controls = 2130968699;
  public static final int player_control = 2130968700;
  public static final int player_control2 = 2130968701;
  public static final int player_control_list = 2130968702;
  public static final int player_control_rename_me = 2130968703;
  public static final int player_control_tv = 2130968704;
  public static final int section_ad_table;
  public static final int section_flipper;
  public static final int section_gallery;
  public static final int section_media_item_table;
  public static final int section_view_pager;
  public static final int section_webview;
  public static final int select_dialog_item_material = 2130968711;
  public static final int select_dialog_multichoice_material = 2130968712;
  public static final int select_dialog_singlechoice_material = 2130968713;
  public static final int separator_vertical = 2130968714;
  public static final int spacer_horizontal = 2130968715;
  public static final int spacer_vertical = 2130968716;
  public static final int support_simple_spinner_dropdown_item = 2130968717;
  public static final int tablerow_empty_view;
  public static final int tablerow_placeholder;
  public static final int text_epg_date_indicator;
  public static final int tv_info_view = 2130968721;
  public static final int twitter_view;
  public static final int video_info_view;
  public static final int video_selector_gallery = 2130968724;
  public static final int video_selector_list = 2130968725;
  /**
   * This takes the highest value in the class, 2130968726, in the last line of the static block.
   */
  public static final int web_curtain_view;

  static {
    // The block runs once, at class initialization, and must assign each blank final above exactly
    // once or compilation fails. No assignment reads another field, so the order of the lines does
    // not change any value.
    ab_actionview_text = 2130968576;
    activity_auth = 2130968602;
    activity_catalog = 2130968603;
    activity_episodic_picker = 2130968604;
    activity_home = 2130968605;
    activity_live_home = 2130968606;
    activity_movie = 2130968607;
    // The value is 2130968609, not 2130968608, because 2130968608 belongs to
    // activity_native_login, which is set inline.
    activity_player2 = 2130968609;
    activity_player3 = 2130968610;
    activity_product = 2130968611;
    activity_shop = 2130968612;
    activity_splash = 2130968613;
    activity_tv_catalog_page = 2130968614;
    activity_tv_launcher = 2130968615;
    activity_tv_player = 2130968616;
    activity_webview = 2130968617;
    activity_youtube_player = 2130968618;
    adapter_epg = 2130968619;
    adapter_media_item_alt_1 = 2130968620;
    adapter_media_item_alt_10 = 2130968621;
    adapter_media_item_alt_11 = 2130968622;
    adapter_media_item_alt_12 = 2130968623;
    adapter_media_item_alt_13 = 2130968624;
    adapter_media_item_alt_15 = 2130968625;
    adapter_media_item_alt_2 = 2130968626;
    adapter_media_item_alt_3 = 2130968627;
    adapter_media_item_alt_4 = 2130968628;
    adapter_media_item_alt_5 = 2130968629;
    adapter_media_item_alt_6 = 2130968630;
    adapter_media_item_alt_7 = 2130968631;
    adapter_media_item_alt_8 = 2130968632;
    adapter_media_item_alt_9 = 2130968633;
    adapter_media_item_box = 2130968634;
    adapter_media_item_masked = 2130968635;
    adapter_product_badge = 2130968636;
    adapter_separator = 2130968637;
    adapter_text = 2130968638;
    adapter_tv = 2130968639;
    badge_page = 2130968640;
    button_settings = 2130968641;
    button_tab_normal = 2130968642;
    debug_view = 2130968653;
    dialog_channel_selector = 2130968654;
    dialog_channel_selector2 = 2130968655;
    dialog_horizontal_epg = 2130968657;
    dialog_media_item_info = 2130968660;
    dialog_mini_epg = 2130968661;
    dialog_video_selector = 2130968663;
    epg_column_header = 2130968665;
    epg_mini = 2130968666;
    epg_page = 2130968667;
    epg_root = 2130968668;
    epg_row = 2130968669;
    fragment_akamai_player = 2130968670;
    fragment_article = 2130968671;
    fragment_cast_player = 2130968672;
    fragment_channel_jumping_badge = 2130968674;
    fragment_grid_layout = 2130968676;
    fragment_media_player = 2130968678;
    fragment_media_player2 = 2130968679;
    fragment_media_player_tv = 2130968680;
    fragment_native_player = 2130968681;
    fragment_native_player_list_selector = 2130968682;
    fragment_product = 2130968683;
    fragment_tweet = 2130968685;
    fragment_webview = 2130968686;
    fragment_youtube_android_api_player = 2130968687;
    // The value 2130968705 comes right after player_control_tv's inline 2130968704, so the inline
    // values and the block's values form one sequence.
    section_ad_table = 2130968705;
    section_flipper = 2130968706;
    section_gallery = 2130968707;
    section_media_item_table = 2130968708;
    section_view_pager = 2130968709;
    section_webview = 2130968710;
    tablerow_empty_view = 2130968718;
    tablerow_placeholder = 2130968719;
    text_epg_date_indicator = 2130968720;
    twitter_view = 2130968722;
    video_info_view = 2130968723;
    web_curtain_view = 2130968726;
  }
}
