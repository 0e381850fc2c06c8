package com.renlano.privacypolicy;

/**
 * View resource ids as int constants; the private constructor prevents creating instances.
 */
public final class R$id {
  public static final int guide_content_container = 0x7f0901d3;

  public static final int guide_content_indicator = 0x7f0901d4;

  public static final int guide_tips_container = 0x7f0901da;

  public static final int guide_tips_description = 0x7f0901db;

  public static final int guide_tips_title = 0x7f0901dc;

  public static final int pager_item_im = 0x7f090317;

  private R$id() {
  }
}
