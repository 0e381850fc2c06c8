package com.renlano.playback;

public final class R {
    public static final class attr {
        public static final int animFrameRate = 2130968638;
        public static final int animRepeatRateEnd = 2130968640;
        public static final int animRepeatRateStart = 2130968641;
        public static final int animViewHeight = 2130968643;
        public static final int animViewWidth = 2130968644;
        public static final int anim_rawRes_light = 2130968664;
        public static final int anim_rawRes_night = 2130968665;
        public static final int background_color = 2130968714;
        public static final int bottom_text = 2130968757;
        public static final int bottom_text_margin_top = 2130968758;
        public static final int bottom_text_minWidthStyle = 2130968759;
        public static final int bottom_text_paddingBottom = 2130968760;
        public static final int bottom_text_paddingHorizontal = 2130968761;
        public static final int default_image_res = 2130969722;
        public static final int divider_depend_id = 2130969759;
        public static final int first_item_top_margin = 2130969884;
        public static final int image_round_corner_radis = 2130970001;
        public static final int isDataReady = 2130970034;
        public static final int last_item_buttom_margin = 2130970093;
        public static final int margin_between_image_and_image = 2130970208;
        public static final int margin_between_image_and_text = 2130970209;
        public static final int margin_between_text_and_image = 2130970210;
        public static final int max_height = 2130970263;
        public static final int text_background_color = 2130970741;

        private attr() {
        }
    }

    public static final class color {
        public static final int bg_tab_view_color = 2131099809;
        public static final int convert_loading = 2131099853;
        public static final int convert_start_bg = 2131099854;
        public static final int convert_text = 2131099855;
        public static final int convert_text_prompt = 2131099856;
        public static final int mixlayout_image_bord_color = 2131102410;
        public static final int modify_all_rolename = 2131102411;
        public static final int play_btn_textView_color = 2131102485;
        public static final int play_button_background_sub_window = 2131102486;
        public static final int select_text_color = 2131102516;
        public static final int tip_gray = 2131102567;
        public static final int wave_recycler_background = 2131102582;

        private color() {
        }
    }

