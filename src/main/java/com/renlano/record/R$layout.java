package com.renlano.record;

/**
 * Layout resource ids. Only activity_picture_select and item_pop_picture are registered in
 * DataBinderMapperImpl; the rest get no binding from it.
 */
public final class R$layout {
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

  private R$layout() {
  }
}
