package com.renlano.record;

/**
 * Drawable resource ids as int constants. Names ending in _new, _enable or _disable are separate
 * resources with their own ids, so swapping one for another changes which image is loaded. The
 * private constructor blocks instances.
 */
public final class R$drawable {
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

  private R$drawable() {
  }
}
