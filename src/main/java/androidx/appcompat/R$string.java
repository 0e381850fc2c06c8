/*
 * Maps string names to fixed int identifiers held in static final fields; the class has no
 * behavior beyond holding these values, some set where declared and the rest set once when the
 * class is loaded.
 */
package androidx.appcompat;

public final class R$string {
    /**
     * The private constructor blocks instantiation, so the class is only used through its static
     * fields.
     */
    private R$string() {
    }

    /**
     * A field given a constant where it is declared is a compile-time constant, so javac copies
     * the number into any code that reads it; changing it here reaches only code recompiled
     * against this class.
     */
    public static final int abc_action_bar_home_description = 2131755010;
    /**
     * Blank finals like this one get their value only in the static block below, so they are not
     * compile-time constants: reads go through the field and load this class first, and each must
     * be assigned exactly once there or compilation fails.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = 2131755013;
    public static final int abc_activity_chooser_view_see_all = 2131755014;
    public static final int abc_activitychooserview_choose_application = 2131755015;
    public static final int abc_capital_off;
    public static final int abc_capital_on;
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
    public static final int abc_search_hint = 2131755028;
    public static final int abc_searchview_description_clear = 2131755029;
    public static final int abc_searchview_description_query = 2131755030;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131755032;
    public static final int abc_searchview_description_voice = 2131755033;
    public static final int abc_shareactionprovider_share_with = 2131755034;
    public static final int abc_shareactionprovider_share_with_application = 2131755035;
    public static final int abc_toolbar_collapse_description = 2131755036;
    /**
     * This value sits apart from the consecutive run 2131755010 to 2131755036 used by every other
     * field.
     */
    public static final int search_menu_title = 2131755602;

    static {
        // These assignments fill the gaps in the declared run, e.g. 2131755011 and 2131755012 fall
        // between 2131755010 and 2131755013 above.
        abc_action_bar_up_description = 2131755011;
        abc_action_menu_overflow_description = 2131755012;
        abc_capital_off = 2131755016;
        abc_capital_on = 2131755017;
        abc_menu_alt_shortcut_label = 2131755018;
        abc_menu_ctrl_shortcut_label = 2131755019;
        abc_menu_delete_shortcut_label = 2131755020;
        abc_menu_enter_shortcut_label = 2131755021;
        abc_menu_function_shortcut_label = 2131755022;
        abc_menu_meta_shortcut_label = 2131755023;
        abc_menu_shift_shortcut_label = 2131755024;
        abc_menu_space_shortcut_label = 2131755025;
        abc_menu_sym_shortcut_label = 2131755026;
        abc_prepend_shortcut_label = 2131755027;
        abc_searchview_description_search = 2131755031;
    }
}
