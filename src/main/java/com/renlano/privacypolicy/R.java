package com.renlano.privacypolicy;

public final class R {
    private R() {
    }

    public static final class drawable {
      public static final int component_direct_guide_dialog_image_mask = 0x7f08024c;

      public static final int ic_guide_summary = 0x7f0803a9;

      private drawable() {
      }
    }

    public static final class id {
      public static final int guide_content_container = 0x7f0901d3;

      public static final int guide_content_indicator = 0x7f0901d4;

      public static final int guide_tips_container = 0x7f0901da;

      public static final int guide_tips_description = 0x7f0901db;

      public static final int guide_tips_title = 0x7f0901dc;

      public static final int pager_item_im = 0x7f090317;

      private id() {
      }
    }

    public static final class layout {
      public static final int layout_diret_summary_guide = 0x7f0c0108;

      public static final int pager_item_direct_summary = 0x7f0c015a;

      private layout() {
      }
    }

    public static final class raw {
      public static final int component_direct_recording_guide = 0x7f0f0005;

      private raw() {
      }
    }
}
