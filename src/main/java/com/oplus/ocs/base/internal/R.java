package com.oplus.ocs.base.internal;

public final class R {
    private R() {
    }

    public static final class drawable {

        /**
         * The constructor is private, so the class only holds constants and is never instantiated.
         */
        private drawable() {
        }

        /**
         * Every field is a static final int set to a literal, so the compiler copies the number into
         * each class that reads it. A changed value here reaches already compiled callers only after
         * they are rebuilt too. Fields are listed in name order, and their values rise in that same
         * order.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131231186;

        public static final int abc_action_bar_item_background_material = 2131231187;

        public static final int abc_btn_borderless_material = 2131231188;

        public static final int abc_btn_check_material = 2131231189;

        public static final int abc_btn_check_material_anim = 2131231190;

        public static final int abc_btn_check_to_on_mtrl_000 = 2131231191;

        public static final int abc_btn_check_to_on_mtrl_015 = 2131231192;

        public static final int abc_btn_colored_material = 2131231193;

        public static final int abc_btn_default_mtrl_shape = 2131231194;

        public static final int abc_btn_radio_material = 2131231195;

        public static final int abc_btn_radio_material_anim = 2131231196;

        public static final int abc_btn_radio_to_on_mtrl_000 = 2131231197;

        public static final int abc_btn_radio_to_on_mtrl_015 = 2131231198;

        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231199;

        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231200;

        public static final int abc_cab_background_internal_bg = 2131231201;

        public static final int abc_cab_background_top_material = 2131231202;

        public static final int abc_cab_background_top_mtrl_alpha = 2131231203;

        public static final int abc_control_background_material = 2131231204;

        public static final int abc_dialog_material_background = 2131231205;

        public static final int abc_edit_text_material = 2131231206;

        public static final int abc_ic_ab_back_material = 2131231207;

        public static final int abc_ic_arrow_drop_right_black_24dp = 2131231208;

        public static final int abc_ic_clear_material = 2131231209;

        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231210;

        public static final int abc_ic_go_search_api_material = 2131231211;

        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231212;

        public static final int abc_ic_menu_cut_mtrl_alpha = 2131231213;

        public static final int abc_ic_menu_overflow_material = 2131231214;

        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231215;

        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231216;

        public static final int abc_ic_menu_share_mtrl_alpha = 2131231217;

        public static final int abc_ic_search_api_material = 2131231218;

        public static final int abc_ic_voice_search_api_material = 2131231219;

        public static final int abc_item_background_holo_dark = 2131231220;

        public static final int abc_item_background_holo_light = 2131231221;

        public static final int abc_list_divider_material = 2131231222;

        public static final int abc_list_divider_mtrl_alpha = 2131231223;

        public static final int abc_list_focused_holo = 2131231224;

        public static final int abc_list_longpressed_holo = 2131231225;

        public static final int abc_list_pressed_holo_dark = 2131231226;

        public static final int abc_list_pressed_holo_light = 2131231227;

        public static final int abc_list_selector_background_transition_holo_dark = 2131231228;

        public static final int abc_list_selector_background_transition_holo_light = 2131231229;

        public static final int abc_list_selector_disabled_holo_dark = 2131231230;

        public static final int abc_list_selector_disabled_holo_light = 2131231231;

        public static final int abc_list_selector_holo_dark = 2131231232;

        public static final int abc_list_selector_holo_light = 2131231233;

        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231234;

        public static final int abc_popup_background_mtrl_mult = 2131231235;

        public static final int abc_ratingbar_indicator_material = 2131231236;

        public static final int abc_ratingbar_material = 2131231237;

        public static final int abc_ratingbar_small_material = 2131231238;

        public static final int abc_scrubber_control_off_mtrl_alpha = 2131231239;

        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231240;

        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231241;

        public static final int abc_scrubber_primary_mtrl_alpha = 2131231242;

        public static final int abc_scrubber_track_mtrl_alpha = 2131231243;

        public static final int abc_seekbar_thumb_material = 2131231244;

        public static final int abc_seekbar_tick_mark_material = 2131231245;

        public static final int abc_seekbar_track_material = 2131231246;

        public static final int abc_spinner_mtrl_am_alpha = 2131231247;

        public static final int abc_spinner_textfield_background_material = 2131231248;

        public static final int abc_star_black_48dp = 2131231249;

        public static final int abc_star_half_black_48dp = 2131231250;

        public static final int abc_switch_thumb_material = 2131231251;

        public static final int abc_switch_track_mtrl_alpha = 2131231252;

        public static final int abc_tab_indicator_material = 2131231253;

        public static final int abc_tab_indicator_mtrl_alpha = 2131231254;

        public static final int abc_text_cursor_material = 2131231255;

        public static final int abc_text_select_handle_left_mtrl = 2131231256;

        public static final int abc_text_select_handle_middle_mtrl = 2131231257;

        public static final int abc_text_select_handle_right_mtrl = 2131231258;

        public static final int abc_textfield_activated_mtrl_alpha = 2131231259;

        public static final int abc_textfield_default_mtrl_alpha = 2131231260;

        public static final int abc_textfield_search_activated_mtrl_alpha = 2131231261;

        public static final int abc_textfield_search_default_mtrl_alpha = 2131231262;

        public static final int abc_textfield_search_material = 2131231263;

        public static final int abc_vector_test = 2131231264;

        /**
         * The value skips one number after abc_vector_test (2131231264 to 2131231266). IDs in this
         * class are not contiguous, so no ID may be computed from another by adding an offset or
         * counting fields.
         */
        public static final int avd_hide_password = 2131231266;

