package com.renlano.record;

public final class R {
    private R() {
    }

    public static final class attr {
      public static final int button_enable = 0x7f0400dd;

      public static final int button_light_img = 0x7f0400de;

      public static final int button_light_text_color = 0x7f0400df;

      public static final int button_text = 0x7f0400e0;

      public static final int button_un_light_img = 0x7f0400e1;

      public static final int button_un_light_text_color = 0x7f0400e2;

      private attr() {
      }
    }

    public static final class color {
      public static final int breeno_record_time_color = 0x7f0600a6;

      public static final int breeno_record_time_color_init = 0x7f0600a7;

      public static final int directional_button_bg_color_default = 0x7f0608ff;

      public static final int directional_button_bg_color_light = 0x7f060900;

      public static final int directional_button_text_color_default = 0x7f060901;

      public static final int directional_button_text_color_light = 0x7f060902;

      public static final int directional_button_text_disable_color = 0x7f060903;

      public static final int dragon_fly_state_Text_Color_Normal = 0x7f06090a;

      public static final int dragon_fly_time_text_color = 0x7f06090b;

      public static final int enable_recorde_button_text_color = 0x7f060915;

      public static final int recorder_red_circle_color = 0x7f060b27;

      public static final int un_enable_recorde_button_text_color = 0x7f060b6d;

      private color() {
      }
    }

    public static final class dimen {
      public static final int dp100 = 0x7f070631;

      public static final int dp12 = 0x7f070634;

      public static final int dp13 = 0x7f070635;

      public static final int dp15 = 0x7f070637;

      public static final int dp180 = 0x7f07063d;

      public static final int dp284 = 0x7f07064b;

      public static final int dp29 = 0x7f07064c;

      public static final int dp31 = 0x7f070650;

      public static final int dp36 = 0x7f070654;

      public static final int dp4 = 0x7f070655;

      public static final int dp44 = 0x7f070658;

      public static final int dp45 = 0x7f07065a;

      public static final int dp48 = 0x7f07065b;

      public static final int dp5 = 0x7f07065c;

      public static final int dp50 = 0x7f07065d;

      public static final int dp52 = 0x7f07065e;

      public static final int dp56 = 0x7f070660;

      public static final int dp57 = 0x7f070661;

      public static final int dp60 = 0x7f070664;

      public static final int dp68 = 0x7f070669;

      public static final int dp8 = 0x7f07066d;

      public static final int dp83 = 0x7f070671;

      public static final int dp90 = 0x7f070675;

      public static final int mark_layout_margin_top_hover_state = 0x7f070759;

      public static final int radius_direct_recording_button = 0x7f070897;

      public static final int record_button_width = 0x7f0708a9;

      public static final int record_control_margin_top = 0x7f0708aa;

      public static final int record_mark_list_margin_bottom = 0x7f0708ac;

      public static final int record_mode_text_height = 0x7f0708ad;

      public static final int record_time_area_margin_vertical = 0x7f0708ae;

      public static final int record_top_height = 0x7f0708af;

      public static final int record_wave_view_height_percent = 0x7f0708b0;

      public static final int record_wave_view_height_percent_hover = 0x7f0708b1;

      public static final int record_wave_view_height_percent_show_mark = 0x7f0708b2;

      public static final int recorder_bottom_button_margin = 0x7f0708b4;

      public static final int recorder_marklist_padding_horizontal = 0x7f0708b6;

      public static final int recorder_meter_margniing_top = 0x7f0708b7;

      public static final int sp4 = 0x7f0708e1;

      public static final int sp40 = 0x7f0708e2;

      /**
       * Private so the class is never instantiated.
       */
      private dimen() {
      }
    }

    public static final class drawable {
      public static final int breeno_card_record_init = 0x7f08022d;

      public static final int breeno_card_record_init_new = 0x7f08022e;

      public static final int breeno_card_record_mark = 0x7f08022f;

      public static final int breeno_card_record_mark_new = 0x7f080230;

      public static final int breeno_card_record_pause = 0x7f080231;

      public static final int breeno_card_record_pause_new = 0x7f080232;

      public static final int breeno_card_record_recording = 0x7f080233;

      public static final int breeno_card_record_recording_enable = 0x7f080234;

      public static final int breeno_card_record_recording_enable_new = 0x7f080235;

      public static final int breeno_card_record_recording_new = 0x7f080236;

      public static final int breeno_card_record_save = 0x7f080237;

      public static final int breeno_card_record_save_enable = 0x7f080238;