    public static final class dimen {
        public static final int botton_max_width = 2131165309;
        public static final int botton_min_width = 2131165310;
        public static final int dp26 = 2131166793;
        public static final int dp28 = 2131166794;
        public static final int dp29 = 2131166796;
        public static final int dp33 = 2131166802;
        public static final int dp440 = 2131166809;
        public static final int dp52 = 2131166814;
        public static final int dp54 = 2131166815;
        public static final int dp83 = 2131166833;
        public static final int line_spacing_extra = 2131166899;
        public static final int line_spacing_extra_2sp = 2131166900;
        public static final int max_seekbar_width = 2131167107;
        public static final int max_text_image_width_ration = 2131167108;
        public static final int no_mark_empty_text_size = 2131167305;
        public static final int play_bottom_seekbar_top = 2131167338;
        public static final int play_btn_control_marginHorizontal = 2131167339;
        public static final int play_btn_control_paddingHorizontal = 2131167340;
        public static final int play_btn_marginBottom = 2131167341;
        public static final int play_btn_marginTop = 2131167342;
        public static final int play_control_button_marginStart_activity = 2131167343;
        public static final int play_fragment_bottom_space = 2131167344;
        public static final int play_layout_mark_marginEnd_activity = 2131167345;
        public static final int play_layout_mark_marginHorizontal = 2131167346;
        public static final int play_mark_list_padding_horizontal = 2131167347;
        public static final int play_mark_list_padding_top = 2131167348;
        public static final int play_seekbar_margin_bottom = 2131167349;
        public static final int play_setting_dialog_bottom = 2131167350;
        public static final int play_time_area_margin_horizontal = 2131167351;
        public static final int play_wave_view_height_percent = 2131167352;
        public static final int play_wave_view_height_percent_show_mark = 2131167353;
        public static final int playback_bottom_tool_image_height = 2131167354;
        public static final int playback_bottom_tool_image_width = 2131167355;
        public static final int playback_detail_margin = 2131167356;
        public static final int playback_tab_item_max_width = 2131167357;
        public static final int playback_tab_padding_width = 2131167358;
        public static final int playback_tv_duration_marginBottom = 2131167359;
        public static final int playback_tv_speaker_maxLength = 2131167360;
        public static final int recycler_view_item_marging_start_or_end = 2131167417;
        public static final int screen_width_percent_parentchild = 2131167432;
        public static final int seekbar_margin = 2131167437;
        public static final int seekbar_time_margin = 2131167438;
        public static final int seekbar_time_text_size = 2131167439;
        public static final int sp4 = 2131167457;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_convert_speaker = 2131231268;
        public static final int bg_tab_view = 2131231273;
        public static final int ic_backward = 2131231623;
        public static final int ic_convert_role = 2131231632;
        public static final int ic_convert_role_selected = 2131231633;
        public static final int ic_convert_role_unselected = 2131231634;
        public static final int ic_convert_search = 2131231635;
        public static final int ic_convert_share = 2131231636;
        public static final int ic_convert_t = 2131231637;
        public static final int ic_cut_icon = 2131231642;
        public static final int ic_empty_playback = 2131231654;
        public static final int ic_forward = 2131231656;
        public static final int ic_home_back_arrow = 2131231660;
        public static final int ic_mark_icon = 2131231673;
        public static final int ic_mark_icon_disable = 2131231674;
        public static final int ic_mark_list_empty = 2131231675;
        public static final int ic_mark_list_selected = 2131231676;
        public static final int ic_mark_photo = 2131231678;
        public static final int ic_mark_photo_disable = 2131231679;
        public static final int ic_play_setting_off = 2131231695;
        public static final int ic_play_setting_on = 2131231696;
        public static final int ic_playeback_subwindow_pause = 2131231698;
        public static final int ic_playeback_subwindow_play = 2131231699;
        public static final int ic_summary_icon = 2131231721;
        public static final int img_delete_tag = 2131231734;
        public static final int item_mark_selector = 2131231735;
        public static final int item_play_setting_selector = 2131231736;
        public static final int item_tab_indicator = 2131231738;
        public static final int menu_ic_share_txt_save = 2131231769;
        public static final int menu_ic_share_txt_setting = 2131231770;
        public static final int selector_color_popup_mode_title = 2131231839;
        public static final int selector_playback_button_mark = 2131231844;
        public static final int selector_playback_button_photo_mark = 2131231845;
        public static final int selector_playback_button_tv_color = 2131231846;
        public static final int skip_tv_selector = 2131231847;

        private drawable() {
        }
    }