        public static final int avd_show_password = 2131231267;

        /**
         * There is another gap here, from 2131231267 to 2131231291. Only the IDs named in this class
         * are valid here. A number between two listed values cannot be treated as a drawable from this
         * set.
         */
        public static final int btn_checkbox_checked_mtrl = 2131231291;

        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231292;

        public static final int btn_checkbox_unchecked_mtrl = 2131231293;

        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231294;

        public static final int btn_radio_off_mtrl = 2131231295;

        public static final int btn_radio_off_to_on_mtrl_animation = 2131231296;

        public static final int btn_radio_on_mtrl = 2131231297;

        public static final int btn_radio_on_to_off_mtrl_animation = 2131231298;

        /**
         * The values jump from 2131231298 to 2131231610. Loops or range checks that assume one
         * unbroken block of drawable IDs would take in hundreds of numbers that match no field here.
         */
        public static final int design_fab_background = 2131231610;

        public static final int design_ic_visibility = 2131231611;

        public static final int design_ic_visibility_off = 2131231612;

        public static final int design_password_eye = 2131231613;

        public static final int design_snackbar_background = 2131231614;

        public static final int ic_clock_black_24dp = 2131231630;

        public static final int ic_keyboard_black_24dp = 2131231662;

        public static final int ic_mtrl_checked_circle = 2131231684;

        public static final int ic_mtrl_chip_checked_black = 2131231685;

        public static final int ic_mtrl_chip_checked_circle = 2131231686;

        public static final int ic_mtrl_chip_close_circle = 2131231687;

        public static final int material_cursor_drawable = 2131231748;

        public static final int material_ic_calendar_black_24dp = 2131231749;

        public static final int material_ic_clear_black_24dp = 2131231750;

        public static final int material_ic_edit_black_24dp = 2131231751;

        public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231752;

        public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231753;

        public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231754;

        public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231755;

        public static final int material_ic_menu_arrow_down_black_24dp = 2131231756;

        public static final int material_ic_menu_arrow_up_black_24dp = 2131231757;

        public static final int mtrl_dialog_background = 2131231772;

        public static final int mtrl_dropdown_arrow = 2131231773;

        public static final int mtrl_ic_arrow_drop_down = 2131231774;

        public static final int mtrl_ic_arrow_drop_up = 2131231775;

        public static final int mtrl_ic_cancel = 2131231776;

        public static final int mtrl_ic_error = 2131231777;

        public static final int mtrl_navigation_bar_item_background = 2131231778;

        public static final int mtrl_popupmenu_background = 2131231779;

        public static final int mtrl_tabs_default_indicator = 2131231781;

        public static final int navigation_empty_icon = 2131231782;

        public static final int notification_action_background = 2131231783;

        public static final int notification_bg = 2131231786;

        public static final int notification_bg_low = 2131231787;

        public static final int notification_bg_low_normal = 2131231788;

        public static final int notification_bg_low_pressed = 2131231789;

        public static final int notification_bg_normal = 2131231790;

        public static final int notification_bg_normal_pressed = 2131231791;

        public static final int notification_icon_background = 2131231792;

        public static final int notification_template_icon_bg = 2131231800;

        public static final int notification_template_icon_low_bg = 2131231801;

        public static final int notification_tile_bg = 2131231802;

        public static final int notify_panel_notification_icon_bg = 2131231803;

        /**
         * Entries named test_ use the same ID space as the rest. Removing or renaming one changes what
         * a lookup by that name finds, not the numbers of the other fields.
         */
        public static final int test_custom_background = 2131231863;

        public static final int test_level_drawable = 2131231864;

        public static final int tooltip_frame_dark = 2131231867;

        public static final int tooltip_frame_light = 2131231868;
    }
}
