/*
 * Named int identifiers, each a static final literal, with no methods, no state and no call order.
 * Values rise strictly as the names go in ASCII order, but after one long unbroken run they come
 * in small groups separated by jumps. The span from 2131230767 to 2131231288 holds 522 numbers but
 * far fewer names, so a number inside it does not by itself mean a matching constant exists. Every
 * value here is above every value in AnimatorIds, whose numbers all lie below 2131230767, so the
 * two sets never share a number.
 */
package app.resources;

/**
 * Being abstract, the class cannot be instantiated directly. Each field is a constant variable
 * that javac inlines into the classes reading it, so editing a value here changes nothing in those
 * classes until they are recompiled too.
 */
public abstract class DrawableIds {
  /**
   * This opens the long unbroken run in which the 79 names up to abc_vector_test take 2131230767
   * through 2131230845. Within the run, position counted from 0 equals value minus 2131230767; for
   * example, abc_btn_check_material is 2131230770, which is position 3.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230767;
  public static final int abc_action_bar_item_background_material = 2131230768;
  public static final int abc_btn_borderless_material = 2131230769;
  public static final int abc_btn_check_material = 2131230770;
  public static final int abc_btn_check_material_anim = 2131230771;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230772;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230773;
  public static final int abc_btn_colored_material = 2131230774;
  public static final int abc_btn_default_mtrl_shape = 2131230775;
  public static final int abc_btn_radio_material = 2131230776;
  public static final int abc_btn_radio_material_anim = 2131230777;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230778;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230779;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230780;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230781;
  public static final int abc_cab_background_internal_bg = 2131230782;
  public static final int abc_cab_background_top_material = 2131230783;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230784;
  public static final int abc_control_background_material = 2131230785;
  public static final int abc_dialog_material_background = 2131230786;
  public static final int abc_edit_text_material = 2131230787;
  public static final int abc_ic_ab_back_material = 2131230788;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230789;
  public static final int abc_ic_clear_material = 2131230790;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230791;
  public static final int abc_ic_go_search_api_material = 2131230792;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230793;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230794;
  public static final int abc_ic_menu_overflow_material = 2131230795;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230796;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230797;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230798;
  public static final int abc_ic_search_api_material = 2131230799;
  public static final int abc_ic_voice_search_api_material = 2131230800;
  public static final int abc_item_background_holo_dark = 2131230801;
  public static final int abc_item_background_holo_light = 2131230802;
  public static final int abc_list_divider_material = 2131230803;
  public static final int abc_list_divider_mtrl_alpha = 2131230804;
  public static final int abc_list_focused_holo = 2131230805;
  public static final int abc_list_longpressed_holo = 2131230806;
  public static final int abc_list_pressed_holo_dark = 2131230807;
  public static final int abc_list_pressed_holo_light = 2131230808;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230809;
  public static final int abc_list_selector_background_transition_holo_light = 2131230810;
  public static final int abc_list_selector_disabled_holo_dark = 2131230811;
  public static final int abc_list_selector_disabled_holo_light = 2131230812;
  public static final int abc_list_selector_holo_dark = 2131230813;
  public static final int abc_list_selector_holo_light = 2131230814;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230815;
  public static final int abc_popup_background_mtrl_mult = 2131230816;
  public static final int abc_ratingbar_indicator_material = 2131230817;
  public static final int abc_ratingbar_material = 2131230818;
  public static final int abc_ratingbar_small_material = 2131230819;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230820;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230821;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230822;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230823;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230824;
  public static final int abc_seekbar_thumb_material = 2131230825;
  public static final int abc_seekbar_tick_mark_material = 2131230826;
  public static final int abc_seekbar_track_material = 2131230827;
  public static final int abc_spinner_mtrl_am_alpha = 2131230828;
  public static final int abc_spinner_textfield_background_material = 2131230829;
  public static final int abc_star_black_48dp = 2131230830;
  public static final int abc_star_half_black_48dp = 2131230831;
  public static final int abc_switch_thumb_material = 2131230832;
  public static final int abc_switch_track_mtrl_alpha = 2131230833;
  public static final int abc_tab_indicator_material = 2131230834;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230835;
  public static final int abc_text_cursor_material = 2131230836;
  public static final int abc_text_select_handle_left_mtrl = 2131230837;
  public static final int abc_text_select_handle_middle_mtrl = 2131230838;
  public static final int abc_text_select_handle_right_mtrl = 2131230839;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230840;
  public static final int abc_textfield_default_mtrl_alpha = 2131230841;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230842;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230843;
  public static final int abc_textfield_search_material = 2131230844;
  /**
   * This ends the abc_ run: 2131230845 minus 2131230767 is 78, the position of the 79th name.
   */
  public static final int abc_vector_test = 2131230845;
  /**
   * The previous ID is 2131230845 and this one is 2131230857, so the 11 values in between
   * belong to no constant here. Any code that loops over a numeric range must skip numbers that
   * have no constant.
   */
  public static final int avd_hide_password = 2131230857;
  /**
   * Together with avd_hide_password this forms a pair of consecutive values. The next constant
   * sits 52 higher, so 2131230859 through 2131230909, which is 51 numbers, carry no name.
   */
  public static final int avd_show_password = 2131230858;
  /**
   * The four btn_checkbox constants are consecutive, from 2131230910 to 2131230913.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230910;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230911;
  public static final int btn_checkbox_unchecked_mtrl = 2131230912;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230913;
  /**
   * The four btn_radio constants form their own consecutive run. Between 2131230913 and 2131230927
   * lie 13 numbers with no name.
   */
  public static final int btn_radio_off_mtrl = 2131230927;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230928;
  public static final int btn_radio_on_mtrl = 2131230929;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230930;
  /**
   * This is a jump of 59 from 2131230930, leaving 58 numbers unnamed before this run of five
   * design_ constants, 2131230989 to 2131230993.
   */
  public static final int design_fab_background = 2131230989;
  public static final int design_ic_visibility = 2131230990;
  public static final int design_ic_visibility_off = 2131230991;
  public static final int design_password_eye = 2131230992;
  public static final int design_snackbar_background = 2131230993;
  /**
   * This value stands alone. It is 37 above design_snackbar_background and 5 below ic_call_answer,
   * so 36 numbers before it and 4 after it have no name.
   */
  public static final int ic_arrow_back_black_24 = 2131231030;
  /**
   * The six ic_call constants run unbroken from 2131231035 to 2131231040. The next entries step by
   * 3, 1, 8 and 3, so among them only ic_clear_black_24 and ic_clock_black_24dp hold adjacent
   * numbers.
   */
  public static final int ic_call_answer = 2131231035;
  public static final int ic_call_answer_low = 2131231036;
  public static final int ic_call_answer_video = 2131231037;
  public static final int ic_call_answer_video_low = 2131231038;
  public static final int ic_call_decline = 2131231039;
  public static final int ic_call_decline_low = 2131231040;
  public static final int ic_clear_black_24 = 2131231043;
  public static final int ic_clock_black_24dp = 2131231044;
  public static final int ic_keyboard_black_24dp = 2131231052;
  /**
   * This starts a run of seven ic_m3 and ic_mtrl constants, 2131231055 to 2131231061, which ends 6
   * below ic_search_black_24.
   */
  public static final int ic_m3_chip_check = 2131231055;
  public static final int ic_m3_chip_checked_circle = 2131231056;
  public static final int ic_m3_chip_close = 2131231057;
  public static final int ic_mtrl_checked_circle = 2131231058;
  public static final int ic_mtrl_chip_checked_black = 2131231059;
  public static final int ic_mtrl_chip_checked_circle = 2131231060;
  public static final int ic_mtrl_chip_close_circle = 2131231061;
  public static final int ic_search_black_24 = 2131231067;
  /**
   * This value sits alone, 65 above ic_search_black_24, the widest jump between neighbours in the
   * list, and 17 below m3_avd_hide_password.
   */
  public static final int indeterminate_static = 2131231132;
  /**
   * This begins a run of 21 names, 2131231149 to 2131231169, which stays unbroken across the
   * change from m3_tabs_transparent_background at 2131231159 to material_cursor_drawable at
   * 2131231160.
   */
  public static final int m3_avd_hide_password = 2131231149;
  public static final int m3_avd_show_password = 2131231150;
  public static final int m3_bottom_sheet_drag_handle = 2131231151;
  public static final int m3_password_eye = 2131231152;
  public static final int m3_popupmenu_background_overlay = 2131231153;
  public static final int m3_radiobutton_ripple = 2131231154;
  public static final int m3_selection_control_ripple = 2131231155;
  public static final int m3_tabs_background = 2131231156;
  public static final int m3_tabs_line_indicator = 2131231157;
  public static final int m3_tabs_rounded_line_indicator = 2131231158;
  public static final int m3_tabs_transparent_background = 2131231159;
  public static final int material_cursor_drawable = 2131231160;
  public static final int material_ic_calendar_black_24dp = 2131231161;
  public static final int material_ic_clear_black_24dp = 2131231162;
  public static final int material_ic_edit_black_24dp = 2131231163;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231164;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231165;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231166;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231167;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131231168;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131231169;
  /**
   * This opens the longest run after the abc_ block: 37 mtrl_ names take 2131231176 through
   * 2131231212, six numbers past the previous constant's 2131231169. For example,
   * mtrl_switch_thumb at 2131231200 is position 24 counted from 0.
   */
  public static final int mtrl_bottomsheet_drag_handle = 2131231176;
  public static final int mtrl_checkbox_button = 2131231177;
  public static final int mtrl_checkbox_button_checked_unchecked = 2131231178;
  public static final int mtrl_checkbox_button_icon = 2131231179;
  public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231180;
  public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231181;
  public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231182;
  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231183;
  public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231184;
  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231185;
  public static final int mtrl_checkbox_button_unchecked_checked = 2131231186;
  public static final int mtrl_dialog_background = 2131231187;
  public static final int mtrl_dropdown_arrow = 2131231188;
  public static final int mtrl_ic_arrow_drop_down = 2131231189;
  public static final int mtrl_ic_arrow_drop_up = 2131231190;
  public static final int mtrl_ic_cancel = 2131231191;
  public static final int mtrl_ic_check_mark = 2131231192;
  public static final int mtrl_ic_checkbox_checked = 2131231193;
  public static final int mtrl_ic_checkbox_unchecked = 2131231194;
  public static final int mtrl_ic_error = 2131231195;
  public static final int mtrl_ic_indeterminate = 2131231196;
  public static final int mtrl_navigation_bar_item_background = 2131231197;
  public static final int mtrl_popupmenu_background = 2131231198;
  public static final int mtrl_popupmenu_background_overlay = 2131231199;
  public static final int mtrl_switch_thumb = 2131231200;
  public static final int mtrl_switch_thumb_checked = 2131231201;
  public static final int mtrl_switch_thumb_checked_pressed = 2131231202;
  public static final int mtrl_switch_thumb_checked_unchecked = 2131231203;
  public static final int mtrl_switch_thumb_pressed = 2131231204;
  public static final int mtrl_switch_thumb_pressed_checked = 2131231205;
  public static final int mtrl_switch_thumb_pressed_unchecked = 2131231206;
  public static final int mtrl_switch_thumb_unchecked = 2131231207;
  public static final int mtrl_switch_thumb_unchecked_checked = 2131231208;
  public static final int mtrl_switch_thumb_unchecked_pressed = 2131231209;
  public static final int mtrl_switch_track = 2131231210;
  public static final int mtrl_switch_track_decoration = 2131231211;
  public static final int mtrl_tabs_default_indicator = 2131231212;
  /**
   * This begins eight consecutive values, 2131231215 to 2131231222, shared by
   * navigation_empty_icon and the next seven notification_ names.
   */
  public static final int navigation_empty_icon = 2131231215;
  public static final int notification_action_background = 2131231216;
  public static final int notification_bg = 2131231217;
  public static final int notification_bg_low = 2131231218;
  public static final int notification_bg_low_normal = 2131231219;
  public static final int notification_bg_low_pressed = 2131231220;
  public static final int notification_bg_normal = 2131231221;
  public static final int notification_bg_normal_pressed = 2131231222;
  /**
   * From here the steps are 6, 6, 1, 1, 1 and 3, so only the four entries from 2131231234 to
   * 2131231237 are adjacent again before notify_panel_notification_icon_bg.
   */
  public static final int notification_icon_background = 2131231228;
  public static final int notification_oversize_large_icon_bg = 2131231234;
  public static final int notification_template_icon_bg = 2131231235;
  public static final int notification_template_icon_low_bg = 2131231236;
  public static final int notification_tile_bg = 2131231237;
  public static final int notify_panel_notification_icon_bg = 2131231240;
  /**
   * This value sits 42 above notify_panel_notification_icon_bg and 5 below tooltip_frame_dark,
   * leaving 41 and 4 unnamed numbers on either side.
   */
  public static final int test_level_drawable = 2131231282;
  public static final int tooltip_frame_dark = 2131231287;
  /**
   * This is the highest value in the list, and tooltip_frame_dark with this one is the last
   * adjacent pair. A new name sorting after tooltip_frame_light would need a number above
   * 2131231288 to keep values rising with name order.
   */
  public static final int tooltip_frame_light = 2131231288;
}
