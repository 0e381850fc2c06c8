package com.rensalia.nlp;

public final class R {
    private R() {
    }

    public static final class drawable {
        /**
         * Worked example: 0x7f0801d2 splits into package 0x7f, type 0x08 and entry 0x01d2, which is
         * index 466 among drawables. Pass the ID to the framework as it stands, for example to
         * Resources or ContextCompat. The framework throws Resources.NotFoundException for an ID that
         * is absent from the resource table.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0801d2;
        public static final int abc_action_bar_item_background_material = 0x7f0801d3;
        public static final int abc_btn_borderless_material = 0x7f0801d4;
        public static final int abc_btn_check_material = 0x7f0801d5;
        public static final int abc_btn_check_material_anim = 0x7f0801d6;
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0801d7;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0801d8;
        public static final int abc_btn_colored_material = 0x7f0801d9;
        public static final int abc_btn_default_mtrl_shape = 0x7f0801da;
        public static final int abc_btn_radio_material = 0x7f0801db;
        public static final int abc_btn_radio_material_anim = 0x7f0801dc;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0801dd;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0801de;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0801df;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0801e0;
        public static final int abc_cab_background_internal_bg = 0x7f0801e1;
        public static final int abc_cab_background_top_material = 0x7f0801e2;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f0801e3;
        public static final int abc_control_background_material = 0x7f0801e4;
        public static final int abc_dialog_material_background = 0x7f0801e5;
        public static final int abc_edit_text_material = 0x7f0801e6;
        public static final int abc_ic_ab_back_material = 0x7f0801e7;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0801e8;
        public static final int abc_ic_clear_material = 0x7f0801e9;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0801ea;
        public static final int abc_ic_go_search_api_material = 0x7f0801eb;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0801ec;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0801ed;
        public static final int abc_ic_menu_overflow_material = 0x7f0801ee;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0801ef;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0801f0;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0801f1;
        public static final int abc_ic_search_api_material = 0x7f0801f2;
        public static final int abc_ic_voice_search_api_material = 0x7f0801f3;
        public static final int abc_item_background_holo_dark = 0x7f0801f4;
        public static final int abc_item_background_holo_light = 0x7f0801f5;
        public static final int abc_list_divider_material = 0x7f0801f6;
        public static final int abc_list_divider_mtrl_alpha = 0x7f0801f7;
        public static final int abc_list_focused_holo = 0x7f0801f8;
        public static final int abc_list_longpressed_holo = 0x7f0801f9;
        public static final int abc_list_pressed_holo_dark = 0x7f0801fa;
        public static final int abc_list_pressed_holo_light = 0x7f0801fb;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f0801fc;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f0801fd;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f0801fe;
        public static final int abc_list_selector_disabled_holo_light = 0x7f0801ff;
        public static final int abc_list_selector_holo_dark = 0x7f080200;
        public static final int abc_list_selector_holo_light = 0x7f080201;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080202;
        public static final int abc_popup_background_mtrl_mult = 0x7f080203;
        public static final int abc_ratingbar_indicator_material = 0x7f080204;
        public static final int abc_ratingbar_material = 0x7f080205;
        public static final int abc_ratingbar_small_material = 0x7f080206;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080207;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080208;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080209;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08020a;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f08020b;
        public static final int abc_seekbar_thumb_material = 0x7f08020c;
        public static final int abc_seekbar_tick_mark_material = 0x7f08020d;
        public static final int abc_seekbar_track_material = 0x7f08020e;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f08020f;
        public static final int abc_spinner_textfield_background_material = 0x7f080210;
        public static final int abc_star_black_48dp = 0x7f080211;
        public static final int abc_star_half_black_48dp = 0x7f080212;
        public static final int abc_switch_thumb_material = 0x7f080213;
        public static final int abc_switch_track_mtrl_alpha = 0x7f080214;
        public static final int abc_tab_indicator_material = 0x7f080215;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f080216;
        public static final int abc_text_cursor_material = 0x7f080217;
        public static final int abc_text_select_handle_left_mtrl = 0x7f080218;
        public static final int abc_text_select_handle_middle_mtrl = 0x7f080219;
        public static final int abc_text_select_handle_right_mtrl = 0x7f08021a;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f08021b;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f08021c;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08021d;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08021e;
        public static final int abc_textfield_search_material = 0x7f08021f;
        public static final int abc_vector_test = 0x7f080220;
        /**
         * Entry indices skip 0x0221 here. Other jumps follow below, such as 0x0242 to 0x037a. IDs are
         * therefore not contiguous, so never derive one drawable's ID from another by adding or
         * subtracting.
         */
        public static final int avd_hide_password = 0x7f080222;
        public static final int avd_show_password = 0x7f080223;
        public static final int btn_checkbox_checked_mtrl = 0x7f08023b;
        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08023c;
        public static final int btn_checkbox_unchecked_mtrl = 0x7f08023d;
        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08023e;
        public static final int btn_radio_off_mtrl = 0x7f08023f;
        public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080240;
        public static final int btn_radio_on_mtrl = 0x7f080241;
        public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080242;
        /**
         * Names ascend in the same order as IDs throughout this class. That follows from entries being
         * numbered by name within the type, not from any meaning in the numbers. If a name is added or
         * removed, later IDs can shift, which is why callers must always refer to the field rather
         * than a copied literal.
         */
        public static final int design_fab_background = 0x7f08037a;
        public static final int design_ic_visibility = 0x7f08037b;
        public static final int design_ic_visibility_off = 0x7f08037c;
        public static final int design_password_eye = 0x7f08037d;
        public static final int design_snackbar_background = 0x7f08037e;
        public static final int ic_clock_black_24dp = 0x7f08038e;
        public static final int ic_keyboard_black_24dp = 0x7f0803ae;
        public static final int ic_mtrl_checked_circle = 0x7f0803c4;
        public static final int ic_mtrl_chip_checked_black = 0x7f0803c5;
        public static final int ic_mtrl_chip_checked_circle = 0x7f0803c6;
        public static final int ic_mtrl_chip_close_circle = 0x7f0803c7;
        public static final int material_cursor_drawable = 0x7f080404;
        public static final int material_ic_calendar_black_24dp = 0x7f080405;
        public static final int material_ic_clear_black_24dp = 0x7f080406;
        public static final int material_ic_edit_black_24dp = 0x7f080407;
        public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080408;
        public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080409;
        public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f08040a;
        public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08040b;
        public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08040c;
        public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08040d;
        public static final int mtrl_dialog_background = 0x7f08041c;
        public static final int mtrl_dropdown_arrow = 0x7f08041d;
        public static final int mtrl_ic_arrow_drop_down = 0x7f08041e;
        public static final int mtrl_ic_arrow_drop_up = 0x7f08041f;
        public static final int mtrl_ic_cancel = 0x7f080420;
        public static final int mtrl_ic_error = 0x7f080421;
        public static final int mtrl_navigation_bar_item_background = 0x7f080422;
        public static final int mtrl_popupmenu_background = 0x7f080423;
        public static final int mtrl_tabs_default_indicator = 0x7f080425;
        public static final int navigation_empty_icon = 0x7f080426;
        public static final int notification_action_background = 0x7f080427;
        public static final int notification_bg = 0x7f08042a;
        public static final int notification_bg_low = 0x7f08042b;
        public static final int notification_bg_low_normal = 0x7f08042c;
        public static final int notification_bg_low_pressed = 0x7f08042d;
        public static final int notification_bg_normal = 0x7f08042e;
        public static final int notification_bg_normal_pressed = 0x7f08042f;
        public static final int notification_icon_background = 0x7f080430;
        public static final int notification_template_icon_bg = 0x7f080438;
        public static final int notification_template_icon_low_bg = 0x7f080439;
        public static final int notification_tile_bg = 0x7f08043a;
        public static final int notify_panel_notification_icon_bg = 0x7f08043b;
        public static final int test_custom_background = 0x7f080477;
        public static final int test_level_drawable = 0x7f080478;
        public static final int tooltip_frame_dark = 0x7f08047b;
        public static final int tooltip_frame_light = 0x7f08047c;

        /**
         * The private constructor blocks instantiation, since the class only exposes constants and has
         * no state.
         */
        private drawable() {
        }
    }
}
