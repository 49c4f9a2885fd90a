/*
 * Gives 246 named colours an int identifier each, as public static final fields whose values run
 * from 2131099648 to 2131099893, one higher per field in declaration order. That order sorts the
 * names by character code, capitals before lower case. Most fields get their value at the
 * declaration and so are constants; 21 are blank finals set in the static initializer, each taking
 * the value left open at its own position, so the two groups together cover the range with no gap
 * and no value used twice.
 */
package app.res2;

/**
 * Under the language's initialisation rules, reading one of the constant fields does not
 * initialise this class, while reading a blank final such as Red does, which runs the static block
 * first; either way every reader sees the value given below for that field.
 */
public final class ColorResources {
    /**
     * Green opens the run, and each field's value is 2131099648 plus its position in the list
     * counted from zero: tooltip_background_light, the last field at position 245, gets 2131099648
     * + 245 = 2131099893.
     */
    public static final int Green = 2131099648;
    /**
     * Red and White take 2131099649 and 2131099650, between Green and the abc_ group, but unlike
     * Green they are blank finals: they cannot be used as switch case labels, and classes that
     * read them pick up a changed value without being rebuilt, whereas a class using Green keeps
     * the value it was built with.
     */
    public static final int Red;
    public static final int White;
    /**
     * The lower-case names start here at 2131099651, after the three capitalised ones, since
     * upper-case letters have lower character codes.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099651;
    public static final int abc_background_cache_hint_selector_material_light = 2131099652;
    public static final int abc_btn_colored_borderless_text_material = 2131099653;
    public static final int abc_btn_colored_text_material = 2131099654;
    public static final int abc_color_highlight_material = 2131099655;
    public static final int abc_hint_foreground_material_dark = 2131099656;
    public static final int abc_hint_foreground_material_light = 2131099657;
    public static final int abc_input_method_navigation_guard = 2131099658;
    public static final int abc_primary_text_disable_only_material_dark = 2131099659;
    public static final int abc_primary_text_disable_only_material_light = 2131099660;
    public static final int abc_primary_text_material_dark = 2131099661;
    public static final int abc_primary_text_material_light = 2131099662;
    public static final int abc_search_url_text = 2131099663;
    public static final int abc_search_url_text_normal = 2131099664;
    public static final int abc_search_url_text_pressed = 2131099665;
    public static final int abc_search_url_text_selected = 2131099666;
    public static final int abc_secondary_text_material_dark = 2131099667;
    public static final int abc_secondary_text_material_light = 2131099668;
    public static final int abc_tint_btn_checkable = 2131099669;
    public static final int abc_tint_default = 2131099670;
    public static final int abc_tint_edittext = 2131099671;
    public static final int abc_tint_seek_thumb = 2131099672;
    public static final int abc_tint_spinner = 2131099673;
    public static final int abc_tint_switch_track = 2131099674;
    public static final int accent_material_dark = 2131099675;
    public static final int accent_material_light = 2131099676;
    public static final int background_floating_material_dark = 2131099677;
    public static final int background_floating_material_light = 2131099678;
    public static final int background_material_dark = 2131099679;
    public static final int background_material_light = 2131099680;
    public static final int bright_foreground_disabled_material_dark = 2131099681;
    public static final int bright_foreground_disabled_material_light = 2131099682;
    public static final int bright_foreground_inverse_material_dark = 2131099683;
    public static final int bright_foreground_inverse_material_light = 2131099684;
    public static final int bright_foreground_material_dark = 2131099685;
    public static final int bright_foreground_material_light = 2131099686;
    public static final int button_material_dark = 2131099687;
    public static final int button_material_light = 2131099688;
    public static final int calendar_active_month_bg = 2131099689;
    /**
     * calendar_bg and calendar_divider fill 2131099690 and 2131099691, the two values between
     * calendar_active_month_bg at 2131099689 and calendar_highlighted_day_bg at 2131099692; the
     * static block supplies them.
     */
    public static final int calendar_bg;
    public static final int calendar_divider;
    public static final int calendar_highlighted_day_bg = 2131099692;
    public static final int calendar_inactive_month_bg = 2131099693;
    public static final int calendar_selected_day_bg = 2131099694;
    public static final int calendar_selected_last_day_bg = 2131099695;
    public static final int calendar_selected_range_bg = 2131099696;
    public static final int calendar_text_active = 2131099697;
    public static final int calendar_text_inactive = 2131099698;
    public static final int calendar_text_selected = 2131099699;
    /**
     * Set in the static block to 2131099700, the value between calendar_text_selected at
     * 2131099699 and calendar_text_unselectable at 2131099701.
     */
    public static final int calendar_text_selector;
    public static final int calendar_text_unselectable = 2131099701;
    public static final int cardview_dark_background = 2131099702;
    public static final int cardview_light_background = 2131099703;
    public static final int cardview_shadow_end_color = 2131099704;
    public static final int cardview_shadow_start_color = 2131099705;
    public static final int checkbox_themeable_attribute_color = 2131099706;
    /**
     * colorAccent, colorPrimary and colorPrimaryDark hold 2131099707 to 2131099709 and come before
     * the common_ group because 'l' sorts before 'm'; all three are set in the static block.
     */
    public static final int colorAccent;
    public static final int colorPrimary;
    public static final int colorPrimaryDark;
    /**
     * The eleven common_google_signin_btn_ fields hold 2131099710 to 2131099720, all of them
     * constants.
     */
    public static final int common_google_signin_btn_text_dark = 2131099710;
    public static final int common_google_signin_btn_text_dark_default = 2131099711;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099712;
    public static final int common_google_signin_btn_text_dark_focused = 2131099713;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099714;
    public static final int common_google_signin_btn_text_light = 2131099715;
    public static final int common_google_signin_btn_text_light_default = 2131099716;
    public static final int common_google_signin_btn_text_light_disabled = 2131099717;
    public static final int common_google_signin_btn_text_light_focused = 2131099718;
    public static final int common_google_signin_btn_text_light_pressed = 2131099719;
    public static final int common_google_signin_btn_tint = 2131099720;
    /**
     * Takes 2131099721 from the static block, after common_google_signin_btn_tint at 2131099720
     * and before design_bottom_navigation_shadow_color at 2131099722.
     */
    public static final int dark_grey;
    public static final int design_bottom_navigation_shadow_color = 2131099722;
    public static final int design_box_stroke_color = 2131099723;
    /**
     * The design_dark_default_ fields come before the design_default_ ones because their ninth
     * characters differ and 'a' sorts before 'e'.
     */
    public static final int design_dark_default_color_background = 2131099724;
    public static final int design_dark_default_color_error = 2131099725;
    public static final int design_dark_default_color_on_background = 2131099726;
    public static final int design_dark_default_color_on_error = 2131099727;
    public static final int design_dark_default_color_on_primary = 2131099728;
    public static final int design_dark_default_color_on_secondary = 2131099729;
    public static final int design_dark_default_color_on_surface = 2131099730;
    public static final int design_dark_default_color_primary = 2131099731;
    public static final int design_dark_default_color_primary_dark = 2131099732;
    public static final int design_dark_default_color_primary_variant = 2131099733;
    public static final int design_dark_default_color_secondary = 2131099734;
    public static final int design_dark_default_color_secondary_variant = 2131099735;
    public static final int design_dark_default_color_surface = 2131099736;
    public static final int design_default_color_background = 2131099737;
    public static final int design_default_color_error = 2131099738;
    public static final int design_default_color_on_background = 2131099739;
    public static final int design_default_color_on_error = 2131099740;
    public static final int design_default_color_on_primary = 2131099741;
    public static final int design_default_color_on_secondary = 2131099742;
    public static final int design_default_color_on_surface = 2131099743;
    public static final int design_default_color_primary = 2131099744;
    public static final int design_default_color_primary_dark = 2131099745;
    public static final int design_default_color_primary_variant = 2131099746;
    public static final int design_default_color_secondary = 2131099747;
    public static final int design_default_color_secondary_variant = 2131099748;
    public static final int design_default_color_surface = 2131099749;
    public static final int design_error = 2131099750;
    public static final int design_fab_shadow_end_color = 2131099751;
    public static final int design_fab_shadow_mid_color = 2131099752;
    public static final int design_fab_shadow_start_color = 2131099753;
    public static final int design_fab_stroke_end_inner_color = 2131099754;
    public static final int design_fab_stroke_end_outer_color = 2131099755;
    public static final int design_fab_stroke_top_inner_color = 2131099756;
    public static final int design_fab_stroke_top_outer_color = 2131099757;
    public static final int design_icon_tint = 2131099758;
    public static final int design_snackbar_background_color = 2131099759;
    public static final int dim_foreground_disabled_material_dark = 2131099760;
    public static final int dim_foreground_disabled_material_light = 2131099761;
    public static final int dim_foreground_material_dark = 2131099762;
    public static final int dim_foreground_material_light = 2131099763;
    public static final int error_color_material_dark = 2131099764;
    public static final int error_color_material_light = 2131099765;
    public static final int foreground_material_dark = 2131099766;
    public static final int foreground_material_light = 2131099767;
    /**
     * grey and grey_light_bg_pressed take 2131099768 and 2131099769 from the static block,
     * directly after foreground_material_light at 2131099767.
     */
    public static final int grey;
    public static final int grey_light_bg_pressed;
    public static final int highlighted_text_material_dark = 2131099770;
    public static final int highlighted_text_material_light = 2131099771;
    /**
     * A constant at 2131099772, between highlighted_text_material_light and light_blue.
     */
    public static final int ic_launcher_background = 2131099772;
    /**
     * The light_ fields run 2131099773 to 2131099777 with constants and blank finals interleaved:
     * light_blue, light_grayBG and light_grey are set in the static block, while light_blue2 and
     * light_gray_zebra are constants. light_grayBG precedes light_gray_zebra because 'B' has a
     * lower character code than '_'.
     */
    public static final int light_blue;
    public static final int light_blue2 = 2131099774;
    public static final int light_grayBG;
    public static final int light_gray_zebra = 2131099776;
    public static final int light_grey;
    public static final int material_blue_grey_800 = 2131099778;
    public static final int material_blue_grey_900 = 2131099779;
    public static final int material_blue_grey_950 = 2131099780;
    public static final int material_deep_teal_200 = 2131099781;
    public static final int material_deep_teal_500 = 2131099782;
    public static final int material_grey_100 = 2131099783;
    public static final int material_grey_300 = 2131099784;
    /**
     * The numeric suffixes sort as characters, not numbers, so material_grey_50 at 2131099785
     * follows material_grey_300 and precedes material_grey_600.
     */
    public static final int material_grey_50 = 2131099785;
    public static final int material_grey_600 = 2131099786;
    public static final int material_grey_800 = 2131099787;
    public static final int material_grey_850 = 2131099788;
    public static final int material_grey_900 = 2131099789;
    public static final int material_on_background_disabled = 2131099790;
    public static final int material_on_background_emphasis_high_type = 2131099791;
    public static final int material_on_background_emphasis_medium = 2131099792;
    public static final int material_on_primary_disabled = 2131099793;
    public static final int material_on_primary_emphasis_high_type = 2131099794;
    public static final int material_on_primary_emphasis_medium = 2131099795;
    public static final int material_on_surface_disabled = 2131099796;
    public static final int material_on_surface_emphasis_high_type = 2131099797;
    public static final int material_on_surface_emphasis_medium = 2131099798;
    /**
     * The mtrl_ group is an unbroken run of 52 constants, 2131099799 to 2131099850, with no blank
     * final among them.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 2131099799;
    public static final int mtrl_bottom_nav_colored_ripple_color = 2131099800;
    public static final int mtrl_bottom_nav_item_tint = 2131099801;
    public static final int mtrl_bottom_nav_ripple_color = 2131099802;
    public static final int mtrl_btn_bg_color_selector = 2131099803;
    public static final int mtrl_btn_ripple_color = 2131099804;
    public static final int mtrl_btn_stroke_color_selector = 2131099805;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131099806;
    public static final int mtrl_btn_text_btn_ripple_color = 2131099807;
    public static final int mtrl_btn_text_color_disabled = 2131099808;
    public static final int mtrl_btn_text_color_selector = 2131099809;
    public static final int mtrl_btn_transparent_bg_color = 2131099810;
    public static final int mtrl_calendar_item_stroke_color = 2131099811;
    public static final int mtrl_calendar_selected_range = 2131099812;
    public static final int mtrl_card_view_foreground = 2131099813;
    public static final int mtrl_card_view_ripple = 2131099814;
    public static final int mtrl_chip_background_color = 2131099815;
    public static final int mtrl_chip_close_icon_tint = 2131099816;
    public static final int mtrl_chip_ripple_color = 2131099817;
    public static final int mtrl_chip_surface_color = 2131099818;
    public static final int mtrl_chip_text_color = 2131099819;
    public static final int mtrl_choice_chip_background_color = 2131099820;
    public static final int mtrl_choice_chip_ripple_color = 2131099821;
    public static final int mtrl_choice_chip_text_color = 2131099822;
    public static final int mtrl_error = 2131099823;
    public static final int mtrl_extended_fab_bg_color_selector = 2131099824;
    public static final int mtrl_extended_fab_ripple_color = 2131099825;
    public static final int mtrl_extended_fab_text_color_selector = 2131099826;
    public static final int mtrl_fab_ripple_color = 2131099827;
    public static final int mtrl_filled_background_color = 2131099828;
    public static final int mtrl_filled_icon_tint = 2131099829;
    public static final int mtrl_filled_stroke_color = 2131099830;
    public static final int mtrl_indicator_text_color = 2131099831;
    public static final int mtrl_navigation_item_background_color = 2131099832;
    public static final int mtrl_navigation_item_icon_tint = 2131099833;
    public static final int mtrl_navigation_item_text_color = 2131099834;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131099835;
    public static final int mtrl_outlined_icon_tint = 2131099836;
    public static final int mtrl_outlined_stroke_color = 2131099837;
    public static final int mtrl_popupmenu_overlay_color = 2131099838;
    public static final int mtrl_scrim_color = 2131099839;
    public static final int mtrl_tabs_colored_ripple_color = 2131099840;
    public static final int mtrl_tabs_icon_color_selector = 2131099841;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131099842;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131099843;
    public static final int mtrl_tabs_ripple_color = 2131099844;
    public static final int mtrl_text_btn_text_color_selector = 2131099845;
    public static final int mtrl_textinput_default_box_stroke_color = 2131099846;
    public static final int mtrl_textinput_disabled_color = 2131099847;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131099848;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131099849;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131099850;
    public static final int notification_action_color_filter = 2131099851;
    public static final int notification_icon_bg_color = 2131099852;
    public static final int notification_material_background_media_default_color = 2131099853;
    /**
     * orange_color is set in the static block to 2131099854, while orange_header right after it is
     * a constant at 2131099855.
     */
    public static final int orange_color;
    public static final int orange_header = 2131099855;
    /**
     * orderStatus2 to orderStatus7 take 2131099856 to 2131099861 from the static block. The value
     * cannot be worked out from the number in the name alone: orderStatus2 plus 7 is 2131099863,
     * which is palette_dark_grey, while orderStatus9 sits directly after orderStatus7 at
     * 2131099862.
     */
    public static final int orderStatus2;
    public static final int orderStatus3;
    public static final int orderStatus4;
    public static final int orderStatus5;
    public static final int orderStatus6;
    public static final int orderStatus7;
    /**
     * The only field of the orderStatus series given its value at the declaration.
     */
    public static final int orderStatus9 = 2131099862;
    public static final int palette_dark_grey = 2131099863;
    public static final int palette_light_grey_alpha170 = 2131099864;
    public static final int picker_text_color = 2131099865;
    public static final int picker_wheel_background = 2131099866;
    public static final int picker_wheel_overlay = 2131099867;
    public static final int primary_dark_material_dark = 2131099868;
    public static final int primary_dark_material_light = 2131099869;
    public static final int primary_material_dark = 2131099870;
    public static final int primary_material_light = 2131099871;
    public static final int primary_text_default_material_dark = 2131099872;
    public static final int primary_text_default_material_light = 2131099873;
    public static final int primary_text_disabled_material_dark = 2131099874;
    public static final int primary_text_disabled_material_light = 2131099875;
    public static final int recommend_background = 2131099876;
    public static final int ripple_material_dark = 2131099877;
    public static final int ripple_material_light = 2131099878;
    public static final int secondary_text_default_material_dark = 2131099879;
    public static final int secondary_text_default_material_light = 2131099880;
    public static final int secondary_text_disabled_material_dark = 2131099881;
    public static final int secondary_text_disabled_material_light = 2131099882;
    public static final int switch_thumb_disabled_material_dark = 2131099883;
    public static final int switch_thumb_disabled_material_light = 2131099884;
    public static final int switch_thumb_material_dark = 2131099885;
    public static final int switch_thumb_material_light = 2131099886;
    public static final int switch_thumb_normal_material_dark = 2131099887;
    public static final int switch_thumb_normal_material_light = 2131099888;
    public static final int test_mtrl_calendar_day = 2131099889;
    public static final int test_mtrl_calendar_day_selected = 2131099890;
    public static final int textview_grey_white_selected = 2131099891;
    public static final int tooltip_background_dark = 2131099892;
    /**
     * Closes the run at 2131099893, the largest value in the class.
     */
    public static final int tooltip_background_light = 2131099893;

    static {
        // Each blank final is assigned exactly once here; dropping an assignment, or also giving
        // the field an initializer at its declaration, stops the class compiling. The assignments
        // follow declaration order, though nothing depends on that since each is a literal. The
        // block runs once, when the class is first initialised, before any reader sees these
        // fields.
        Red = 2131099649;
        White = 2131099650;
        // Every literal here falls in a gap left by the constant fields above, so no value in the
        // class is used twice.
        calendar_bg = 2131099690;
        calendar_divider = 2131099691;
        calendar_text_selector = 2131099700;
        colorAccent = 2131099707;
        colorPrimary = 2131099708;
        colorPrimaryDark = 2131099709;
        dark_grey = 2131099721;
        grey = 2131099768;
        grey_light_bg_pressed = 2131099769;
        light_blue = 2131099773;
        light_grayBG = 2131099775;
        light_grey = 2131099777;
        orange_color = 2131099854;
        orderStatus2 = 2131099856;
        orderStatus3 = 2131099857;
        orderStatus4 = 2131099858;
        orderStatus5 = 2131099859;
        orderStatus6 = 2131099860;
        orderStatus7 = 2131099861;
    }
}