    public static final class id {
        public static final int add = 2131296337;
        public static final int animStub = 2131296352;
        public static final int appbar_layout = 2131296367;
        public static final int body = 2131296392;
        public static final int buttonPanel = 2131296423;
        public static final int cancel = 2131296432;
        public static final int cl_root_empty_play = 2131296473;
        public static final int color_load_view = 2131296487;
        public static final int convertLayout = 2131296504;
        public static final int delete = 2131296598;
        public static final int detail = 2131296609;
        public static final int done = 2131296626;
        public static final int export = 2131296671;
        public static final int fl_activity_playback = 2131296691;
        public static final int fl_convert_search_container = 2131296693;
        public static final int flow_mark_layout = 2131296701;
        public static final int guide_anim = 2131296722;
        public static final int guide_empty_playback = 2131296725;
        public static final int img_backward = 2131296764;
        public static final int img_forward = 2131296766;
        public static final int img_speed = 2131296770;
        public static final int img_trim = 2131296771;
        public static final int itemBtn = 2131296785;
        public static final int itemTitle = 2131296787;
        public static final int item_cancel_setting_dialog = 2131296789;
        public static final int item_save_setting_dialog = 2131296799;
        public static final int item_tab = 2131296807;
        public static final int iv_empty_playback = 2131296811;
        public static final int iv_mark_empty = 2131296814;
        public static final int layout_convert_export_activity = 2131296837;
        public static final int layout_convert_role_activity = 2131296838;
        public static final int layout_convert_search_activity = 2131296839;
        public static final int layout_convert_summary_activity = 2131296840;
        public static final int layout_empty = 2131296841;
        public static final int layout_empty_scroller = 2131296842;
        public static final int layout_mark = 2131296843;
        public static final int layout_mark_activity = 2131296844;
        public static final int layout_mark_list = 2131296845;
        public static final int layout_mark_list_activity = 2131296846;
        public static final int layout_mark_photo = 2131296847;
        public static final int layout_mark_photo_activity = 2131296848;
        public static final int layout_summary = 2131296851;
        public static final int layout_summary_activity = 2131296852;
        public static final int layout_time = 2131296853;
        public static final int layout_transfer_text = 2131296854;
        public static final int layout_transfer_text_activity = 2131296855;
        public static final int length = 2131296862;
        public static final int ll_empty_playback = 2131296874;
        public static final int ll_seekbar_container = 2131296876;
        public static final int m_constraint_layout = 2131296894;
        public static final int markLayout = 2131296898;
        public static final int mark_list_view = 2131296905;
        public static final int menu_share_save = 2131296937;
        public static final int menu_share_setting = 2131296938;
        public static final int menu_share_txt = 2131296939;
        public static final int middle_control = 2131296945;
        public static final int miniRecordTop = 2131296947;
        public static final int name = 2131296998;
        public static final int path = 2131297064;
        public static final int red_circle_icon = 2131297133;
        public static final int rename = 2131297139;
        public static final int riv_ruler_item = 2131297150;
        public static final int rootView = 2131297156;
        public static final int save = 2131297166;
        public static final int search = 2131297186;
        public static final int seek_bar = 2131297202;
        public static final int set_ringtone = 2131297214;
        public static final int space_bottom_view_top = 2131297254;
        public static final int speaker = 2131297258;
        public static final int sv_empty_playback = 2131297301;
        public static final int tab_layout = 2131297306;
        public static final int time = 2131297362;
        public static final int tool_center_guide_line = 2131297381;
        public static final int toolbar = 2131297382;
        public static final int toolbar_title = 2131297385;
        public static final int tv_convert_role_activity = 2131297419;
        public static final int tv_convert_search_activity = 2131297420;
        public static final int tv_convert_summary_activity = 2131297421;
        public static final int tv_current = 2131297422;
        public static final int tv_current_time = 2131297423;
        public static final int tv_duration = 2131297425;
        public static final int tv_empty_playback = 2131297427;
        public static final int tv_mark = 2131297436;
        public static final int tv_mark_activity = 2131297437;
        public static final int tv_mark_empty = 2131297438;
        public static final int tv_mark_list = 2131297439;
        public static final int tv_mark_list_activity = 2131297440;
        public static final int tv_play_name = 2131297442;
        public static final int tv_play_setting_restore_all = 2131297443;
        public static final int tv_summary = 2131297450;
        public static final int tv_summary_activity = 2131297451;
        public static final int view_line_mark_bottom = 2131297483;
        public static final int view_transfer_text = 2131297487;
        public static final int view_transfer_text_activity = 2131297488;
        public static final int viewpager = 2131297494;
        public static final int wave_gradient_view = 2131297501;
        public static final int wave_recyclerview = 2131297503;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_playback_button_panel = 2131492897;
        public static final int activity_playback_place = 2131492898;
        public static final int fragment_empty_playback = 2131493097;
        public static final int fragment_playback_audio = 2131493098;
        public static final int fragment_playback_container = 2131493099;
        public static final int guide_anim = 2131493101;
        public static final int include_activity_bottom_button = 2131493103;
        public static final int include_audio_fragment_bottom_button = 2131493104;
        public static final int item_play_speed = 2131493113;
        public static final int item_ruler_play = 2131493121;
        public static final int layout_playback_detail = 2131493139;
        public static final int layout_playback_seekbar = 2131493140;
        public static final int play_setting_dialog_footer = 2131493211;
        public static final int tab_item = 2131493240;

        private layout() {
        }
    }

    public static final class raw {
        public static final int ic_summary_generating = 2131689487;
        public static final int ic_transferring_light = 2131689488;
        public static final int ic_transferring_night = 2131689489;

        private raw() {
        }
    }

