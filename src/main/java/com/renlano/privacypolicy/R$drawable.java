package com.renlano.privacypolicy;

/**
 * Holds drawable resource ids only; the private constructor blocks instantiation.
 */
public final class R$drawable {
  public static final int component_direct_guide_dialog_image_mask = 0x7f08024c;

  public static final int ic_guide_summary = 0x7f0803a9;

  private R$drawable() {
  }
}
