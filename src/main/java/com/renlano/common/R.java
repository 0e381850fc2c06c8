package com.renlano.common;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int coui_open_slide_enter_zoom = 0x7f010040;
        public static final int coui_open_slide_exit_zoom = 0x7f010044;
        public static final int enter_bottom = 0x7f010068;
        public static final int enter_right = 0x7f010069;
        public static final int exit_left = 0x7f01006a;
        public static final int exit_top = 0x7f01006b;
        public static final int finish_entry = 0x7f01006c;
        public static final int finish_exit = 0x7f01006d;

        private anim() {
        }
    }

    public static final class array {
        public static final int pref_storage_values_with_sdcard = 0x7f030024;

        private array() {
        }
    }

    public static final class attr {
        public static final int anim_end_frame = 0x7f04004c;
        public static final int anim_frame_duration = 0x7f04004f;
        public static final int anim_frame_rate = 0x7f040050;
        public static final int anim_json_repeatCount = 0x7f040053;
        public static final int anim_json_repeatMode = 0x7f040054;
        public static final int anim_raw_json = 0x7f04005a;
        public static final int anim_raw_json_night = 0x7f04005b;
        public static final int anim_start_frame = 0x7f040060;
        public static final int animate_selected = 0x7f040065;
        public static final int background = 0x7f04007d;
        public static final int circle_color = 0x7f040139;
        public static final int circle_radius = 0x7f04013a;
        public static final int circle_scale = 0x7f04013b;
        public static final int descendantFocusability = 0x7f040482;
        public static final int exclude_view_tags = 0x7f0404ea;
        public static final int img_draw = 0x7f040592;
        public static final int layoutManager = 0x7f0405f3;
        public static final int max_padding_bottom = 0x7f040698;
        public static final int max_padding_end = 0x7f040699;
        public static final int max_padding_start = 0x7f04069a;
        public static final int max_padding_top = 0x7f04069b;
        public static final int orientation = 0x7f0406fa;
        public static final int reverseLayout = 0x7f040766;
        public static final int selected_image_color = 0x7f040785;
        public static final int selected_text_color = 0x7f040786;
        public static final int spanCount = 0x7f0407b0;
        public static final int stackFromEnd = 0x7f0407c1;
        public static final int state_change = 0x7f0407cc;
        public static final int unselected_image_color = 0x7f0408d1;
        public static final int unselected_text_color = 0x7f0408d2;
        public static final int vibrate_toggle = 0x7f0408dd;

        private attr() {
        }
    }

    public static final class bool {
        public static final int height_over_840 = 0x7f050008;

        private bool() {
        }
    }

    public static final class color {
        public static final int backbutton_background = 0x7f060098;
        public static final int backbutton_textcolor = 0x7f06009a;
        public static final int background_taskbar_navigation = 0x7f06009f;
        public static final int black_color = 0x7f0600a2;
        public static final int color_text_ripple_bg_color = 0x7f0600c9;
        public static final int color_white_auto_dark = 0x7f0600ca;
        public static final int common_follow_panel_background = 0x7f0600cc;
        public static final int disable_color = 0x7f060904;
        public static final int disable_color_30 = 0x7f060905;
        public static final int enable_color = 0x7f060914;
        public static final int list_bg_white = 0x7f060923;
        public static final int navigation_bar_transparent_color = 0x7f060b00;
        public static final int percent_10_white = 0x7f060b07;
        public static final int percent_15_black = 0x7f060b08;
        public static final int percent_1_black = 0x7f060b09;
        public static final int percent_20_black = 0x7f060b0a;
        public static final int percent_2_black = 0x7f060b0b;
        public static final int percent_30_black = 0x7f060b0c;
        public static final int percent_3_black = 0x7f060b0d;
        public static final int percent_40_black = 0x7f060b0e;
        public static final int percent_4_black = 0x7f060b0f;
        public static final int percent_55_black = 0x7f060b10;
        public static final int percent_5_black = 0x7f060b11;
        public static final int percent_70_black = 0x7f060b12;
        public static final int percent_85_black = 0x7f060b13;
        public static final int press_end_color = 0x7f060b18;
        public static final int press_start_color = 0x7f060b19;
        public static final int record_btn_enable = 0x7f060b24;
        public static final int record_btn_inner_color = 0x7f060b25;
        public static final int seek_bar_progress = 0x7f060b32;
        public static final int seek_bar_thumb = 0x7f060b33;
        public static final int selector_color_dialog_save = 0x7f060b35;
        public static final int text_color = 0x7f060b64;
        public static final int wave_recycler_background = 0x7f060b76;
        public static final int white_color = 0x7f060b7c;
        public static final int white_color_15 = 0x7f060b7d;
        public static final int white_color_85 = 0x7f060b7e;
        public static final int white_color_85_percent = 0x7f060b7f;

        private color() {
        }
    }

    public static final class dimen {
        public static final int botton_text_size = 0x7f07007f;
        public static final int card_margin_top_buttom = 0x7f070096;
        public static final int circle_browsefile_button_margin_bottom = 0x7f0700a0;
        public static final int circle_playback_button_margin_bottom = 0x7f0700a2;
        public static final int circle_record_button_diam = 0x7f0700a3;
        public static final int circle_record_button_margin_bottom = 0x7f0700a4;
        public static final int circle_record_button_radius = 0x7f0700a5;
        public static final int circle_record_second_button_icon_width = 0x7f0700a6;
        public static final int circle_record_second_button_width = 0x7f0700a7;
        public static final int common_margin = 0x7f0700b2;
        public static final int common_mark_list_margin_horizontal_small_window = 0x7f0700b3;
        public static final int common_max_time_layout_height = 0x7f0700b4;
        public static final int common_max_time_text_size = 0x7f0700b5;
        public static final int common_min_time_text_size = 0x7f0700b6;
        public static final int common_name_text_size = 0x7f0700b7;
        public static final int common_time_area_margin_horizontal = 0x7f0700b8;
        public static final int common_top_line_height = 0x7f0700b9;
        public static final int common_wave_view_margin_top = 0x7f0700ba;
        public static final int default_font_size = 0x7f0705f1;
        public static final int direct_record_tip_text_size = 0x7f070629;
        public static final int divider_background_height = 0x7f07062c;
        public static final int dp0_5 = 0x7f07062d;
        public static final int dp1 = 0x7f07062e;
        public static final int dp10 = 0x7f07062f;
        public static final int dp100 = 0x7f070631;
        public static final int dp10_5 = 0x7f070630;
        public static final int dp108 = 0x7f070632;
        public static final int dp11 = 0x7f070633;
        public static final int dp12 = 0x7f070634;
        public static final int dp13 = 0x7f070635;
        public static final int dp14 = 0x7f070636;
        public static final int dp15 = 0x7f070637;
        public static final int dp15_5 = 0x7f070638;
        public static final int dp16 = 0x7f07063a;
        public static final int dp17 = 0x7f07063b;
        public static final int dp18 = 0x7f07063c;
        public static final int dp19 = 0x7f07063e;
        public static final int dp1_5 = 0x7f07063f;
        public static final int dp2 = 0x7f070640;
        public static final int dp20 = 0x7f070641;
        public static final int dp200 = 0x7f070642;
        public static final int dp21 = 0x7f070643;
        public static final int dp22 = 0x7f070644;
        public static final int dp220 = 0x7f070645;
        public static final int dp24 = 0x7f070646;
        public static final int dp25 = 0x7f070647;
        public static final int dp25_33 = 0x7f070648;
        public static final int dp28 = 0x7f07064a;
        public static final int dp284 = 0x7f07064b;
        public static final int dp296 = 0x7f07064d;
        public static final int dp3 = 0x7f07064e;
        public static final int dp30 = 0x7f07064f;
        public static final int dp32 = 0x7f070651;
        public static final int dp35 = 0x7f070653;
        public static final int dp36 = 0x7f070654;
        public static final int dp4 = 0x7f070655;
        public static final int dp40 = 0x7f070656;
        public static final int dp42 = 0x7f070657;
        public static final int dp44 = 0x7f070658;
        public static final int dp48 = 0x7f07065b;
        public static final int dp5 = 0x7f07065c;
        public static final int dp50 = 0x7f07065d;
        public static final int dp56 = 0x7f070660;
        public static final int dp6 = 0x7f070662;
        public static final int dp60 = 0x7f070664;
        public static final int dp62 = 0x7f070665;
        public static final int dp64 = 0x7f070666;
        public static final int dp65 = 0x7f070667;
        public static final int dp67 = 0x7f070668;
        public static final int dp6_5 = 0x7f070663;
        public static final int dp7 = 0x7f07066a;
        public static final int dp72 = 0x7f07066c;
        public static final int dp7_5 = 0x7f07066b;
        public static final int dp8 = 0x7f07066d;
        public static final int dp80 = 0x7f07066f;
        public static final int dp800 = 0x7f070670;
        public static final int dp83 = 0x7f070671;
        public static final int dp8_5 = 0x7f07066e;
        public static final int dp9 = 0x7f070672;
        public static final int dp94 = 0x7f070676;
        public static final int dp96 = 0x7f070677;
        public static final int dp9_3 = 0x7f070673;
        public static final int dp9_5 = 0x7f070674;
        public static final int hover_state_center_height = 0x7f0706a3;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0706a7;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0706a8;
        public static final int max_record_top_text_size = 0x7f070782;
        public static final int mini_record_top_text_size = 0x7f070785;
        public static final int navigation_gesture_taskbar_limit = 0x7f070848;
        public static final int os_image_def_height = 0x7f07085f;
        public static final int os_image_def_width = 0x7f070860;
        public static final int recorder_toolbar_height = 0x7f0708b8;
        public static final int responsive_ui_margin_large = 0x7f0708bf;
        public static final int screen_width_percent = 0x7f0708c7;
        public static final int sp10 = 0x7f0708d6;
        public static final int sp12 = 0x7f0708d7;
        public static final int sp13 = 0x7f0708d8;
        public static final int sp14 = 0x7f0708d9;
        public static final int sp15 = 0x7f0708da;
        public static final int sp16 = 0x7f0708db;
        public static final int sp18 = 0x7f0708dc;
        public static final int sp20 = 0x7f0708dd;
        public static final int sp21 = 0x7f0708de;
        public static final int sp22 = 0x7f0708df;
        public static final int sp30 = 0x7f0708e0;
        public static final int sp6 = 0x7f0708e3;
        public static final int sp7 = 0x7f0708e4;
        public static final int sub_window_parent_max_width = 0x7f0708ee;
        public static final int wave_view_height = 0x7f0709b5;
        public static final int wave_view_item_max_height_radio = 0x7f0709b6;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int color_menu_ic_cancel = 0x7f080246;
        public static final int color_menu_ic_cancel_disable = 0x7f080247;
        public static final int color_menu_ic_cancel_normal = 0x7f080248;
        public static final int color_menu_ic_save = 0x7f080249;
        public static final int color_menu_ic_save_disable = 0x7f08024a;
        public static final int color_menu_ic_save_normal = 0x7f08024b;
        public static final int ic_big_speaker_black = 0x7f080388;
        public static final int ic_big_speaker_gray = 0x7f080389;
        public static final int ic_launcher_recorder = 0x7f0803af;
        public static final int ic_pause_icon = 0x7f0803ca;
        public static final int ic_play_icon = 0x7f0803cd;
        public static final int ic_play_icon_black_big = 0x7f0803ce;
        public static final int ic_record_icon = 0x7f0803d7;
        public static final int ic_small_speaker_gray = 0x7f0803e7;
        public static final int ic_small_speaker_red = 0x7f0803e8;
        public static final int ic_user_notice = 0x7f0803ea;
        public static final int menu_ic_share_disable = 0x7f080417;
        public static final int menu_ic_share_normal = 0x7f080418;
        public static final int ripple_list_play = 0x7f08044a;

        private drawable() {
        }
    }

    public static final class id {
        public static final int afterDescendants = 0x7f090053;
        public static final int beforeDescendants = 0x7f090081;
        public static final int blocksDescendants = 0x7f090087;
        public static final int cb_summary = 0x7f0900b8;
        public static final int color_load_view = 0x7f0900e7;
        public static final int convert_view_container = 0x7f0900fa;
        public static final int coui_edit = 0x7f090116;
        public static final int cursor_tag = 0x7f090139;
        public static final int dlg_rename_note = 0x7f090171;
        public static final int horizontal = 0x7f0901e9;
        public static final int item_divider = 0x7f090218;
        public static final int loadingTip = 0x7f09026f;
        public static final int loadingView = 0x7f090270;
        public static final int preference_header = 0x7f090350;
        public static final int restart = 0x7f090374;
        public static final int reverse = 0x7f090377;
        public static final int tag_anchor_is_enable_show_tip = 0x7f090423;
        public static final int tag_animate_press = 0x7f090424;
        public static final int tag_recyclerview_add_item_decoration = 0x7f090429;
        public static final int tag_textview_by_layout_change = 0x7f09042c;
        public static final int tag_textview_old_length = 0x7f09042d;
        public static final int tag_view_isEnable = 0x7f090431;
        public static final int text_permission_summary = 0x7f09044a;
        public static final int text_permission_title = 0x7f09044b;
        public static final int vertical = 0x7f0904c6;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_save_recording = 0x7f0c00e2;
        public static final int item_permission_content = 0x7f0c00f6;
        public static final int loading_animation_view = 0x7f0c0116;
        public static final int loading_view = 0x7f0c0117;
        public static final int preference_footer = 0x7f0c0163;
        public static final int preference_header = 0x7f0c0164;
        public static final int trans_view = 0x7f0c0189;

        private layout() {
        }
    }

    public static final class plurals {
        public static final int count_call_record = 0x7f0f0000;
        public static final int count_record = 0x7f0f0001;
        public static final int count_record_will_be_deleted_from_device = 0x7f0f0002;
        public static final int count_record_will_be_deleted_from_device_or_cloud = 0x7f0f0003;
        public static final int photo_mark_recommend_add_errors = 0x7f0f0005;
        public static final int quota_used_up_msg_v2 = 0x7f0f0006;
        public static final int record_delete_multiple_msg = 0x7f0f0007;
        public static final int search_result_count = 0x7f0f0009;
        public static final int summary_error_record_long = 0x7f0f000a;
        public static final int tip_file_drag_max_count = 0x7f0f000b;

        private plurals() {
        }
    }

    public static final class raw {
        public static final int loading = 0x7f100013;
        public static final int loading_night = 0x7f100014;

        private raw() {
        }
    }

    public static final class string {
        public static final int aac_audio_summary = 0x7f110000;
        public static final int album_disable_content_v3 = 0x7f11001e;
        public static final int all_file_access_dialog_decription_v3 = 0x7f11001f;
        public static final int all_file_access_dialog_positive = 0x7f110020;
        public static final int all_file_access_dialog_tile_v2 = 0x7f110021;
        public static final int all_file_access_dialog_toast = 0x7f110022;
        public static final int all_record_will_be_deleted_from_device = 0x7f110023;
        public static final int all_record_will_be_deleted_from_device_or_cloud = 0x7f110024;
        public static final int all_the_call_num = 0x7f110025;
        public static final int all_the_recordings = 0x7f110026;
        public static final int all_the_recordings_num = 0x7f110027;
        public static final int amplitues_not_ready = 0x7f110028;
        public static final int app_name_main = 0x7f11002b;
        public static final int app_name_settings = 0x7f11002c;
        public static final int audio_recording_playback = 0x7f11002f;
        public static final int auto_save_v2 = 0x7f110031;
        public static final int back = 0x7f110032;
        public static final int back_three_seconds = 0x7f110033;
        public static final int boot_wizard_disable_message_v2 = 0x7f110034;
        public static final int button_ok = 0x7f110038;
        public static final int call_record_pause = 0x7f110040;
        public static final int call_record_resuem = 0x7f110041;
        public static final int calling_store_dir = 0x7f110042;
        public static final int camera_disable_content_v3 = 0x7f110043;
        public static final int cancel = 0x7f110044;
        public static final int cancel_all = 0x7f110045;
        public static final int cancel_transcribing = 0x7f110046;
        public static final int choose_item = 0x7f11004b;
        public static final int click_to_view = 0x7f11004d;
        public static final int clip_fail_tips = 0x7f11004e;
        public static final int close = 0x7f11004f;
        public static final int cloud_ignore = 0x7f110050;
        public static final int cloud_offline_tip = 0x7f110051;
        public static final int cloud_recordings_error = 0x7f110052;
        public static final int cloud_recordings_reason = 0x7f110053;
        public static final int cloudkit_guide_tips = 0x7f110054;
        public static final int color_support_value = 0x7f110055;
        public static final int conference_mode = 0x7f110056;
        public static final int conference_mode_description = 0x7f110057;
        public static final int confirm = 0x7f110058;
        public static final int content_description_move_block = 0x7f110059;
        public static final int content_search = 0x7f11005a;
        public static final int continue_edit = 0x7f11005b;
        public static final int continue_set_permssion_to_main_screen = 0x7f11005c;
        public static final int continue_transcribing = 0x7f11005d;
        public static final int convert_end = 0x7f11005e;
        public static final int convert_error_damage_file = 0x7f11005f;
        public static final int convert_error_duration_long = 0x7f110060;
        public static final int convert_error_format = 0x7f110061;
        public static final int convert_error_size_long = 0x7f110062;
        public static final int convert_init_description = 0x7f110063;
        public static final int convert_notes_disable_content = 0x7f110064;
        public static final int convert_recordings_exceeds_upper_limit_v2 = 0x7f110065;
        public static final int convert_speaker = 0x7f110066;
        public static final int convert_speaker_description = 0x7f110067;
        public static final int convert_statement_content = 0x7f110068;
        public static final int convert_tab_tip = 0x7f110069;
        public static final int convert_text = 0x7f11006a;
        public static final int convert_text_cancel = 0x7f11006b;
        public static final int convert_text_empty = 0x7f11006c;
        public static final int convert_text_error = 0x7f11006d;
        public static final int convert_text_export = 0x7f11006e;
        public static final int convert_text_stopped = 0x7f11006f;
        public static final int convert_with_colon = 0x7f110070;
        public static final int copied = 0x7f110071;
        public static final int copy_full_text = 0x7f110073;
        public static final int crop_record_exit_continue = 0x7f1100b0;
        public static final int crop_record_exit_msg = 0x7f1100b1;
        public static final int crop_record_exit_title = 0x7f1100b2;
        public static final int current_mode_no_support_note = 0x7f1100b3;
        public static final int custom_mark_description = 0x7f1100b4;
        public static final int cut = 0x7f1100b5;
        public static final int cut_exit_dialog = 0x7f1100b6;
        public static final int cut_title_new = 0x7f1100b7;
        public static final int default_flag_new = 0x7f1100ba;
        public static final int default_format = 0x7f1100bb;
        public static final int default_prefix = 0x7f1100bc;
        public static final int default_quality = 0x7f1100bd;
        public static final int default_storage = 0x7f1100be;
        public static final int delete = 0x7f1100bf;
        public static final int delete_all = 0x7f1100c0;
        public static final int delete_all_item_pattern_tip = 0x7f1100c1;
        public static final int delete_all_item_text_tip = 0x7f1100c2;
        public static final int delete_and_exit = 0x7f1100c3;
        public static final int deleting = 0x7f1100c4;
        public static final int detail_no_record_selected = 0x7f1100c5;
        public static final int device_disk_full = 0x7f1100c6;
        public static final int device_no_storage = 0x7f1100c7;
        public static final int device_no_storage_desc = 0x7f1100c8;
        public static final int device_phone_storage = 0x7f1100c9;
        public static final int did_not_open_of_settings = 0x7f1100cc;
        public static final int direct_guide_content = 0x7f1100cd;
        public static final int direct_open_dialog_content = 0x7f1100ce;
        public static final int direct_open_dialog_content_extra = 0x7f1100cf;
        public static final int direct_open_dialog_state = 0x7f1100d0;
        public static final int direct_open_dialog_title = 0x7f1100d1;
        public static final int direct_record = 0x7f1100d2;
        public static final int direct_recording_exited = 0x7f1100d3;
        public static final int direct_recording_exited_content = 0x7f1100d4;
        public static final int disconnect_the_device_and_switch_the_playback_mode = 0x7f1100d5;
        public static final int disk_full = 0x7f1100d6;
        public static final int disk_unmount_v2 = 0x7f1100d7;
        public static final int doc_export_not_suppport_image_title = 0x7f1100d8;
        public static final int dragon_fly_recorder_continue_main = 0x7f1100d9;
        public static final int dragon_fly_save_record_success = 0x7f1100da;
        public static final int duration_hint_with_hour = 0x7f1100db;
        public static final int duration_hint_with_min = 0x7f1100dc;
        public static final int duration_hint_with_sec = 0x7f1100dd;
        public static final int edit = 0x7f1100de;
        public static final int edit_new = 0x7f1100df;
        public static final int edit_remove = 0x7f1100e0;
        public static final int enable_request_title = 0x7f1100e1;
        public static final int enter_filename = 0x7f1100e2;
        public static final int enter_person_name = 0x7f1100e3;
        public static final int error_append_fail_v2 = 0x7f1100e4;
        public static final int error_fileopen_fail = 0x7f1100e5;
        public static final int error_none_filename = 0x7f1100e7;
        public static final int error_picture_mark_content = 0x7f1100e8;
        public static final int error_start_fail_v2 = 0x7f1100e9;
        public static final int error_strange_name = 0x7f1100ea;
        public static final int error_title = 0x7f1100eb;
        public static final int exit_edit_tip = 0x7f1100ec;
        public static final int export_content_person = 0x7f1100ee;
        public static final int export_content_theme = 0x7f1100ef;
        public static final int export_no_text = 0x7f1100f0;
        public static final int export_paragraph_setting = 0x7f1100f1;
        public static final int export_save_file_name = 0x7f1100f2;
        public static final int export_share_preview_title = 0x7f1100f3;
        public static final int export_show_paragraph = 0x7f1100f4;
        public static final int export_show_speaker = 0x7f1100f5;
        public static final int export_show_time = 0x7f1100f6;
        public static final int export_store_loacl_tips = 0x7f1100f7;
        public static final int export_text_too_long = 0x7f1100f8;
        public static final int export_to_note_new = 0x7f1100f9;
        public static final int export_view_look = 0x7f1100fa;
        public static final int extract = 0x7f1100fc;
        public static final int extract_keywords = 0x7f1100fd;
        public static final int extract_keywords_fail_hint = 0x7f1100fe;
        public static final int extract_keywords_statement_content_v2 = 0x7f1100ff;
        public static final int fast_three_seconds = 0x7f110103;
        public static final int feed_back_title = 0x7f110105;
        public static final int file_change_or_del = 0x7f110106;
        public static final int full_page_statement_button_text = 0x7f110107;
        public static final int full_page_statement_deny_title = 0x7f110108;
        public static final int full_page_statement_start_use = 0x7f110109;
        public static final int full_page_statement_statement_title = 0x7f11010a;
        public static final int generate_ai_summary_simultaneously = 0x7f11010b;
        public static final int generate_summary = 0x7f11010c;
        public static final int has_been_open_of_settings = 0x7f110110;
        public static final int identify_more_tips = 0x7f110115;
        public static final int identify_one_tips = 0x7f110116;
        public static final int images_permission_record_open_toast = 0x7f110117;
        public static final int images_permission_record_snackBar_description = 0x7f110118;
        public static final int images_permission_record_turned_on_toast = 0x7f110119;
        public static final int images_permission_self_sys_dialog_description = 0x7f11011a;
        public static final int in_call_not_record = 0x7f11011b;
        public static final int incall_recording_tab = 0x7f11011c;
        public static final int input_history = 0x7f11011d;
        public static final int install = 0x7f11011e;
        public static final int interview_mode = 0x7f11011f;
        public static final int interview_mode_description = 0x7f110120;
        public static final int interview_record = 0x7f110121;
        public static final int interview_store_dir = 0x7f110122;
        public static final int is_open_camera = 0x7f110123;
        public static final int is_open_gallery = 0x7f110124;
        public static final int is_saving = 0x7f110125;
        public static final int is_saving_talk_back = 0x7f110126;
        public static final int item_select = 0x7f110127;
        public static final int key_file_prefix = 0x7f11012d;
        public static final int key_format = 0x7f11012e;
        public static final int key_quality = 0x7f11012f;
        public static final int key_storage = 0x7f110130;
        public static final int length = 0x7f110134;
        public static final int limit_too_min = 0x7f110135;
        public static final int mark_delete_title = 0x7f110158;
        public static final int mark_list = 0x7f110159;
        public static final int meeting_record = 0x7f11016f;
        public static final int meeting_store_dir = 0x7f110170;
        public static final int microphone = 0x7f110173;
        public static final int microphone_permission_open = 0x7f110174;
        public static final int modify_all_rolename = 0x7f110177;
        public static final int mp3_audio_summary = 0x7f11017b;
        public static final int name = 0x7f1101a0;
        public static final int namelength_outofrange = 0x7f1101a1;
        public static final int need_install_wps_titile = 0x7f1101a2;
        public static final int need_install_wps_v2 = 0x7f1101a3;
        public static final int network_disconnect = 0x7f1101a4;
        public static final int next_result = 0x7f1101a5;
        public static final int no_mark = 0x7f1101a6;
        public static final int no_record_file = 0x7f1101a7;
        public static final int no_storage_desc = 0x7f1101a8;
        public static final int normal_record = 0x7f1101a9;
        public static final int normal_recording_tab = 0x7f1101aa;
        public static final int normal_store_dir = 0x7f1101ab;
        public static final int not_search_result = 0x7f1101ac;
        public static final int notification_marked = 0x7f1101ae;
        public static final int notify_illegal_emoji_new = 0x7f1101af;
        public static final int ok = 0x7f1101b2;
        public static final int open = 0x7f1101b3;
        public static final int oplus_loading_dialog_text_view = 0x7f1101b4;
        public static final int oplus_rename_dialog_title = 0x7f1101b5;
        public static final int panel_back_toast = 0x7f1101b6;
        public static final int panel_click_outside_view_toast = 0x7f1101b7;
        public static final int panel_pull_down_toast = 0x7f1101b8;
        public static final int parsing_audio_toast = 0x7f1101b9;
        public static final int path = 0x7f1101bb;
        public static final int pause_recordfile = 0x7f1101c0;
        public static final int permission_key = 0x7f1101c1;
        public static final int permission_key_1plus = 0x7f1101c2;
        public static final int permission_notification = 0x7f1101c3;
        public static final int permission_notification_title = 0x7f1101c4;
        public static final int permission_open = 0x7f1101c5;
        public static final int permission_open_dialog = 0x7f1101c6;
        public static final int permission_open_notification = 0x7f1101c7;
        public static final int permission_open_notification_content = 0x7f1101c8;
        public static final int permission_open_notification_new = 0x7f1101c9;
        public static final int permission_open_notification_title = 0x7f1101ca;
        public static final int permission_open_notification_v3 = 0x7f1101cb;
        public static final int permission_open_read_audio_dialog_desc_v2 = 0x7f1101cc;
        public static final int permission_open_read_audio_dialog_title_v2 = 0x7f1101cd;
        public static final int permission_open_read_audio_empty_desc_v2 = 0x7f1101ce;
        public static final int permission_open_read_image_desc = 0x7f1101cf;
        public static final int permission_open_read_image_desc_new = 0x7f1101d0;
        public static final int permission_open_read_image_desc_snackbar_v2 = 0x7f1101d1;
        public static final int permission_open_read_image_title = 0x7f1101d2;
        public static final int permission_read_audio_v2 = 0x7f1101d3;
        public static final int permission_recording_use_record = 0x7f1101d4;
        public static final int permission_save_audio_file = 0x7f1101d5;
        public static final int permission_save_audio_file_new = 0x7f1101d6;
        public static final int permission_save_show_audio_file = 0x7f1101d7;
        public static final int phone_no_storage = 0x7f1101da;
        public static final int phone_storage = 0x7f1101db;
        public static final int photo_mark_recommend_add = 0x7f1101dc;
        public static final int photo_mark_recommend_duplicate = 0x7f1101dd;
        public static final int photo_mark_recommend_mark_adding = 0x7f1101de;
        public static final int photo_mark_recommend_mark_limit = 0x7f1101df;
        public static final int photo_mark_recommend_popup_insert = 0x7f1101e0;
        public static final int photo_mark_recommend_select = 0x7f1101e1;
        public static final int photo_mark_recommend_setting = 0x7f1101e2;
        public static final int photo_mark_recommend_setting_summary = 0x7f1101e3;
        public static final int photo_mark_recommend_unselect = 0x7f1101e4;
        public static final int photo_mark_recommend_unsupport_select_all = 0x7f1101e5;
        public static final int picture_mark = 0x7f1101e7;
        public static final int play_record = 0x7f1101e8;
        public static final int play_setting_title = 0x7f1101e9;
        public static final int play_shortcut_channel_name = 0x7f1101ea;
        public static final int play_speed = 0x7f1101eb;
        public static final int playback_audio = 0x7f1101ec;
        public static final int playback_channel_name = 0x7f1101ed;
        public static final int player_error = 0x7f1101ee;
        public static final int previous_result = 0x7f1101f2;
        public static final int privacy_policy_settings_collection_key = 0x7f1101f3;
        public static final int privacy_policy_settings_key = 0x7f1101f4;
        public static final int privacy_policy_settings_policy_key = 0x7f1101f5;
        public static final int privacy_policy_settings_share_key = 0x7f1101f6;
        public static final int privacy_policy_settings_title = 0x7f1101f7;
        public static final int privacy_policy_settings_withdrawn_key = 0x7f1101f8;
        public static final int privacy_policy_user_notice_view_info = 0x7f1101f9;
        public static final int quota_used_up_title = 0x7f1101fa;
        public static final int read_write_recorder_content_describe = 0x7f1101fb;
        public static final int record_about_new = 0x7f1101fc;
        public static final int record_audio_for_third_app_v2 = 0x7f1101fd;
        public static final int record_audio_format = 0x7f1101fe;
        public static final int record_clipping = 0x7f1101ff;
        public static final int record_conflict = 0x7f110200;
        public static final int record_continue = 0x7f110201;
        public static final int record_delete_all_cancel = 0x7f110202;
        public static final int record_delete_all_title = 0x7f110203;
        public static final int record_delete_title = 0x7f110204;
        public static final int record_error_disk_full = 0x7f110205;
        public static final int record_file_not_exist = 0x7f110206;
        public static final int record_license = 0x7f110207;
        public static final int record_mark = 0x7f110208;
        public static final int record_mode = 0x7f110209;
        public static final int record_mute_tips = 0x7f11020a;
        public static final int record_pause = 0x7f11020b;
        public static final int record_pause_tips = 0x7f11020c;
        public static final int record_play_setting_complete = 0x7f11020d;
        public static final int record_version = 0x7f11020e;
        public static final int recorder_need_open_permission_hint = 0x7f11020f;
        public static final int recorder_pause = 0x7f110210;
        public static final int recorder_permission_describe_new_v2 = 0x7f110211;
        public static final int recorder_play = 0x7f110212;
        public static final int recorder_save_file = 0x7f110213;
        public static final int recorder_saved = 0x7f110214;
        public static final int recorder_saved_new = 0x7f110215;
        public static final int recorder_use_new_plus = 0x7f110216;
        public static final int recording = 0x7f110217;
        public static final int recording_channel_name = 0x7f110218;
        public static final int recording_exit_confirm_save = 0x7f110219;
        public static final int recording_exit_continue = 0x7f11021a;
        public static final int recording_exit_do_not_save = 0x7f11021b;
        public static final int recording_exit_msg = 0x7f11021c;
        public static final int recording_exit_save = 0x7f11021d;
        public static final int recording_exit_title = 0x7f11021e;
        public static final int recording_group = 0x7f11021f;
        public static final int recording_mode_conference = 0x7f110220;
        public static final int recording_mode_interview = 0x7f110221;
        public static final int recording_mode_standard = 0x7f110222;
        public static final int recording_notify = 0x7f110223;
        public static final int recording_notify_talk_back = 0x7f110224;
        public static final int recording_pause = 0x7f110225;
        public static final int recording_start = 0x7f110226;
        public static final int refuse = 0x7f110228;
        public static final int rename = 0x7f110229;
        public static final int rename_mark = 0x7f11022a;
        public static final int rename_save = 0x7f11022b;
        public static final int restore_all = 0x7f11022c;
        public static final int role_name_tag_clear = 0x7f11022d;
        public static final int runtime_permission_illustration_privacy = 0x7f11022e;
        public static final int runtime_permission_runtime_cancel = 0x7f11022f;
        public static final int runtime_permission_runtime_cancel_new = 0x7f110230;
        public static final int save_as = 0x7f11023f;
        public static final int save_as_max = 0x7f110240;
        public static final int save_as_v2 = 0x7f110241;
        public static final int save_continue = 0x7f110242;
        public static final int save_failed = 0x7f110243;
        public static final int save_failed_tip = 0x7f110244;
        public static final int save_note_tip_message = 0x7f110245;
        public static final int save_note_tip_title = 0x7f110246;
        public static final int save_success = 0x7f110247;
        public static final int saved_cut_file_title = 0x7f11024a;
        public static final int savefile_switch_to_externalpath_hint = 0x7f11024b;
        public static final int savefile_switch_to_internalpath_hint = 0x7f11024c;
        public static final int saving = 0x7f11024d;
        public static final int sd_card_storage = 0x7f11024e;
        public static final int sd_no_storage = 0x7f11024f;
        public static final int search = 0x7f110250;
        public static final int search_convert_content = 0x7f110251;
        public static final int search_position_total_text = 0x7f110253;
        public static final int search_recorder = 0x7f110254;
        public static final int search_result_load_error = 0x7f110255;
        public static final int searching = 0x7f110256;
        public static final int see_detail = 0x7f110257;
        public static final int seek_play_back_current = 0x7f110258;
        public static final int seek_play_extend = 0x7f110259;
        public static final int select_all = 0x7f11025a;
        public static final int selected_all_item = 0x7f11025b;
        public static final int send = 0x7f11025c;
        public static final int send_record_item_exceed_limit = 0x7f11025d;
        public static final int set_as = 0x7f11025f;
        public static final int setting_record_behavior = 0x7f110260;
        public static final int setting_user_info_proctol_privacy = 0x7f110261;
        public static final int settings_main_summary_V2 = 0x7f110262;
        public static final int settings_main_summary_V3 = 0x7f110263;
        public static final int settings_main_summary_v1 = 0x7f110264;
        public static final int share = 0x7f110265;
        public static final int share_as_text_document = 0x7f110266;
        public static final int share_as_word_document = 0x7f110267;
        public static final int share_convert = 0x7f110268;
        public static final int share_record = 0x7f110269;
        public static final int share_to_wechat_friend = 0x7f11026a;
        public static final int skip_mute = 0x7f11026b;
        public static final int specified_direct_guide_content = 0x7f11026c;
        public static final int specified_direct_open_dialog_content = 0x7f11026d;
        public static final int specified_direct_open_dialog_content_extra = 0x7f11026e;
        public static final int specified_direct_open_dialog_state = 0x7f11026f;
        public static final int specified_direct_open_tips = 0x7f110270;
        public static final int specified_direct_record = 0x7f110271;
        public static final int specified_direct_record_close = 0x7f110272;
        public static final int specified_direct_record_open = 0x7f110273;
        public static final int specified_direct_recording_exited = 0x7f110274;
        public static final int specified_direct_recording_exited_content = 0x7f110275;
        public static final int speech_text_exit_msg = 0x7f110276;
        public static final int speed_half = 0x7f110277;
        public static final int speed_normal = 0x7f110278;
        public static final int speed_one_point_5 = 0x7f110279;
        public static final int speed_two = 0x7f11027a;
        public static final int standard_mode = 0x7f11027b;
        public static final int standard_mode_description = 0x7f11027c;
        public static final int start_transfer = 0x7f11027e;
        public static final int state_call_record_paused = 0x7f11027f;
        public static final int storage_permission_denied = 0x7f110281;
        public static final int storage_permission_describe_new_v2 = 0x7f110282;
        public static final int storage_permission_describe_v2 = 0x7f110283;
        public static final int storage_permission_open = 0x7f110284;
        public static final int storage_setting = 0x7f110285;
        public static final int storage_space = 0x7f110286;
        public static final int store_dir = 0x7f110287;
        public static final int string_with_quote = 0x7f110288;
        public static final int summary_error_damage_file = 0x7f11028a;
        public static final int summary_error_max_generating_count = 0x7f11028b;
        public static final int summary_error_reach_max_count = 0x7f11028c;
        public static final int summary_error_record_format_not_support = 0x7f11028d;
        public static final int summary_error_record_generating = 0x7f11028e;
        public static final int summary_error_record_short = 0x7f11028f;
        public static final int summary_error_super_power_mode = 0x7f110290;
        public static final int summary_generating = 0x7f110291;
        public static final int summary_guide_content = 0x7f110292;
        public static final int summary_guide_title = 0x7f110293;
        public static final int summary_language_auto = 0x7f110294;
        public static final int summary_language_cn = 0x7f110295;
        public static final int summary_language_code_auto = 0x7f110296;
        public static final int summary_language_code_cn = 0x7f110297;
        public static final int summary_language_code_en = 0x7f110298;
        public static final int summary_language_code_hi = 0x7f110299;
        public static final int summary_language_en = 0x7f11029a;
        public static final int summary_language_hi = 0x7f11029b;
        public static final int summary_notes_disable_content = 0x7f11029c;
        public static final int summary_select_language = 0x7f11029d;
        public static final int summary_warn_record_long = 0x7f11029e;
        public static final int summary_with_colon = 0x7f11029f;
        public static final int sync_is_unlimited = 0x7f1102a8;
        public static final int sync_is_wlan = 0x7f1102a9;
        public static final int sync_record = 0x7f1102aa;
        public static final int take_photo = 0x7f1102ab;
        public static final int talk_back_handset_play = 0x7f1102ac;
        public static final int talk_back_speaker_play = 0x7f1102ad;
        public static final int talkback_day_hour_min_seceod = 0x7f1102ae;
        public static final int talkback_detail = 0x7f1102af;
        public static final int talkback_flag = 0x7f1102b0;
        public static final int talkback_input_flag_name = 0x7f1102b1;
        public static final int talkback_input_record_name = 0x7f1102b2;
        public static final int talkback_pause = 0x7f1102b3;
        public static final int talkback_play = 0x7f1102b4;
        public static final int talkback_preview_mark_picture = 0x7f1102b5;
        public static final int talkback_progressbar = 0x7f1102b6;
        public static final int talkback_progressbar_can_scroll_user_two_finger = 0x7f1102b7;
        public static final int talkback_progressbar_percent = 0x7f1102b8;
        public static final int talkback_recording_time = 0x7f1102b9;
        public static final int talkback_start_record = 0x7f1102ba;
        public static final int text_copy = 0x7f1102bd;
        public static final int text_generate = 0x7f1102be;
        public static final int the_mark_will_be_deleted_from_device = 0x7f1102bf;
        public static final int the_mark_will_be_deleted_from_device_or_cloud = 0x7f1102c0;
        public static final int the_record_will_be_deleted_from_device = 0x7f1102c1;
        public static final int the_record_will_be_deleted_from_device_or_cloud = 0x7f1102c2;
        public static final int third_record_app_name_smart_voice = 0x7f1102c3;
        public static final int time = 0x7f1102c4;
        public static final int time_day = 0x7f1102c5;
        public static final int time_default = 0x7f1102c6;
        public static final int time_one_hour = 0x7f1102c7;
        public static final int time_separator = 0x7f1102c8;
        public static final int time_ten_hour = 0x7f1102c9;
        public static final int tip_click_to_view_summary = 0x7f1102ca;
        public static final int tip_file_drag_no_drag_in = 0x7f1102cb;
        public static final int tip_notes_version_lower = 0x7f1102cc;
        public static final int tip_set_record_mode = 0x7f1102cd;
        public static final int tip_summary_be_deleted = 0x7f1102ce;
        public static final int tip_summary_notes_uninstall = 0x7f1102cf;
        public static final int tips_change_mode = 0x7f1102d0;
        public static final int tips_change_picture_mark = 0x7f1102d1;
        public static final int tips_change_role = 0x7f1102d2;
        public static final int tips_change_role_name = 0x7f1102d3;
        public static final int toast_direct_open_fail_not_support = 0x7f1102d4;
        public static final int toast_specified_direct_open_fail_not_support = 0x7f1102d5;
        public static final int toast_summary_error_size_over = 0x7f1102d6;
        public static final int total_transfer_time = 0x7f1102dc;
        public static final int transfer_dialog_statement_content_new_plus = 0x7f1102dd;
        public static final int transfer_dialog_statement_title_new = 0x7f1102de;
        public static final int transfer_finished = 0x7f1102df;
        public static final int transfer_loading_hint = 0x7f1102e0;
        public static final int transfer_text = 0x7f1102e1;
        public static final int transfer_text_progress = 0x7f1102e2;
        public static final int transfer_tips = 0x7f1102e3;
        public static final int transfer_view_text = 0x7f1102e4;
        public static final int transferring_content_v2 = 0x7f1102e5;
        public static final int use_album = 0x7f1102e7;
        public static final int user_notice_update_title = 0x7f1102e8;
        public static final int version_num = 0x7f1102eb;
        public static final int view_full_info_policy = 0x7f1102ec;
        public static final int view_summary = 0x7f1102ed;
        public static final int wait_by_amp_loading = 0x7f1102ee;
        public static final int waiting = 0x7f1102ef;
        public static final int wav_audio_summary = 0x7f1102f0;
        public static final int welcome_use = 0x7f1102f1;

        private string() {
        }
    }

    public static final class style {
        public static final int ActivityAnimationNoExistAnim = 0x7f120005;
        public static final int AppBaseTheme = 0x7f120032;
        public static final int AppBaseTheme_NoActionBar = 0x7f120033;
        public static final int AppBaseTheme_NoActionBar_ActionMode = 0x7f120034;
        public static final int AppBaseTheme_NoActionBar_ActionMode_LocalDirection = 0x7f120035;
        public static final int AppBaseTheme_NoActionBar_ActionMode_LocalDirection_CardPage = 0x7f120036;
        public static final int AppNoTitleTheme = 0x7f120038;
        public static final int AppNoTitleTheme_PreferenceFragment = 0x7f120039;
        public static final int AppTheme = 0x7f12003b;
        public static final int SubtitleStyle = 0x7f12035a;
        public static final int Theme_Demo = 0x7f12043d;
        public static final int TitleStyle = 0x7f1204f3;
        public static final int TransparentActivityTheme = 0x7f1204f4;
        public static final int actionModeStyle = 0x7f1206dd;
        public static final int customSearchViewAnimate = 0x7f120709;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AnimateColorTextView_animate_selected = 0;
        public static final int AnimateColorTextView_selected_image_color = 1;
        public static final int AnimateColorTextView_selected_text_color = 2;
        public static final int AnimateColorTextView_unselected_image_color = 3;
        public static final int AnimateColorTextView_unselected_text_color = 4;
        public static final int AnimateSpeakerLayout_background = 0;
        public static final int AnimateSpeakerLayout_max_padding_bottom = 1;
        public static final int AnimateSpeakerLayout_max_padding_end = 2;
        public static final int AnimateSpeakerLayout_max_padding_start = 3;
        public static final int AnimateSpeakerLayout_max_padding_top = 4;
        public static final int[] AnimateColorTextView = {0x7f040065, 0x7f040785, 0x7f040786, 0x7f0408d1, 0x7f0408d2};
        public static final int[] AnimateSpeakerLayout = {0x7f04007d, 0x7f040698, 0x7f040699, 0x7f04069a, 0x7f04069b};
        public static final int AnimatedCircleButton_circle_color = 0;
        public static final int AnimatedCircleButton_circle_radius = 1;
        public static final int AnimatedCircleButton_circle_scale = 2;
        public static final int AnimatedCircleButton_state_change = 3;
        public static final int AnimatedCircleButton_vibrate_toggle = 4;
        public static final int[] AnimatedCircleButton = {0x7f040139, 0x7f04013a, 0x7f04013b, 0x7f0407cc,
                0x7f0408dd};
        public static final int ClickScaleStyle_exclude_view_tags = 0;
        public static final int[] ClickScaleStyle = {0x7f0404ea};
        public static final int OSImageView_anim_end_frame = 0;
        public static final int OSImageView_anim_frame_duration = 1;
        public static final int OSImageView_anim_frame_rate = 2;
        public static final int OSImageView_anim_json_repeatCount = 3;
        public static final int OSImageView_anim_json_repeatMode = 4;
        public static final int OSImageView_anim_raw_json = 5;
        public static final int OSImageView_anim_raw_json_night = 6;
        public static final int OSImageView_anim_start_frame = 7;
        public static final int OSImageView_img_draw = 8;
        public static final int[] OSImageView = {0x7f04004c, 0x7f04004f, 0x7f040050, 0x7f040053,
                0x7f040054, 0x7f04005a, 0x7f04005b, 0x7f040060, 0x7f040592};
        public static final int[] RecyclerView = {0x010100c4, 0x010100eb, 0x010100f1, 0x7f040482,
                0x7f040513, 0x7f040514, 0x7f040515, 0x7f040516, 0x7f040517, 0x7f0405f3,
                0x7f0406fa, 0x7f040766, 0x7f0407b0, 0x7f0407c1};
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_descendantFocusability = 3;
        public static final int RecyclerView_fastScrollEnabled = 4;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 9;
        public static final int RecyclerView_orientation = 10;
        public static final int RecyclerView_reverseLayout = 11;
        public static final int RecyclerView_spanCount = 12;
        public static final int RecyclerView_stackFromEnd = 13;

        private styleable() {
        }
    }
}