    public static final class style {
        public static final int detail_item_content = 2131822346;
        public static final int detail_item_title = 2131822347;
        public static final int detail_title = 2131822348;
        public static final int textView_playBack_bottomTool = 2131822353;
        public static final int textView_playBack_bottomTool_base = 2131822354;
        public static final int textView_playBack_bottomTool_force_dark = 2131822355;
        public static final int textView_playBack_bottomTool_minWidth_force_dark = 2131822356;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] BackgroundTextView = new int[]{R.attr.background_color};
        public static final int BackgroundTextView_background_color = 0;
        public static final int[] PlayConvertTitleDivider = new int[]{R.attr.divider_depend_id};
        public static final int PlayConvertTitleDivider_divider_depend_id = 0;
        public static final int[] PlaySettingSwitchPreference = new int[]{R.attr.isDataReady};
        public static final int PlaySettingSwitchPreference_isDataReady = 0;
        public static final int[] RepeatAnimationTextView = new int[]{R.attr.animViewHeight, R.attr.animViewWidth, R.attr.anim_rawRes_light, R.attr.anim_rawRes_night, R.attr.bottom_text, R.attr.bottom_text_margin_top, R.attr.bottom_text_minWidthStyle, R.attr.bottom_text_paddingBottom, R.attr.bottom_text_paddingHorizontal, R.attr.default_image_res};
        public static final int RepeatAnimationTextView_animViewHeight = 0;
        public static final int RepeatAnimationTextView_animViewWidth = 1;
        public static final int RepeatAnimationTextView_anim_rawRes_light = 2;
        public static final int RepeatAnimationTextView_anim_rawRes_night = 3;
        public static final int RepeatAnimationTextView_bottom_text = 4;
        public static final int RepeatAnimationTextView_bottom_text_margin_top = 5;
        public static final int RepeatAnimationTextView_bottom_text_minWidthStyle = 6;
        public static final int RepeatAnimationTextView_bottom_text_paddingBottom = 7;
        public static final int RepeatAnimationTextView_bottom_text_paddingHorizontal = 8;
        public static final int RepeatAnimationTextView_default_image_res = 9;
        public static final int[] RestrictChipGroup = new int[]{R.attr.max_height};
        public static final int RestrictChipGroup_max_height = 0;
        public static final int[] TextImageMixLayout = new int[]{R.attr.first_item_top_margin, R.attr.image_round_corner_radis, R.attr.last_item_buttom_margin, R.attr.margin_between_image_and_image, R.attr.margin_between_image_and_text, R.attr.margin_between_text_and_image, R.attr.text_background_color};
        public static final int TextImageMixLayout_first_item_top_margin = 0;
        public static final int TextImageMixLayout_image_round_corner_radis = 1;
        public static final int TextImageMixLayout_last_item_buttom_margin = 2;
        public static final int TextImageMixLayout_margin_between_image_and_image = 3;
        public static final int TextImageMixLayout_margin_between_image_and_text = 4;
        public static final int TextImageMixLayout_margin_between_text_and_image = 5;
        public static final int TextImageMixLayout_text_background_color = 6;
        public static final int[] TransferAnimationTextView = new int[]{R.attr.animFrameRate, R.attr.animRepeatRateEnd, R.attr.animRepeatRateStart, R.attr.animViewHeight, R.attr.animViewWidth, R.attr.anim_rawRes_light, R.attr.anim_rawRes_night, R.attr.bottom_text, R.attr.bottom_text_margin_top, R.attr.bottom_text_minWidthStyle, R.attr.bottom_text_paddingBottom, R.attr.bottom_text_paddingHorizontal, R.attr.default_image_res};
        public static final int TransferAnimationTextView_animFrameRate = 0;
        public static final int TransferAnimationTextView_animRepeatRateEnd = 1;
        public static final int TransferAnimationTextView_animRepeatRateStart = 2;
        public static final int TransferAnimationTextView_animViewHeight = 3;
        public static final int TransferAnimationTextView_animViewWidth = 4;
        public static final int TransferAnimationTextView_anim_rawRes_light = 5;
        public static final int TransferAnimationTextView_anim_rawRes_night = 6;
        public static final int TransferAnimationTextView_bottom_text = 7;
        public static final int TransferAnimationTextView_bottom_text_margin_top = 8;
        public static final int TransferAnimationTextView_bottom_text_minWidthStyle = 9;
        public static final int TransferAnimationTextView_bottom_text_paddingBottom = 10;
        public static final int TransferAnimationTextView_bottom_text_paddingHorizontal = 11;
        public static final int TransferAnimationTextView_default_image_res = 12;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int play_setting_dialog_preference = 2131951619;

        private xml() {
        }
    }

}
