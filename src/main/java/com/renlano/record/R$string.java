package com.renlano.record;

/**
 * Holds one string resource id; the private constructor blocks instances.
 */
public final class R$string {
  public static final int height_type = 0x7f100111;

  private R$string() {
  }
}