      public static final int breeno_card_record_save_enable_new = 0x7f080239;

      public static final int breeno_card_record_save_new = 0x7f08023a;

      public static final int direct_guide_dialog_image_mask = 0x7f08037f;

      public static final int dragon_fly_device_icon = 0x7f080381;

      public static final int dragon_fly_no_ripple_bg = 0x7f080382;

      public static final int dragon_fly_ripple_bg = 0x7f080383;

      public static final int ic_breeno_card_record_enable_mark = 0x7f08038a;

      public static final int ic_breeno_card_record_enable_mark_new = 0x7f08038b;

      public static final int ic_breeno_card_record_enable_pause = 0x7f08038c;

      public static final int ic_breeno_card_record_enable_pause_new = 0x7f08038d;

      public static final int ic_direct_off = 0x7f08039c;

      public static final int ic_direct_on = 0x7f08039d;

      public static final int ic_directional_recording_disable = 0x7f08039e;

      public static final int ic_light_play_icon = 0x7f0803b0;

      public static final int ic_mark_disable = 0x7f0803b8;

      public static final int ic_mark_normal = 0x7f0803bd;

      public static final int ic_night_play_icon = 0x7f0803c8;

      public static final int ic_popup_background = 0x7f0803d6;

      public static final int ic_record_init = 0x7f0803d8;

      public static final int ic_record_mark_icon = 0x7f0803d9;

      public static final int ic_record_mark_icon_4d = 0x7f0803da;

      public static final int ic_record_mark_photo = 0x7f0803db;

      public static final int ic_record_mark_photo_4d = 0x7f0803dc;

      public static final int ic_record_pause = 0x7f0803dd;

      public static final int ic_record_pause_disabled = 0x7f0803de;

      public static final int ic_record_recording = 0x7f0803df;

      public static final int ic_recorder_red_circle = 0x7f0803e0;

      public static final int ic_save_disable = 0x7f0803e1;

      public static final int ic_save_normal = 0x7f0803e2;

      public static final int record_enhance_button_bg_disable = 0x7f080443;

      public static final int record_enhance_button_bg_off = 0x7f080444;

      public static final int record_enhance_button_bg_on = 0x7f080445;

      public static final int record_enhance_button_placeholder = 0x7f080446;

      public static final int recorder_background_gradient = 0x7f080448;

      public static final int selector_button_mark = 0x7f080455;

      public static final int selector_button_mark_enable = 0x7f080456;

      public static final int selector_button_mark_pressed = 0x7f080457;

      public static final int selector_button_mark_unable = 0x7f080458;

      public static final int selector_button_photo_mark = 0x7f080459;

      public static final int selector_button_photo_mark_enable = 0x7f08045a;

      public static final int selector_button_photo_mark_pressed = 0x7f08045b;

      public static final int selector_button_photo_mark_unable = 0x7f08045c;

      public static final int selector_button_picture_select = 0x7f08045d;

      public static final int small_card_no_ripple_bg = 0x7f080468;

      public static final int small_card_ripple_bg = 0x7f080469;

      public static final int small_card_ripple_bg_save = 0x7f08046a;

      private drawable() {
      }
    }

    public static final class id {
      public static final int abl = 0x7f090013;

      public static final int alertTitle = 0x7f090054;

      public static final int bottomDivider = 0x7f09008c;

      public static final int btnCancel = 0x7f090099;

      public static final int btnView = 0x7f09009e;

      public static final int btn_add = 0x7f09009f;

      public static final int buttonImage = 0x7f0900a6;

      public static final int buttonText = 0x7f0900a8;

      public static final int cancel = 0x7f0900b0;

      public static final int checkBox = 0x7f0900c2;

      public static final int checkbox_select = 0x7f0900c8;

      public static final int cl_popup_root_view = 0x7f0900d7;

      public static final int direct_record_tip_text = 0x7f090165;

      public static final int divider_line = 0x7f09016e;

      public static final int guideline_end = 0x7f0901de;

      public static final int guideline_start = 0x7f0901df;

      public static final int ib_mark_photo = 0x7f0901ec;

      public static final int ib_mark_photo_layout = 0x7f0901ed;

      public static final int img_enhance_guide = 0x7f0901fd;

      public static final int item_cancel = 0x7f090214;

      public static final int item_select_all = 0x7f090221;

      public static final int iv_picture_recommendation = 0x7f090231;

      public static final int iv_pop_picture = 0x7f090232;

