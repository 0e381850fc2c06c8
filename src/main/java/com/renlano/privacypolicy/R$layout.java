package com.renlano.privacypolicy;

/**
 * Layout resource ids; none is registered in this package's DataBinderMapperImpl.
 */
public final class R$layout {
  public static final int layout_diret_summary_guide = 0x7f0c0108;

  public static final int pager_item_direct_summary = 0x7f0c015a;

  private R$layout() {
  }
}
