package com.renlano.record;

/**
 * View ids as int constants. rootView and root_view are two different ids, as are cancel,
 * btnCancel and item_cancel, so a lookup with one will not find a view carrying another.
 */
public final class R$id {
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

  private R$id() {
  }
}
