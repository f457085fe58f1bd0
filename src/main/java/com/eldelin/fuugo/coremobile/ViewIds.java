/*
 * Collects named int identifiers, one public static final field each, in a final class with no
 * methods and no state beyond these fields. The fields come in two kinds. A field given a literal
 * in its declaration is a compile-time constant. A field declared blank gets its single value in
 * the static initializer at the end of the class. That split decides whether a name can serve as a
 * switch case label, and whether a class that reads it copies the value in when it is compiled.
 * The numbers do not follow declaration order.
 */
package com.eldelin.fuugo.coremobile;

public final class ViewIds {
    /**
     * action_bar is a blank final, so its value comes from the static block and not from this
     * line, while its neighbours here are constants. Reading action_bar forces ViewIds to
     * initialize. Reading a constant neighbour does not, because the compiler folds that value
     * into the reading class.
     */
    public static final int action_bar;
    /**
     * The compiler copies a constant field like this one into every class that reads it. A new
     * value here reaches those classes only after they are recompiled, while the blank finals are
     * always read from ViewIds at run time.
     */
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
    /**
     * action_program_guide and action_settings also get adjacent values in the static block,
     * 2131689846 and 2131689847. Nothing in this class depends on that adjacency.
     */
    public static final int action_program_guide;
    public static final int action_settings;
    public static final int activity_chooser_view_content = 2131689530;
    public static final int activity_live_home_main;
    public static final int activity_video_player_middle_area_root;
    public static final int adapter_epg_program_progress;
    /**
     * All the adapter_media_item_* names are blank finals. Their values run from 2131689653 to
     * 2131689665 but not in name order: primary_text gets 2131689654 and secondary_text
     * 2131689653. Only the names, not arithmetic on the numbers, pick out each one.
     */
    public static final int adapter_media_item_boxbackground;
    public static final int adapter_media_item_date_text;
    public static final int adapter_media_item_imageview;
    public static final int adapter_media_item_location_text;
    public static final int adapter_media_item_mask;
    public static final int adapter_media_item_price_text;
    public static final int adapter_media_item_primary_text;
    public static final int adapter_media_item_resize_helper;
    public static final int adapter_media_item_secondary_text;
    public static final int adapter_media_item_state_text;
    public static final int adapter_media_item_tertiary_text;
    public static final int adapter_media_item_textbox_frame;
    public static final int adapter_separator_title;
    /**
     * adjust_height and adjust_width, like every field with a literal here, are constant
     * expressions and may be case labels in a switch over an int. A blank final such as
     * adapter_separator_title may not be, since its value is not known at compile time.
     */
    public static final int adjust_height = 2131689495;
    public static final int adjust_width = 2131689496;
    public static final int advertisement_dock = 2131689623;
    public static final int advertisement_image = 2131689624;
    public static final int alertTitle = 2131689540;
    public static final int always = 2131689497;
    /**
     * arrow_left gets 2131689723 and arrow_right 2131689730 in the static block. The values
     * between them belong to program_* fields, so the pair is not a contiguous range.
     */
    public static final int arrow_left;
    public static final int arrow_right;
    /**
     * art holds 2131689800, while the next constant, beginning, holds 2131689492. The constants
     * are therefore not in numeric order either.
     */
    public static final int art = 2131689800;
    public static final int article_body;
    public static final int article_heading;
    public static final int article_image;
    public static final int article_subheading1;
    public static final int article_subheading2;
    public static final int article_subheading3;
    public static final int authorizeButton;
    public static final int beginning = 2131689492;
    public static final int bigContainer = 2131689793;
    public static final int buttonPanel = 2131689546;
    /**
     * Every button_* field is a blank final. Any matching of an int against them has to use
     * comparisons or a lookup table, because a switch case label must be a constant expression.
     */
    public static final int button_access_restricted;
    public static final int button_buy_now;
    public static final int button_facebook;
    public static final int button_login_now;
    public static final int button_register_now;
    public static final int button_share_chooser;
    public static final int button_twitter;
    public static final int button_unknown_age;
    public static final int button_watch_now;
    public static final int buttons = 2131689804;
    public static final int buttons_holder = 2131689699;
    public static final int buyNowButton;
    /**
     * cancelButton is a constant holding 2131689736. okButton is a blank final that the static
     * block sets to 2131689737, the next integer. Only cancelButton can appear as a switch case
     * label.
     */
    public static final int cancelButton = 2131689736;
    public static final int castMiniController;
    public static final int cast_notification_id = 2131689476;
    public static final int channelBrowsingView;
    public static final int channel_jumping_badge = 2131689777;
    public static final int channel_number_badge;
    public static final int channel_selector;
    public static final int channel_selector_root;
    public static final int channel_stuff;
    public static final int channels;
    public static final int checkbox = 2131689548;
    public static final int collapseActionView = 2131689498;
    public static final int comment_animator_layer;
    public static final int comment_body;
    public static final int comment_image;
    public static final int comment_title;
    public static final int comment_view;
    public static final int contentPanel = 2131689541;
    public static final int controllers = 2131689676;
    public static final int cover_image = 2131689776;
    public static final int currently_playing_video_logo;
    public static final int currently_playing_video_title;
    public static final int curtain;
    public static final int curtain_buttons;
    public static final int curtain_flipper;
    public static final int custom = 2131689545;
    public static final int customPanel = 2131689544;
    public static final int debug_container;
    public static final int debug_text;
    public static final int decor_content_parent = 2131689554;
    public static final int decoration_layer;
    public static final int default_activity_button = 2131689533;
    public static final int default_control_frame = 2131689799;
    public static final int detailsButton;
    public static final int dialog = 2131689502;
    public static final int dialog_background = 2131689749;
    /**
     * The dialog_* names mix both kinds. dialog_background, the dialog_error_* and dialog_simple_*
     * fields and dialog_text_input are constants. dialog_body, dialog_header,
     * dialog_program_progress and dialog_subheader are assigned in the static block.
     */
    public static final int dialog_body;
    public static final int dialog_error_body = 2131689734;
    public static final int dialog_error_details = 2131689735;
    public static final int dialog_error_title = 2131689733;
    public static final int dialog_error_top_spacer = 2131689732;
    public static final int dialog_header;
    public static final int dialog_program_progress;
    public static final int dialog_simple_body = 2131689747;
    public static final int dialog_simple_title = 2131689746;
    public static final int dialog_subheader;
    public static final int dialog_text_input = 2131689748;
    public static final int disableHome = 2131689485;
    public static final int disconnect = 2131689805;
    public static final int dropdown = 2131689503;
    public static final int edit_query = 2131689558;
    /**
     * emptyView holds 2131689707 and is a constant. empty_view is a blank final set to 2131689578.
     * The two names differ only in spelling, so mistyping one as the other still compiles but
     * yields the other number.
     */
    public static final int emptyView = 2131689707;
    public static final int empty_view;
    public static final int end = 2131689493;
    public static final int endText = 2131689680;
    /**
     * Every epg_* field, from epg_button to epg_root, is a blank final. Their values run from
     * 2131689759 to 2131689765 with epg_button apart at 2131689717.
     */
    public static final int epg_button;
    public static final int epg_column_header_image;
    public static final int epg_column_header_text;
    public static final int epg_empty_view;
    public static final int epg_grid;
    public static final int epg_header_root;
    public static final int epg_list;
    public static final int epg_root;
    public static final int episode_description;
    public static final int episode_grid;
    public static final int episode_title;
    public static final int expand_activities_button = 2131689531;
    public static final int expanded_menu = 2131689547;
    public static final int feed_list;
    public static final int flipper_next;
    public static final int flipper_previous;
    public static final int fragment_resizer;
    /**
     * fragment_root is a constant holding 2131689783. fragment_resizer, declared just above, is a
     * blank final set to 2131689592.
     */
    public static final int fragment_root = 2131689783;
    public static final int gallery_empty_view;
    public static final int genre_background;
    public static final int home = 2131689477;
    public static final int homeAsUp = 2131689486;
    public static final int homescreen_scroll_view = 2131689588;
    public static final int horizontal_epg_header;
    public static final int horizontal_epg_navigation;
    public static final int horizontal_epg_selected_day;
    public static final int horizontal_epg_time_slot_indicator;
    public static final int horizontal_epg_view;
    public static final int icon = 2131689535;
    public static final int iconContainer = 2131689700;
    public static final int iconView = 2131689701;
    public static final int ifRoom = 2131689499;
    public static final int image = 2131689532;
    public static final int imageView1;
    public static final int indicator_panel;
    public static final int level1List;
    public static final int level2List;
    public static final int listMode = 2131689482;
    public static final int list_item = 2131689534;
    public static final int liveText = 2131689678;
    public static final int loadingView = 2131689703;
    public static final int loading_wheel = 2131689617;
    public static final int login_button = 2131689778;
    public static final int login_chooser_dock = 2131689750;
    public static final int media_route_control_frame = 2131689798;
    public static final int media_route_list = 2131689794;
    /**
     * media_route_menu_item is a blank final set to 2131689845. The other media_route_* names are
     * constants with values near 2131689794.
     */
    public static final int media_route_menu_item;
    public static final int middle = 2131689494;
    public static final int mini_player_control;
    public static final int movie_description;
    public static final int movie_duration;
    public static final int movie_poster;
    public static final int movie_price;
    public static final int movie_title;
    public static final int movie_year;
    public static final int multiply = 2131689505;
    /**
     * The native_login_* constants hold the seven consecutive values 2131689610 to 2131689616, in
     * an order unlike their names. greetings holds the lowest and help the highest.
     */
    public static final int native_login_error = 2131689615;
    public static final int native_login_greetings = 2131689610;
    public static final int native_login_help = 2131689616;
    public static final int native_login_helpButton = 2131689614;
    public static final int native_login_loginButton = 2131689613;
    public static final int native_login_password = 2131689612;
    public static final int native_login_username = 2131689611;
    public static final int never = 2131689500;
    public static final int none = 2131689487;
    public static final int normal = 2131689483;
    public static final int okButton;
    public static final int pageView = 2131689675;
    public static final int pager;
    public static final int pager_root;
    public static final int pager_title_strip = 2131689619;
    public static final int parentPanel = 2131689537;
    public static final int pin;
    public static final int playButton;
    public static final int playFromBeginningButton;
    public static final int playPauseView = 2131689702;
    public static final int play_pause = 2131689801;
    public static final int playback_controls_fragment = 2131689808;
    /**
     * Among the player_control_* names only player_control_play_pause_button and
     * player_control_text_separator are constants. player_control itself and the rest are blank
     * finals. Their static-block values fall between 2131689809 and 2131689833, except
     * player_control at 2131689593.
     */
    public static final int player_control;
    public static final int player_control_button_panel;
    public static final int player_control_channel_selector_button;
    public static final int player_control_duration;
    public static final int player_control_elapsed_time;
    public static final int player_control_epg_button;
    public static final int player_control_fast_forward_button;
    public static final int player_control_panel;
    /**
     * player_control_play_pause_button is a constant holding 2131689826.
     * player_control_toggle_play_pause_button is a blank final set to 2131689811. The two names
     * hold different values, and only the first can be a switch case label.
     */
    public static final int player_control_play_pause_button = 2131689826;
    public static final int player_control_quality_selector;
    public static final int player_control_rewind_button;
    public static final int player_control_seek_bar;
    /**
     * player_control_seek_bar2 gets 2131689824 in the static block, ten more than
     * player_control_seek_bar at 2131689814. The numeric suffix in the name matches nothing in the
     * values.
     */
    public static final int player_control_seek_bar2;
    public static final int player_control_seek_bar_root;
    public static final int player_control_show_epg_button;
    public static final int player_control_text_separator = 2131689827;
    public static final int player_control_time_text_panel;
    public static final int player_control_toggle_comments_button;
    public static final int player_control_toggle_play_pause_button;
    public static final int player_control_toggle_view_mode_button;
    public static final int player_control_touch_area;
    public static final int player_control_video_selector_button;
    public static final int product_image;
    public static final int product_location_text;
    public static final int product_onair_text;
    public static final int program_description;
    public static final int program_duration;
    public static final int program_duration_title;
    public static final int program_image;
    public static final int program_info;
    public static final int program_progress;
    public static final int program_start_time;
    public static final int program_start_time_title;
    public static final int program_title;
    public static final int progressBar1 = 2131689684;
    public static final int progress_circular = 2131689478;
    public static final int progress_horizontal = 2131689479;
    public static final int progress_wheel;
    public static final int purchase_info;
    public static final int quality_high;
    public static final int quality_low;
    public static final int radio = 2131689550;
    public static final int removeView = 2131689708;
    public static final int result_frame;
    public static final int result_grid;
    public static final int result_grid_frame;
    public static final int route_name = 2131689796;
    public static final int screen = 2131689506;
    public static final int scrollView = 2131689542;
    public static final int search_badge = 2131689560;
    public static final int search_bar = 2131689559;
    /**
     * search_button sits among constant search_* fields but is a blank final. The static block
     * sets it to 2131689561, between search_badge at 2131689560 and search_edit_frame at
     * 2131689562. search_keyword and search_list are blank finals as well.
     */
    public static final int search_button;
    public static final int search_close_btn = 2131689566;
    public static final int search_edit_frame = 2131689562;
    public static final int search_go_btn = 2131689568;
    public static final int search_keyword;
    public static final int search_list;
    public static final int search_mag_icon = 2131689563;
    public static final int search_plate = 2131689564;
    public static final int search_src_text = 2131689565;
    public static final int search_voice_btn = 2131689569;
    public static final int season_list;
    public static final int season_list_empty_view;
    public static final int section_flipper;
    public static final int section_frame = 2131689784;
    /**
     * section_frame and section_grid are constants. section_flipper, section_gallery,
     * section_gallery_content_root and section_root are blank finals.
     */
    public static final int section_gallery;
    public static final int section_gallery_content_root;
    public static final int section_grid = 2131689785;
    public static final int section_root;
    public static final int seekBar1 = 2131689681;
    public static final int select_dialog_listview = 2131689570;
    public static final int settings = 2131689797;
    public static final int settings_button;
    public static final int shortcut = 2131689549;
    public static final int showCustom = 2131689488;
    public static final int showHome = 2131689489;
    public static final int showTitle = 2131689490;
    public static final int show_cover;
    public static final int show_description;
    public static final int show_epg_button;
    public static final int show_level1_button;
    public static final int show_level2_button;
    public static final int show_title;
    public static final int sku_description;
    public static final int sku_price;
    public static final int sku_title;
    public static final int split_action_bar = 2131689480;
    public static final int src_atop = 2131689507;
    public static final int src_in = 2131689508;
    public static final int src_over = 2131689509;
    public static final int startAuthorizationButton;
    public static final int startText = 2131689679;
    public static final int stop = 2131689806;
    public static final int subTitleView = 2131689706;
    public static final int submit_area = 2131689567;
    public static final int subtitle = 2131689803;
    public static final int tabMode = 2131689484;
    public static final int tableLayout;
    public static final int tableLayout_nav_left_button;
    public static final int tableLayout_nav_right_button;
    public static final int textContainer = 2131689704;
    public static final int textSpacerNoButtons = 2131689543;
    /**
     * textView, textView1 and textView2 are all blank finals. textView gets 2131689835 while
     * textView1 and textView2 get 2131689682 and 2131689683, so the unnumbered name is not next to
     * the numbered ones.
     */
    public static final int textView;
    public static final int textView1;
    public static final int textView2;
    public static final int text_wrapper = 2131689802;
    public static final int texts = 2131689685;
    public static final int time_indicator;
    public static final int title = 2131689536;
    public static final int titleView = 2131689705;
    public static final int title_bar = 2131689795;
    public static final int title_frame = 2131689581;
    public static final int title_template = 2131689539;
    public static final int topPanel = 2131689538;
    public static final int tv_info_view;
    public static final int tv_launcher_action_bar;
    public static final int tv_launcher_background;
    /**
     * tv_launcher_banner is the only constant among the tv_launcher_* names. Its value,
     * 2131689651, lies inside the 2131689648 to 2131689652 run that the static block gives the
     * others.
     */
    public static final int tv_launcher_banner = 2131689651;
    public static final int tv_launcher_button_panel;
    public static final int tv_launcher_promo_root;
    public static final int up = 2131689481;
    public static final int useLogo = 2131689491;
    public static final int verifyButton;
    /**
     * videoView is a constant holding 2131689807. video_frame_videoview is a blank final set to
     * 2131689767, a different value despite the similar name.
     */
    public static final int videoView = 2131689807;
    public static final int video_description;
    public static final int video_fragment_dock;
    public static final int video_frame;
    public static final int video_frame_loading_screen_root;
    public static final int video_frame_textview;
    public static final int video_frame_videoview;
    public static final int video_info_body;
    public static final int video_info_header;
    public static final int video_info_image;
    public static final int video_info_root;
    public static final int video_info_sub_header_1;
    public static final int video_info_sub_header_2;
    public static final int video_info_sub_header_3;
    public static final int video_player_action_bar;
    public static final int video_player_comments_button;
    public static final int video_player_epg_button;
    public static final int video_player_info_button;
    public static final int video_player_loading_screen_root;
    public static final int video_player_progressbar;
    public static final int video_player_rss_button;
    public static final int video_player_share_button;
    public static final int video_player_stats_button;
    public static final int video_player_web_button;
    public static final int video_selector;
    public static final int video_selector_fullscreen;
    public static final int video_selector_list;
    public static final int video_title;
    public static final int webview;
    public static final int webview_container;
    public static final int withText = 2131689501;
    public static final int wrap_content = 2131689504;

