package com.renlano.record;

/**
 * Style resource ids as int constants; never instantiated.
 */
public final class R$style {
  public static final int AppCardTheme = 0x7f110037;

  public static final int NormalAndTransparentWindow = 0x7f1102aa;

  public static final int PopViewLoading = 0x7f1102bc;

  public static final int RecorderActivityTheme = 0x7f110314;

  public static final int roundedCornerStyle = 0x7f11070e;

  private R$style() {
  }
}
