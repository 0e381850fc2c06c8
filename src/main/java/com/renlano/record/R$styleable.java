package com.renlano.record;

public final class R$styleable {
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

  private R$styleable() {
  }
}
