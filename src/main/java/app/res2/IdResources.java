/*
 * Holds five int identifiers, 2131034112 to 2131034116 in declaration order; only isTablet is set
 * in the static block rather than as a constant.
 */
package app.res2;

public final class IdResources {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int isTablet;
    public static final int mtrl_btn_textappearance_all_caps = 2131034116;

    static {
        isTablet = 2131034115;
    }
}
