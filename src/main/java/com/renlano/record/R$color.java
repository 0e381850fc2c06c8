package com.renlano.record;

/**
 * Color resource ids as int constants. The private constructor prevents instances, so use the
 * fields statically.
 */
public final class R$color {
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

  private R$color() {
  }
}
