/*
 * Holds integer identifiers for drawable resources as static final fields, one distinct value per
 * name, with values rising in declaration order. Fields given a value in their declaration are
 * compile-time constants that the Java compiler copies into each class that reads them. The others
 * are blank finals set once in the static initializer below. Reading one of those loads and
 * initializes this class, and none of them can serve as a switch case label or an annotation
 * value. There are no methods or instances; the only state is these values, fixed once
 * initialization ends.
 */
package app.res;

/** Drawable resource ids. */
public final class DrawableRes {
  /**
   * Gets 2131230726 from the static block, one below the inline 2131230727 of the next field, so
   * declaration order and value order stay in step even across the two styles.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;
  public static final int abc_action_bar_item_background_material = 2131230727;
  public static final int abc_btn_borderless_material;
  public static final int abc_btn_check_material;
  public static final int abc_btn_check_material_anim;
  /**
   * Because this value is inline, editing it only reaches classes recompiled against it; classes
   * built earlier keep 2131230731 copied into their own code.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_radio_material_anim;
  /**
   * Uses the same inline style as the check frames above; the radio fields at 2131230735 and
   * 2131230736 come just before it from the static block.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230737;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230738;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230739;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230740;
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  /**
   * Inline 2131230744 sits between abc_cab_background_top_mtrl_alpha (2131230743) and
   * abc_dialog_material_background (2131230745), both set in the static block, so finding a
   * neighbour's value means looking in both places.
   */
  public static final int abc_control_background_material = 2131230744;
  public static final int abc_dialog_material_background;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230748;
  public static final int abc_ic_clear_material = 2131230749;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  public static final int abc_ic_go_search_api_material = 2131230751;
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material = 2131230754;
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  public static final int abc_ic_search_api_material = 2131230758;
  public static final int abc_ic_star_black_16dp = 2131230759;
  public static final int abc_ic_star_black_36dp = 2131230760;
  public static final int abc_ic_star_black_48dp = 2131230761;
  public static final int abc_ic_star_half_black_16dp = 2131230762;
  public static final int abc_ic_star_half_black_36dp = 2131230763;
  public static final int abc_ic_star_half_black_48dp = 2131230764;
  public static final int abc_ic_voice_search_api_material = 2131230765;
  public static final int abc_item_background_holo_dark = 2131230766;
  public static final int abc_item_background_holo_light = 2131230767;
  public static final int abc_list_divider_material = 2131230768;
  /**
   * A blank final among inline neighbours: 2131230768 above, 2131230769 from the static block
   * here, 2131230770 below.
   */
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo = 2131230770;
  public static final int abc_list_longpressed_holo = 2131230771;
  public static final int abc_list_pressed_holo_dark = 2131230772;
  public static final int abc_list_pressed_holo_light = 2131230773;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230774;
  public static final int abc_list_selector_background_transition_holo_light = 2131230775;
  public static final int abc_list_selector_disabled_holo_dark = 2131230776;
  public static final int abc_list_selector_disabled_holo_light = 2131230777;
  public static final int abc_list_selector_holo_dark = 2131230778;
  public static final int abc_list_selector_holo_light = 2131230779;
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  /**
   * From here to abc_scrubber_track_mtrl_alpha the values run inline from 2131230785 to
   * 2131230789, one apart, before the seekbar fields switch back to the static block.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230785;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230786;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230787;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230788;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230789;
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material;
  public static final int abc_spinner_mtrl_am_alpha;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  /**
   * The lone inline value, 2131230798, in a run of blank finals; its neighbours are 2131230797 and
   * 2131230799.
   */
  public static final int abc_tab_indicator_mtrl_alpha = 2131230798;
  public static final int abc_text_cursor_material;
  public static final int abc_text_select_handle_left_mtrl_dark;
  public static final int abc_text_select_handle_left_mtrl_light;
  public static final int abc_text_select_handle_middle_mtrl_dark;
  public static final int abc_text_select_handle_middle_mtrl_light;
  public static final int abc_text_select_handle_right_mtrl_dark;
  public static final int abc_text_select_handle_right_mtrl_light;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  public static final int abc_textfield_search_material;
  /**
   * Values step by one up to this 2131230811, but the next field jumps to 2131230823, so no id may
   * be derived from another by adding an offset.
   */
  public static final int abc_vector_test = 2131230811;
  public static final int btn_checkbox_checked_mtrl = 2131230823;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230824;
  public static final int btn_checkbox_unchecked_mtrl = 2131230825;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230826;
  public static final int btn_radio_off_mtrl = 2131230830;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230831;
  public static final int btn_radio_on_mtrl = 2131230832;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230833;
  /**
   * Another jump, from 2131230833 to 2131231308; name order and value order still agree across it.
   */
  public static final int notification_action_background = 2131231308;
  public static final int notification_bg = 2131231309;
  public static final int notification_bg_low = 2131231310;
  public static final int notification_bg_low_normal = 2131231311;
  public static final int notification_bg_low_pressed = 2131231312;
  public static final int notification_bg_normal = 2131231313;
  public static final int notification_bg_normal_pressed = 2131231314;
  public static final int notification_icon_background = 2131231315;
  public static final int notification_template_icon_bg = 2131231316;
  public static final int notification_template_icon_low_bg = 2131231317;
  public static final int notification_tile_bg = 2131231318;
  public static final int notify_panel_notification_icon_bg = 2131231319;
  public static final int tooltip_frame_dark = 2131231353;
  /**
   * Largest value in the class, 2131231354; every field from 2131230823 onward is inline.
   */
  public static final int tooltip_frame_light = 2131231354;

