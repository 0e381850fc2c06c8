package com.renlano.record;

/**
 * Attribute ids; the same six values, in this order, make up R$styleable.CustomButtonView.
 */
public final class R$attr {
  public static final int button_enable = 0x7f0400dd;

  public static final int button_light_img = 0x7f0400de;

  public static final int button_light_text_color = 0x7f0400df;

  public static final int button_text = 0x7f0400e0;

  public static final int button_un_light_img = 0x7f0400e1;

  public static final int button_un_light_text_color = 0x7f0400e2;

  private R$attr() {
  }
}
