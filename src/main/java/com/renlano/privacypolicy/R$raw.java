package com.renlano.privacypolicy;

/**
 * Raw resource id as an int constant; never instantiated.
 */
public final class R$raw {
  public static final int component_direct_recording_guide = 0x7f0f0005;

  private R$raw() {
  }
}
