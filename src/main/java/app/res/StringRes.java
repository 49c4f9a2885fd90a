/*
 * Maps string names to integer identifiers in static final fields, values rising in declaration
 * order. Inline values are compile-time constants that callers copy; blank finals get their values
 * in the static block below and require loading this class.
 */
package app.res;

/** String resource ids. */
public final class StringRes {
  public static final int abc_action_bar_home_description = 2131689477;
  /**
   * Blank final given 2131689478, between the inline 2131689477 and 2131689479.
   */
  public static final int abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = 2131689479;
  public static final int abc_action_mode_done = 2131689480;
  public static final int abc_activity_chooser_view_see_all;
  public static final int abc_activitychooserview_choose_application = 2131689482;
  public static final int abc_capital_off = 2131689483;
  public static final int abc_capital_on = 2131689484;
  /**
   * These nine shortcut labels run from 2131689485 to 2131689493, one apart, all set in the static
   * block.
   */
  public static final int abc_menu_alt_shortcut_label;
  public static final int abc_menu_ctrl_shortcut_label;
  public static final int abc_menu_delete_shortcut_label;
  public static final int abc_menu_enter_shortcut_label;
  public static final int abc_menu_function_shortcut_label;
  public static final int abc_menu_meta_shortcut_label;
  public static final int abc_menu_shift_shortcut_label;
  public static final int abc_menu_space_shortcut_label;
  public static final int abc_menu_sym_shortcut_label;
  public static final int abc_prepend_shortcut_label;
  public static final int abc_search_hint = 2131689495;
  public static final int abc_searchview_description_clear = 2131689496;
  public static final int abc_searchview_description_query = 2131689497;
  public static final int abc_searchview_description_search;
  public static final int abc_searchview_description_submit = 2131689499;
  public static final int abc_searchview_description_voice = 2131689500;
  public static final int abc_shareactionprovider_share_with = 2131689501;
  public static final int abc_shareactionprovider_share_with_application = 2131689502;
  public static final int abc_toolbar_collapse_description = 2131689503;
  /**
   * Values jump from 2131689503 to 2131689739 here, so no id may be found by adding an offset to
   * another.
   */
  public static final int search_menu_title = 2131689739;
  public static final int status_bar_notification_info_overflow = 2131689742;

  static {
    // Runs once, on first use of the class; the compiler requires each blank final to be assigned
    // exactly once.
    abc_action_bar_up_description = 2131689478;
    abc_activity_chooser_view_see_all = 2131689481;
    abc_menu_alt_shortcut_label = 2131689485;
    abc_menu_ctrl_shortcut_label = 2131689486;
    abc_menu_delete_shortcut_label = 2131689487;
    abc_menu_enter_shortcut_label = 2131689488;
    abc_menu_function_shortcut_label = 2131689489;
    abc_menu_meta_shortcut_label = 2131689490;
    abc_menu_shift_shortcut_label = 2131689491;
    abc_menu_space_shortcut_label = 2131689492;
    abc_menu_sym_shortcut_label = 2131689493;
    abc_prepend_shortcut_label = 2131689494;
    // The only static-block value among the searchview fields: 2131689498, between the inline
    // 2131689497 and 2131689499.
    abc_searchview_description_search = 2131689498;
  }
}