  static {
    // Runs once, on the first active use of the class and before any blank final can be read. The
    // compiler rejects the class if a blank final is left unassigned or assigned twice, but it
    // does not check that two fields get different values.
    abc_ab_share_pack_mtrl_alpha = 2131230726;
    abc_btn_borderless_material = 2131230728;
    abc_btn_check_material = 2131230729;
    abc_btn_check_material_anim = 2131230730;
    abc_btn_colored_material = 2131230733;
    abc_btn_default_mtrl_shape = 2131230734;
    abc_btn_radio_material = 2131230735;
    abc_btn_radio_material_anim = 2131230736;
    abc_cab_background_internal_bg = 2131230741;
    abc_cab_background_top_material = 2131230742;
    abc_cab_background_top_mtrl_alpha = 2131230743;
    abc_dialog_material_background = 2131230745;
    abc_edit_text_material = 2131230746;
    abc_ic_ab_back_material = 2131230747;
    // 2131230750 falls between the inline 2131230749 and 2131230751 of the fields declared around
    // it.
    abc_ic_commit_search_api_mtrl_alpha = 2131230750;
    abc_ic_menu_copy_mtrl_am_alpha = 2131230752;
    abc_ic_menu_cut_mtrl_alpha = 2131230753;
    abc_ic_menu_paste_mtrl_am_alpha = 2131230755;
    abc_ic_menu_selectall_mtrl_alpha = 2131230756;
    abc_ic_menu_share_mtrl_alpha = 2131230757;
    abc_list_divider_mtrl_alpha = 2131230769;
    abc_menu_hardkey_panel_mtrl_mult = 2131230780;
    abc_popup_background_mtrl_mult = 2131230781;
    abc_ratingbar_indicator_material = 2131230782;
    abc_ratingbar_material = 2131230783;
    abc_ratingbar_small_material = 2131230784;
    // The three seekbar values 2131230790 to 2131230792 follow right after the inline scrubber run
    // that ends at 2131230789.
    abc_seekbar_thumb_material = 2131230790;
    abc_seekbar_tick_mark_material = 2131230791;
    abc_seekbar_track_material = 2131230792;
    abc_spinner_mtrl_am_alpha = 2131230793;
    abc_spinner_textfield_background_material = 2131230794;
    abc_switch_thumb_material = 2131230795;
    abc_switch_track_mtrl_alpha = 2131230796;
    abc_tab_indicator_material = 2131230797;
    abc_text_cursor_material = 2131230799;
    abc_text_select_handle_left_mtrl_dark = 2131230800;
    abc_text_select_handle_left_mtrl_light = 2131230801;
    abc_text_select_handle_middle_mtrl_dark = 2131230802;
    abc_text_select_handle_middle_mtrl_light = 2131230803;
    abc_text_select_handle_right_mtrl_dark = 2131230804;
    abc_text_select_handle_right_mtrl_light = 2131230805;
    abc_textfield_activated_mtrl_alpha = 2131230806;
    abc_textfield_default_mtrl_alpha = 2131230807;
    abc_textfield_search_activated_mtrl_alpha = 2131230808;
    abc_textfield_search_default_mtrl_alpha = 2131230809;
    // Last assignment; once it completes, initialization ends and every field holds a value that
    // no later code can change.
    abc_textfield_search_material = 2131230810;
  }
}
