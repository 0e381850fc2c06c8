package com.renlano.record;

/**
 * Raw resource ids as int constants; the class cannot be instantiated.
 */
public final class R$raw {
  public static final int anim_direct_off = 0x7f0f0000;

  public static final int anim_direct_on = 0x7f0f0001;

  public static final int icon_direct_recording = 0x7f0f0012;

  public static final int record_direct_recording_guide = 0x7f0f0016;

  private R$raw() {
  }
}