    static {
        // The static block assigns each blank final declared above. The compiler rejects the class
        // if a blank final is still unassigned at the end of the block, or if a line assigns it a
        // second time. A field added without an initializer therefore needs its own line here. The
        // block runs once, when ViewIds is initialized, for example on the first read of a blank
        // final. No assignment reads another field, so the order of these lines has no effect.
        action_bar = 2131689556;
        action_program_guide = 2131689846;
        action_settings = 2131689847;
        activity_live_home_main = 2131689590;
        activity_video_player_middle_area_root = 2131689591;
        adapter_epg_program_progress = 2131689656;
        adapter_media_item_boxbackground = 2131689664;
        adapter_media_item_date_text = 2131689661;
        adapter_media_item_imageview = 2131689657;
        adapter_media_item_location_text = 2131689659;
        adapter_media_item_mask = 2131689665;
        adapter_media_item_price_text = 2131689663;
        adapter_media_item_primary_text = 2131689654;
        adapter_media_item_resize_helper = 2131689658;
        adapter_media_item_secondary_text = 2131689653;
        adapter_media_item_state_text = 2131689662;
        adapter_media_item_tertiary_text = 2131689655;
        adapter_media_item_textbox_frame = 2131689660;
        adapter_separator_title = 2131689674;
        arrow_left = 2131689723;
        arrow_right = 2131689730;
        article_body = 2131689775;
        article_heading = 2131689770;
        article_image = 2131689774;
        article_subheading1 = 2131689771;
        article_subheading2 = 2131689772;
        article_subheading3 = 2131689773;
        authorizeButton = 2131689572;
        button_access_restricted = 2131689643;
        button_buy_now = 2131689640;
        button_facebook = 2131689607;
        button_login_now = 2131689639;
        button_register_now = 2131689638;
        button_share_chooser = 2131689608;
        button_twitter = 2131689606;
        button_unknown_age = 2131689642;
        button_watch_now = 2131689641;
        buyNowButton = 2131689673;
        castMiniController = 2131689574;
        channelBrowsingView = 2131689716;
        channel_number_badge = 2131689719;
        channel_selector = 2131689712;
        channel_selector_root = 2131689711;
        channel_stuff = 2131689720;
        channels = 2131689743;
        comment_animator_layer = 2131689695;
        comment_body = 2131689698;
        comment_image = 2131689696;
        comment_title = 2131689697;
        comment_view = 2131689782;
        currently_playing_video_logo = 2131689596;
        currently_playing_video_title = 2131689597;
        curtain = 2131689622;
        curtain_buttons = 2131689822;
        curtain_flipper = 2131689823;
        debug_container = 2131689709;
        debug_text = 2131689710;
        // decoration_layer's 2131689837 falls between tableLayout_nav_left_button at 2131689836
        // and tableLayout_nav_right_button at 2131689838. Those two are not consecutive integers.
        decoration_layer = 2131689837;
        detailsButton = 2131689672;
        dialog_body = 2131689754;
        dialog_header = 2131689753;
        dialog_program_progress = 2131689752;
        dialog_subheader = 2131689751;
        empty_view = 2131689578;
        epg_button = 2131689717;
        epg_column_header_image = 2131689759;
        epg_column_header_text = 2131689760;
        epg_empty_view = 2131689762;
        epg_grid = 2131689764;
        epg_header_root = 2131689763;
        epg_list = 2131689761;
        epg_root = 2131689765;
        episode_description = 2131689586;
        episode_grid = 2131689587;
        episode_title = 2131689585;
        feed_list = 2131689787;
        flipper_next = 2131689599;
        flipper_previous = 2131689598;
        fragment_resizer = 2131689592;
        gallery_empty_view = 2131689635;
        genre_background = 2131689644;
        horizontal_epg_header = 2131689738;
        horizontal_epg_navigation = 2131689742;
        horizontal_epg_selected_day = 2131689740;
        horizontal_epg_time_slot_indicator = 2131689741;
        horizontal_epg_view = 2131689739;
        imageView1 = 2131689677;
        indicator_panel = 2131689839;
        level1List = 2131689713;
        level2List = 2131689715;
        media_route_menu_item = 2131689845;
        mini_player_control = 2131689595;
        movie_description = 2131689609;
        movie_duration = 2131689603;
        movie_poster = 2131689601;
        movie_price = 2131689605;
        movie_title = 2131689602;
        movie_year = 2131689604;
        okButton = 2131689737;
        pager = 2131689618;
        pager_root = 2131689744;
        pin = 2131689571;
        playButton = 2131689755;
        playFromBeginningButton = 2131689756;
        player_control = 2131689593;
        player_control_button_panel = 2131689816;
        player_control_channel_selector_button = 2131689830;
        player_control_duration = 2131689815;
        player_control_elapsed_time = 2131689813;
        player_control_epg_button = 2131689831;
        player_control_fast_forward_button = 2131689829;
        player_control_panel = 2131689810;
        player_control_quality_selector = 2131689819;
        player_control_rewind_button = 2131689828;
        player_control_seek_bar = 2131689814;
        player_control_seek_bar2 = 2131689824;
        player_control_seek_bar_root = 2131689812;
        player_control_show_epg_button = 2131689818;
        player_control_time_text_panel = 2131689825;
        player_control_toggle_comments_button = 2131689833;
        player_control_toggle_play_pause_button = 2131689811;
        player_control_toggle_view_mode_button = 2131689817;
        player_control_touch_area = 2131689809;
        player_control_video_selector_button = 2131689832;
        product_image = 2131689666;
        product_location_text = 2131689636;
        product_onair_text = 2131689637;
        program_description = 2131689725;
        program_duration = 2131689727;
        program_duration_title = 2131689726;
        program_image = 2131689722;
        program_info = 2131689721;
        program_progress = 2131689731;
        program_start_time = 2131689729;
        program_start_time_title = 2131689728;
        program_title = 2131689724;
        progress_wheel = 2131689788;
        purchase_info = 2131689669;
        // quality_high and quality_low get 2131689820 and 2131689821, the two integers just after
        // player_control_quality_selector at 2131689819.
        quality_high = 2131689820;
        quality_low = 2131689821;
        result_frame = 2131689576;
        result_grid = 2131689577;
        result_grid_frame = 2131689645;
        search_button = 2131689561;
        search_keyword = 2131689786;
        search_list = 2131689575;
        season_list = 2131689579;
        season_list_empty_view = 2131689580;
        section_flipper = 2131689594;
        section_gallery = 2131689634;
        section_gallery_content_root = 2131689633;
        section_root = 2131689589;
        settings_button = 2131689718;
        show_cover = 2131689582;
        show_description = 2131689584;
        show_epg_button = 2131689600;
        show_level1_button = 2131689714;
        show_level2_button = 2131689687;
        show_title = 2131689583;
        sku_description = 2131689670;
        sku_price = 2131689668;
        sku_title = 2131689667;
        startAuthorizationButton = 2131689789;
        // tableLayout, textView and tableLayout_nav_left_button hold the consecutive values
        // 2131689834 to 2131689836. The neighbouring assignments here, however, follow names and
        // not values.
        tableLayout = 2131689834;
        tableLayout_nav_left_button = 2131689836;
        tableLayout_nav_right_button = 2131689838;
        textView = 2131689835;
        textView1 = 2131689682;
        textView2 = 2131689683;
        time_indicator = 2131689745;
        tv_info_view = 2131689781;
        tv_launcher_action_bar = 2131689649;
        tv_launcher_background = 2131689648;
        tv_launcher_button_panel = 2131689650;
        tv_launcher_promo_root = 2131689652;
        verifyButton = 2131689671;
        video_description = 2131689758;
        video_fragment_dock = 2131689621;
        video_frame = 2131689766;
        video_frame_loading_screen_root = 2131689768;
        video_frame_textview = 2131689769;
        video_frame_videoview = 2131689767;
        video_info_body = 2131689647;
        video_info_header = 2131689646;
        // video_info_image and video_info_sub_header_1 to _3 hold 2131689841 to 2131689844.
        // video_info_root, video_info_header and video_info_body lie elsewhere, at 2131689790,
        // 2131689646 and 2131689647.
        video_info_image = 2131689841;
        video_info_root = 2131689790;
        video_info_sub_header_1 = 2131689842;
        video_info_sub_header_2 = 2131689843;
        video_info_sub_header_3 = 2131689844;
        video_player_action_bar = 2131689625;
        video_player_comments_button = 2131689628;
        video_player_epg_button = 2131689627;
        video_player_info_button = 2131689626;
        video_player_loading_screen_root = 2131689779;
        video_player_progressbar = 2131689780;
        video_player_rss_button = 2131689631;
        video_player_share_button = 2131689629;
        video_player_stats_button = 2131689630;
        video_player_web_button = 2131689632;
        video_selector = 2131689620;
        video_selector_fullscreen = 2131689791;
        video_selector_list = 2131689686;
        video_title = 2131689757;
        // webview is set to 2131689573 and webview_container to 2131689840. Like the other pairs
        // in this block, a shared name prefix does not put the values near each other.
        webview = 2131689573;
        webview_container = 2131689840;
    }
}
