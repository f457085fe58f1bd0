/*
 * Declares 102 public int constants that callers read by name, with no methods, no state and no
 * order of use. No two share a value, so they can appear together as case labels in one switch,
 * and each value is copied into reading classes at compile time, so those must be rebuilt after a
 * change. The first block is sorted by name in character order, not by value, and a second,
 * shorter block after it is grouped by prefix.
 */
package com.eldelin.fuugo.core;

public final class ViewIds {
	/**
	 * Values in the sorted block jump around, action_bar being 2131689556 while the next line is
	 * 2131689472, so a value's position says nothing about its neighbours.
	 */
	public static final int action_bar = 2131689556;
	/**
	 * Smallest value in the class.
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
	/**
	 * One below action_mode_bar, and 2131689551 to 2131689557 are all taken by action bar and
	 * decor names scattered through the sorted list.
	 */
	public static final int action_mode_bar_stub = 2131689552;
	public static final int action_mode_close_button = 2131689529;
	public static final int activity_chooser_view_content = 2131689530;
	public static final int adjust_height = 2131689495;
	public static final int adjust_width = 2131689496;
	public static final int alertTitle = 2131689540;
	public static final int always = 2131689497;
	public static final int beginning = 2131689492;
	public static final int buttonPanel = 2131689546;
	/**
	 * Paired with okButton at the next value, 2131689737; both follow the dialog_error_ names,
	 * which take 2131689732 to 2131689735 from top_spacer through details.
	 */
	public static final int cancelButton = 2131689736;
	public static final int checkbox = 2131689548;
	public static final int collapseActionView = 2131689498;
	public static final int contentPanel = 2131689541;
	public static final int custom = 2131689545;
	public static final int customPanel = 2131689544;
	public static final int decor_content_parent = 2131689554;
	public static final int default_activity_button = 2131689533;
	public static final int detailsButton = 2131689672;
	public static final int dialog = 2131689502;
	/**
	 * dialog_simple_title, dialog_simple_body, dialog_text_input, this constant and
	 * login_chooser_dock form the run 2131689746 to 2131689750 in that value order, which differs
	 * from their name order.
	 */
	public static final int dialog_background = 2131689749;
	public static final int dialog_error_body = 2131689734;
	public static final int dialog_error_details = 2131689735;
	public static final int dialog_error_title = 2131689733;
	public static final int dialog_error_top_spacer = 2131689732;
	public static final int dialog_simple_body = 2131689747;
	public static final int dialog_simple_title = 2131689746;
	public static final int dialog_text_input = 2131689748;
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
	/**
	 * Largest value in the class, well past the run ending at login_chooser_dock, 2131689750.
	 */
	public static final int login_button = 2131689778;
	public static final int login_chooser_dock = 2131689750;
	public static final int middle = 2131689494;
	public static final int multiply = 2131689505;
	public static final int never = 2131689500;
	public static final int none = 2131689487;
	public static final int normal = 2131689483;
	public static final int okButton = 2131689737;
	public static final int parentPanel = 2131689537;
	public static final int progress_circular = 2131689478;
	public static final int progress_horizontal = 2131689479;
	public static final int radio = 2131689550;
	public static final int screen = 2131689506;
	public static final int scrollView = 2131689542;
	/**
	 * The search_ names fill 2131689559 to 2131689569 with no gap, in value order bar, badge,
	 * button, edit_frame, mag_icon, plate, src_text, close_btn, go_btn, voice_btn, with
	 * submit_area taking 2131689567 between close_btn and go_btn.
	 */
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
	
	/**
	 * This block runs 2131689610 to 2131689617 without gaps; username through error take
	 * 2131689611 to 2131689615 in the order declared.
	 */
	public static final int native_login_username = 2131689611;
	public static final int native_login_password = 2131689612;
	public static final int native_login_loginButton = 2131689613;
	public static final int native_login_helpButton = 2131689614;
	public static final int native_login_error = 2131689615;
	
	public static final int loading_wheel = 2131689617;
	/**
	 * Declared after loading_wheel yet holds the lowest value of the block, and native_login_help
	 * below takes 2131689616, just under loading_wheel.
	 */
	public static final int native_login_greetings = 2131689610;
	public static final int native_login_help = 2131689616;
}