      public static final int left_mark_control = 0x7f09025a;

      public static final int left_mark_layout = 0x7f09025b;

      public static final int ll_body = 0x7f090269;

      public static final int markListViewBottom = 0x7f090283;

      public static final int mark_layout = 0x7f090287;

      public static final int mark_list_footer_divider = 0x7f090288;

      public static final int mark_listview = 0x7f09028a;

      public static final int middle_control = 0x7f0902b1;

      public static final int progress = 0x7f090352;

      public static final int record_enhance_img = 0x7f090363;

      public static final int record_enhance_linear = 0x7f090364;

      public static final int record_enhance_text = 0x7f090365;

      public static final int recorder_header = 0x7f090368;

      public static final int recorder_top = 0x7f090369;

      public static final int red_circle_icon = 0x7f09036d;

      public static final int riv_ruler_item = 0x7f09037e;

      public static final int rootView = 0x7f090384;

      public static final int root_view = 0x7f090386;

      public static final int ruler_view = 0x7f09038c;

      public static final int rv_pop_pictures = 0x7f09038d;

      public static final int save = 0x7f09038e;

      public static final int timerView = 0x7f090455;

      public static final int toolbar = 0x7f090466;

      public static final int tv = 0x7f090482;

      public static final int tvAppInfo = 0x7f090483;

      public static final int tvRecordTitle = 0x7f090484;

      public static final int tvSaveSuccess = 0x7f090487;

      public static final int tv_enhance_guide_describe = 0x7f090494;

      public static final int tv_enhance_guide_status = 0x7f090495;

      public static final int tv_extra_notice = 0x7f090496;

      public static final int tv_picture_num = 0x7f0904a1;

      public static final int tv_text_recommendation = 0x7f0904ac;

      public static final int view_center_divider = 0x7f0904c9;

      public static final int view_direct_view = 0x7f0904ca;

      public static final int view_task_bar_navigation = 0x7f0904ce;

      public static final int wave_gradient_view = 0x7f0904dd;

      private id() {
      }
    }

    public static final class layout {
      public static final int activity_picture_select = 0x7f0c0020;

      public static final int activity_pop_view_loading = 0x7f0c0023;

      public static final int activity_recorder = 0x7f0c0026;

      public static final int dialog_enhance_guide_layout = 0x7f0c00e1;

      public static final int dragon_fly_card_continue_main_layout = 0x7f0c00e3;

      public static final int dragon_fly_card_save_file_success_layout = 0x7f0c00e4;

      public static final int item_pop_picture = 0x7f0c00fa;

      public static final int item_ruler = 0x7f0c00fe;

      public static final int layout_check_box = 0x7f0c0106;

      public static final int layout_custom_button = 0x7f0c0107;

      public static final int layout_popup_picture_recommendation = 0x7f0c0115;

      public static final int view_direct_recording_view = 0x7f0c018a;

      private layout() {
      }
    }

    public static final class raw {
      public static final int anim_direct_off = 0x7f0f0000;

      public static final int anim_direct_on = 0x7f0f0001;

      public static final int icon_direct_recording = 0x7f0f0012;

      public static final int record_direct_recording_guide = 0x7f0f0016;

      private raw() {
      }
    }

    public static final class string {
      public static final int height_type = 0x7f100111;

      private string() {
      }
    }

    public static final class style {
      public static final int AppCardTheme = 0x7f110037;

      public static final int NormalAndTransparentWindow = 0x7f1102aa;

      public static final int PopViewLoading = 0x7f1102bc;

      public static final int RecorderActivityTheme = 0x7f110314;

      public static final int roundedCornerStyle = 0x7f11070e;

      private style() {
      }
    }

    public static final class styleable {
      /**
       * Attribute ids in ascending order; each index constant below is a position in this array.
       */
      public static final int[] CustomButtonView = new int[] { 0x7f0400dd, 0x7f0400de, 0x7f0400df, 0x7f0400e0, 0x7f0400e1, 0x7f0400e2 };

      public static final int CustomButtonView_button_enable = 0;

      public static final int CustomButtonView_button_light_img = 1;

      public static final int CustomButtonView_button_light_text_color = 2;

      /**
       * Index 3 holds 0x7f0400e0, the same id as R$attr.button_text.
       */
      public static final int CustomButtonView_button_text = 3;

      public static final int CustomButtonView_button_un_light_img = 4;

      public static final int CustomButtonView_button_un_light_text_color = 5;

      private styleable() {
      }
    }
}
