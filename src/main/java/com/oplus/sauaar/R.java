package com.oplus.sauaar;

public final class R {
    private R() {
    }

    public static final class drawable {
        /**
         * Each value follows the Android resource ID layout 0xPPTTEEEE. For example, 0x7f0801d2 splits
         * into package 0x7f, type 0x08 and entry 0x01d2. All fields in this class share the same
         * package and type bytes; only the entry part differs.
         */
        public static final int abc_ab_share_pack_mtrl_alpha =  0x7f0801d2;
        public static final int abc_action_bar_item_background_material =  0x7f0801d3;
        public static final int abc_btn_borderless_material =  0x7f0801d4;
        public static final int abc_btn_check_material =  0x7f0801d5;
        public static final int abc_btn_check_material_anim =  0x7f0801d6;
        public static final int abc_btn_check_to_on_mtrl_000 =  0x7f0801d7;
        public static final int abc_btn_check_to_on_mtrl_015 =  0x7f0801d8;
        public static final int abc_btn_colored_material =  0x7f0801d9;
        public static final int abc_btn_default_mtrl_shape =  0x7f0801da;
        public static final int abc_btn_radio_material =  0x7f0801db;
        public static final int abc_btn_radio_material_anim =  0x7f0801dc;
        public static final int abc_btn_radio_to_on_mtrl_000 =  0x7f0801dd;
        public static final int abc_btn_radio_to_on_mtrl_015 =  0x7f0801de;
        public static final int abc_btn_switch_to_on_mtrl_00001 =  0x7f0801df;
        public static final int abc_btn_switch_to_on_mtrl_00012 =  0x7f0801e0;
        public static final int abc_cab_background_internal_bg =  0x7f0801e1;
        public static final int abc_cab_background_top_material =  0x7f0801e2;
        public static final int abc_cab_background_top_mtrl_alpha =  0x7f0801e3;
        public static final int abc_control_background_material =  0x7f0801e4;
        public static final int abc_dialog_material_background =  0x7f0801e5;
        public static final int abc_edit_text_material =  0x7f0801e6;
        public static final int abc_ic_ab_back_material =  0x7f0801e7;
        public static final int abc_ic_arrow_drop_right_black_24dp =  0x7f0801e8;
        public static final int abc_ic_clear_material =  0x7f0801e9;
        public static final int abc_ic_commit_search_api_mtrl_alpha =  0x7f0801ea;
        public static final int abc_ic_go_search_api_material =  0x7f0801eb;
        public static final int abc_ic_menu_copy_mtrl_am_alpha =  0x7f0801ec;
        public static final int abc_ic_menu_cut_mtrl_alpha =  0x7f0801ed;
        public static final int abc_ic_menu_overflow_material =  0x7f0801ee;
        public static final int abc_ic_menu_paste_mtrl_am_alpha =  0x7f0801ef;
        public static final int abc_ic_menu_selectall_mtrl_alpha =  0x7f0801f0;
        public static final int abc_ic_menu_share_mtrl_alpha =  0x7f0801f1;
        public static final int abc_ic_search_api_material =  0x7f0801f2;
        public static final int abc_ic_voice_search_api_material =  0x7f0801f3;
        public static final int abc_item_background_holo_dark =  0x7f0801f4;
        public static final int abc_item_background_holo_light =  0x7f0801f5;
        public static final int abc_list_divider_material =  0x7f0801f6;
        public static final int abc_list_divider_mtrl_alpha =  0x7f0801f7;
        public static final int abc_list_focused_holo =  0x7f0801f8;
        public static final int abc_list_longpressed_holo =  0x7f0801f9;
        public static final int abc_list_pressed_holo_dark =  0x7f0801fa;
        public static final int abc_list_pressed_holo_light =  0x7f0801fb;
        public static final int abc_list_selector_background_transition_holo_dark =  0x7f0801fc;
        public static final int abc_list_selector_background_transition_holo_light =  0x7f0801fd;
        public static final int abc_list_selector_disabled_holo_dark =  0x7f0801fe;
        public static final int abc_list_selector_disabled_holo_light =  0x7f0801ff;
        public static final int abc_list_selector_holo_dark =  0x7f080200;
        public static final int abc_list_selector_holo_light =  0x7f080201;
        public static final int abc_menu_hardkey_panel_mtrl_mult =  0x7f080202;
        public static final int abc_popup_background_mtrl_mult =  0x7f080203;
        public static final int abc_ratingbar_indicator_material =  0x7f080204;
        public static final int abc_ratingbar_material =  0x7f080205;
        public static final int abc_ratingbar_small_material =  0x7f080206;
        public static final int abc_scrubber_control_off_mtrl_alpha =  0x7f080207;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 =  0x7f080208;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 =  0x7f080209;
        public static final int abc_scrubber_primary_mtrl_alpha =  0x7f08020a;
        public static final int abc_scrubber_track_mtrl_alpha =  0x7f08020b;
        public static final int abc_seekbar_thumb_material =  0x7f08020c;
        public static final int abc_seekbar_tick_mark_material =  0x7f08020d;
        public static final int abc_seekbar_track_material =  0x7f08020e;
        public static final int abc_spinner_mtrl_am_alpha =  0x7f08020f;
        public static final int abc_spinner_textfield_background_material =  0x7f080210;
        public static final int abc_star_black_48dp =  0x7f080211;
        public static final int abc_star_half_black_48dp =  0x7f080212;
        public static final int abc_switch_thumb_material =  0x7f080213;
        public static final int abc_switch_track_mtrl_alpha =  0x7f080214;
        public static final int abc_tab_indicator_material =  0x7f080215;
        public static final int abc_tab_indicator_mtrl_alpha =  0x7f080216;
        public static final int abc_text_cursor_material =  0x7f080217;
        public static final int abc_text_select_handle_left_mtrl =  0x7f080218;
        public static final int abc_text_select_handle_middle_mtrl =  0x7f080219;
        public static final int abc_text_select_handle_right_mtrl =  0x7f08021a;
        public static final int abc_textfield_activated_mtrl_alpha =  0x7f08021b;
        public static final int abc_textfield_default_mtrl_alpha =  0x7f08021c;
        public static final int abc_textfield_search_activated_mtrl_alpha =  0x7f08021d;
        public static final int abc_textfield_search_default_mtrl_alpha =  0x7f08021e;
        public static final int abc_textfield_search_material =  0x7f08021f;
        public static final int abc_vector_test =  0x7f080220;
        /**
         * The entry numbers skip here, from 0x0220 to 0x0222, and they skip again at many later
         * points. These fields are not a contiguous range. An ID must always be read from its own
         * field and never computed by offsetting from a neighbour.
         */
        public static final int avd_hide_password =  0x7f080222;
        public static final int avd_show_password =  0x7f080223;
        public static final int btn_checkbox_checked_mtrl =  0x7f08023b;
        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation =  0x7f08023c;
        public static final int btn_checkbox_unchecked_mtrl =  0x7f08023d;
        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation =  0x7f08023e;
        public static final int btn_radio_off_mtrl =  0x7f08023f;
        public static final int btn_radio_off_to_on_mtrl_animation =  0x7f080240;
        public static final int btn_radio_on_mtrl =  0x7f080241;
        public static final int btn_radio_on_to_off_mtrl_animation =  0x7f080242;
        /**
         * The gap before this entry is larger, from 0x0242 to 0x024d. The entry number of one field
         * says nothing about how many fields come before it.
         */
        public static final int coui_activity_title_bar =  0x7f08024d;
        public static final int coui_alert_bottom_dialog_corner_button_background =  0x7f08024f;
        public static final int coui_alert_dialog_background =  0x7f080250;
        public static final int coui_alert_dialog_background_rotate =  0x7f080251;
        public static final int coui_alert_dialog_builder_background =  0x7f080252;
        public static final int coui_alert_dialog_builder_bottom_background =  0x7f080253;
        public static final int coui_alert_dialog_builder_rotate_background =  0x7f080254;
        public static final int coui_alert_dialog_item_background =  0x7f080255;
        public static final int coui_alert_dialog_tiny_background =  0x7f080256;
        public static final int coui_alert_dialog_tiny_builder_background =  0x7f080257;
        public static final int coui_alertdialog_button_background =  0x7f080258;
        public static final int coui_alertdialog_content_background =  0x7f080259;
        public static final int coui_alertdialog_content_full_background =  0x7f08025a;
        public static final int coui_alertdialog_list_area =  0x7f08025b;
        public static final int coui_alertdialog_title_bar =  0x7f08025c;
        public static final int coui_auto_complete_popup_window_background =  0x7f080261;
        public static final int coui_back_arrow =  0x7f080262;
        public static final int coui_back_arrow_disabled =  0x7f080263;
        public static final int coui_back_arrow_normal =  0x7f080264;
        public static final int coui_back_arrow_pressed =  0x7f080265;
        public static final int coui_bottom_alert_dialog_bg =  0x7f080266;
        /**
         * Names are kept exactly as the resource names, including their spelling. Renaming a field
         * here without renaming the resource breaks the link between the two.
         */
        public static final int coui_btn_check =  0x7f080269;
        public static final int coui_btn_check_off_disabled =  0x7f08026b;
        public static final int coui_btn_check_off_normal =  0x7f08026c;
        public static final int coui_btn_check_on_disabled =  0x7f08026d;
        public static final int coui_btn_check_on_normal =  0x7f08026e;
        public static final int coui_btn_eye_off =  0x7f08026f;
        public static final int coui_btn_eye_off_anim =  0x7f080270;
        public static final int coui_btn_eye_on =  0x7f080273;
        public static final int coui_btn_eye_on_anim =  0x7f080274;
        public static final int coui_btn_next =  0x7f080277;
        public static final int coui_btn_next_disabled =  0x7f080278;
        public static final int coui_btn_next_normal =  0x7f080279;
        public static final int coui_btn_next_pressed =  0x7f08027a;
        public static final int coui_btn_part_check_on_disabled =  0x7f08027b;
        public static final int coui_btn_part_check_on_normal =  0x7f08027c;
        public static final int coui_btn_radio =  0x7f08027d;
        public static final int coui_btn_radio_off =  0x7f08027e;
        public static final int coui_btn_radio_off_disabled =  0x7f08027f;
        public static final int coui_btn_radio_off_to_on_animation =  0x7f080280;
        public static final int coui_btn_radio_on =  0x7f080281;
        public static final int coui_btn_radio_on_disabled =  0x7f080282;
        public static final int coui_btn_radio_on_to_off_animation =  0x7f080283;
        public static final int coui_center_alert_dialog_bg =  0x7f08028b;
        public static final int coui_checkbox_part_to_selected =  0x7f08028c;
        public static final int coui_checkbox_part_to_selected_for_disabled =  0x7f08028d;
        public static final int coui_checkbox_part_to_unselected =  0x7f08028e;
        public static final int coui_checkbox_selected_to_part =  0x7f08028f;
        public static final int coui_checkbox_selected_to_part_for_disabled =  0x7f080290;
        public static final int coui_checkbox_selected_to_unselected =  0x7f080291;
        public static final int coui_checkbox_state =  0x7f080292;
        public static final int coui_checkbox_unselected_to_part =  0x7f080293;
        public static final int coui_checkbox_unselected_to_selected =  0x7f080294;
        public static final int coui_divider_horizontal_default =  0x7f0802af;
        public static final int coui_divider_horizontal_without_padding =  0x7f0802b0;
        public static final int coui_divider_popuplist =  0x7f0802b1;
        public static final int coui_edittext_default_background =  0x7f0802b4;
        public static final int coui_edittext_default_background_focus =  0x7f0802b5;
        public static final int coui_edittext_default_background_focus_tint =  0x7f0802b6;
        public static final int coui_edittext_default_background_normal =  0x7f0802b7;
        public static final int coui_edittext_password_icon =  0x7f0802b8;
        public static final int coui_edittext_warning_background =  0x7f0802ba;
        public static final int coui_edittext_warning_background_normal =  0x7f0802bb;
        public static final int coui_fast_scroller_message_background =  0x7f0802bd;
        public static final int coui_fast_scroller_slide_bar_background =  0x7f0802be;
        public static final int coui_fast_scroller_union =  0x7f0802bf;
        public static final int coui_free_bottom_alert_dialog_background =  0x7f0802c0;
        public static final int coui_grid_selector_background =  0x7f0802c1;
        public static final int coui_grid_selector_background_focus =  0x7f0802c2;
        public static final int coui_grid_selector_background_pressed =  0x7f0802c3;
        public static final int coui_icon_btn_check =  0x7f0802c7;
        /**
         * Lookups must use this name as written; the on state below uses the same spelling.
         */
        public static final int coui_icon_btn_check_off_disablel =  0x7f0802c8;
        public static final int coui_icon_btn_check_off_normal =  0x7f0802c9;
        public static final int coui_icon_btn_check_on_disablel =  0x7f0802ca;
        public static final int coui_icon_btn_check_on_normal =  0x7f0802cb;
        public static final int coui_icon_btn_selected_to_unselected =  0x7f0802cc;
        public static final int coui_icon_btn_unselected_to_selected =  0x7f0802cd;
        public static final int coui_install_load_progress_circle_load =  0x7f0802d5;
        public static final int coui_install_load_progress_circle_pause =  0x7f0802d6;
        public static final int coui_install_load_progress_circle_reload =  0x7f0802d7;
        public static final int coui_line_arrow =  0x7f0802d8;
        public static final int coui_line_arrow_collapsed =  0x7f0802d9;
        public static final int coui_line_arrow_collapsed_anim =  0x7f0802da;
        public static final int coui_line_arrow_expanded =  0x7f0802db;
        public static final int coui_line_arrow_expanded_anim =  0x7f0802dc;
        public static final int coui_list_selector_background =  0x7f0802df;
        public static final int coui_list_selector_background_disabled =  0x7f0802e0;
        public static final int coui_list_selector_background_transition =  0x7f0802e1;
        public static final int coui_menu_background =  0x7f0802e6;
        public static final int coui_menu_dropdown_panel =  0x7f0802e7;
        public static final int coui_menu_ic_cancel =  0x7f0802e8;
        public static final int coui_menu_ic_cancel_disable =  0x7f0802e9;
        public static final int coui_menu_ic_cancel_normal =  0x7f0802ea;
        public static final int coui_menu_ic_checkbox =  0x7f0802eb;
        public static final int coui_menu_ic_checkbox_selected =  0x7f0802ec;
        public static final int coui_menu_ic_save =  0x7f0802ed;
        public static final int coui_menu_ic_save_disable =  0x7f0802ee;
        public static final int coui_menu_ic_save_normal =  0x7f0802ef;
        public static final int coui_number_text_cursor_default =  0x7f0802f5;
        public static final int coui_number_text_select_middle_tint =  0x7f0802f6;
        public static final int coui_plane_arrow =  0x7f080302;
        public static final int coui_plane_arrow_collapsed =  0x7f080303;
        public static final int coui_plane_arrow_collapsed_anim =  0x7f080304;
        public static final int coui_plane_arrow_expanded =  0x7f080305;
        public static final int coui_plane_arrow_expanded_anim =  0x7f080306;
        public static final int coui_popup_list_selector =  0x7f080311;
        public static final int coui_popup_window_background =  0x7f080315;
        public static final int coui_popup_window_bg =  0x7f080316;
        public static final int coui_progress_indeterminate_horizontal =  0x7f08031a;
        public static final int coui_progressbar_indeterminate1 =  0x7f08031c;
        public static final int coui_progressbar_indeterminate2 =  0x7f08031d;
        public static final int coui_progressbar_indeterminate3 =  0x7f08031e;
        public static final int coui_rate_star_big_half =  0x7f080320;
        public static final int coui_rate_star_big_off =  0x7f080321;
        public static final int coui_rate_star_big_on =  0x7f080322;
        public static final int coui_rate_star_small_half =  0x7f080323;
        public static final int coui_rate_star_small_off =  0x7f080324;
        public static final int coui_rate_star_small_on =  0x7f080325;
        public static final int coui_ratingbar_drawable_big =  0x7f080326;
        public static final int coui_ratingbar_drawable_small =  0x7f080327;
        public static final int coui_round_image_view_shadow =  0x7f080329;
        public static final int coui_scrollbar_handle_vertical =  0x7f08032a;
        public static final int coui_scrollbar_handle_vertical_dark =  0x7f08032b;
        public static final int coui_scrollbar_thumb =  0x7f08032c;
        public static final int coui_search_clear_selector =  0x7f08032d;
        public static final int coui_search_view_close_button_selector =  0x7f08032e;
        public static final int coui_search_view_cursor =  0x7f08032f;
        public static final int coui_search_view_icon =  0x7f080330;
        public static final int coui_search_view_voice_icon =  0x7f080331;
        public static final int coui_searchview_cancel_button_bg =  0x7f080332;
        public static final int coui_searchview_corner_rect_bg =  0x7f080333;
        public static final int coui_searchview_edit_background =  0x7f080334;
        public static final int coui_searchview_textfield_default =  0x7f080335;
        public static final int coui_searchview_textfield_disable =  0x7f080336;
        public static final int coui_searchview_voice =  0x7f080337;
        public static final int coui_searchview_voice_normal =  0x7f080338;
        public static final int coui_searchview_voice_pressed =  0x7f080339;
        public static final int coui_shape_btn_check =  0x7f08033d;
        public static final int coui_shape_btn_check_off_disabled =  0x7f08033e;
        public static final int coui_shape_btn_check_off_normal =  0x7f08033f;
        public static final int coui_shape_btn_check_on_disabled =  0x7f080340;
        public static final int coui_shape_btn_check_on_normal =  0x7f080341;
        public static final int coui_shape_checkbox_part_to_unselected =  0x7f080342;
        public static final int coui_shape_checkbox_selected_to_unselected =  0x7f080343;
        public static final int coui_shape_checkbox_state =  0x7f080344;
        public static final int coui_shape_checkbox_unselected_to_part =  0x7f080345;
        public static final int coui_shape_checkbox_unselected_to_selected =  0x7f080346;
        public static final int coui_spinner_dropdown_background =  0x7f080352;
        public static final int coui_spinner_dropdown_background_down =  0x7f080353;
        public static final int coui_spinner_dropdown_background_up =  0x7f080354;
        public static final int coui_statusbar_bg =  0x7f080355;
        public static final int coui_stepper_minus =  0x7f080356;
        public static final int coui_stepper_plus =  0x7f080357;
        public static final int coui_support_menu_item_cover =  0x7f080358;
        public static final int coui_text_cursor_default =  0x7f08035d;
        public static final int coui_text_select_left_default =  0x7f08035e;
        public static final int coui_text_select_left_tint =  0x7f08035f;
        public static final int coui_text_select_middle_default =  0x7f080360;
        public static final int coui_text_select_middle_tint =  0x7f080361;
        public static final int coui_text_select_right_default =  0x7f080362;
        public static final int coui_text_select_right_tint =  0x7f080363;
        public static final int coui_toolbar_menu_bg =  0x7f08036a;
        public static final int coui_toolbar_menu_icon_more =  0x7f08036b;
        public static final int coui_toolbar_menu_icon_more_disable =  0x7f08036c;
        public static final int coui_toolbar_menu_icon_more_normal =  0x7f08036d;
        public static final int coui_toolbar_menu_icon_more_pressed =  0x7f08036e;
        public static final int coui_toolbar_text_menu_bg =  0x7f08036f;
        public static final int coui_window_background_selector =  0x7f080376;
        public static final int coui_window_background_with_card_selector =  0x7f080377;
        public static final int coui_window_bg_with_card =  0x7f080378;
        public static final int design_fab_background =  0x7f08037a;
        public static final int design_ic_visibility =  0x7f08037b;
        public static final int design_ic_visibility_off =  0x7f08037c;
        public static final int design_password_eye =  0x7f08037d;
        public static final int design_snackbar_background =  0x7f08037e;
        /**
         * IDs here continue to rise with the names even where prefixes change. The ordering rule holds
         * across the whole class, not only within one prefix.
         */
        public static final int ic_clock_black_24dp =  0x7f08038e;
        public static final int ic_default_delete =  0x7f08039b;
        public static final int ic_edit_text_delete =  0x7f0803a1;
        public static final int ic_edit_text_delete_search_view =  0x7f0803a3;
        public static final int ic_keyboard_black_24dp =  0x7f0803ae;
        public static final int ic_m3_chip_check =  0x7f0803b5;
        public static final int ic_m3_chip_checked_circle =  0x7f0803b6;
        public static final int ic_m3_chip_close =  0x7f0803b7;
        public static final int ic_minus_sign =  0x7f0803c2;
        public static final int ic_minus_sign_disable =  0x7f0803c3;
        public static final int ic_mtrl_checked_circle =  0x7f0803c4;
        public static final int ic_mtrl_chip_checked_black =  0x7f0803c5;
        public static final int ic_mtrl_chip_checked_circle =  0x7f0803c6;
        public static final int ic_mtrl_chip_close_circle =  0x7f0803c7;
        public static final int ic_plus_sign =  0x7f0803d4;
        public static final int ic_plus_sign_disable =  0x7f0803d5;
        public static final int ic_search_clear_normal =  0x7f0803e4;
        public static final int ic_search_clear_pressed =  0x7f0803e5;
        public static final int m3_appbar_background =  0x7f0803fb;
        public static final int m3_popupmenu_background_overlay =  0x7f0803fc;
        public static final int m3_radiobutton_ripple =  0x7f0803fd;
        public static final int m3_selection_control_ripple =  0x7f0803fe;
        public static final int m3_tabs_background =  0x7f0803ff;
        public static final int m3_tabs_line_indicator =  0x7f080400;
        public static final int m3_tabs_rounded_line_indicator =  0x7f080401;
        public static final int m3_tabs_transparent_background =  0x7f080402;
        public static final int material_cursor_drawable =  0x7f080404;
        public static final int material_ic_calendar_black_24dp =  0x7f080405;
        public static final int material_ic_clear_black_24dp =  0x7f080406;
        public static final int material_ic_edit_black_24dp =  0x7f080407;
        public static final int material_ic_keyboard_arrow_left_black_24dp =  0x7f080408;
        public static final int material_ic_keyboard_arrow_next_black_24dp =  0x7f080409;
        public static final int material_ic_keyboard_arrow_previous_black_24dp =  0x7f08040a;
        public static final int material_ic_keyboard_arrow_right_black_24dp =  0x7f08040b;
        public static final int material_ic_menu_arrow_down_black_24dp =  0x7f08040c;
        public static final int material_ic_menu_arrow_up_black_24dp =  0x7f08040d;
        public static final int mtrl_dialog_background =  0x7f08041c;
        public static final int mtrl_dropdown_arrow =  0x7f08041d;
        public static final int mtrl_ic_arrow_drop_down =  0x7f08041e;
        public static final int mtrl_ic_arrow_drop_up =  0x7f08041f;
        public static final int mtrl_ic_cancel =  0x7f080420;
        public static final int mtrl_ic_error =  0x7f080421;
        public static final int mtrl_navigation_bar_item_background =  0x7f080422;
        public static final int mtrl_popupmenu_background =  0x7f080423;
        public static final int mtrl_popupmenu_background_overlay =  0x7f080424;
        public static final int mtrl_tabs_default_indicator =  0x7f080425;
        public static final int navigation_empty_icon =  0x7f080426;
        public static final int notification_action_background =  0x7f080427;
        public static final int notification_bg =  0x7f08042a;
        public static final int notification_bg_low =  0x7f08042b;
        public static final int notification_bg_low_normal =  0x7f08042c;
        public static final int notification_bg_low_pressed =  0x7f08042d;
        public static final int notification_bg_normal =  0x7f08042e;
        public static final int notification_bg_normal_pressed =  0x7f08042f;
        public static final int notification_icon_background =  0x7f080430;
        public static final int notification_template_icon_bg =  0x7f080438;
        public static final int notification_template_icon_low_bg =  0x7f080439;
        public static final int notification_tile_bg =  0x7f08043a;
        public static final int notify_panel_notification_icon_bg =  0x7f08043b;
        public static final int red_dot_stroke_circle =  0x7f080449;
        public static final int search_linear_divider =  0x7f08044c;
        public static final int switch_custom_track_off =  0x7f08046d;
        public static final int switch_custom_track_off_disable =  0x7f08046e;
        public static final int switch_custom_track_on =  0x7f08046f;
        public static final int switch_custom_track_on_disable =  0x7f080470;
        public static final int switch_loading =  0x7f080471;
        public static final int switch_themed_checked_drawable =  0x7f080472;
        public static final int switch_themed_loading_checked_background =  0x7f080473;
        public static final int switch_themed_loading_unchecked_background =  0x7f080474;
        public static final int switch_themed_unchecked_drawable =  0x7f080475;
        public static final int switch_track_background =  0x7f080476;
        public static final int test_custom_background =  0x7f080477;
        public static final int test_level_drawable =  0x7f080478;
        public static final int text_ripple_bg =  0x7f080479;
        public static final int tooltip_frame_dark =  0x7f08047b;
        public static final int tooltip_frame_light =  0x7f08047c;

        /**
         * A private constructor with no other constructors means the class can never be instantiated
         * from outside. It is used only through its static fields.
         */
        private drawable() {
        }
    }
}
