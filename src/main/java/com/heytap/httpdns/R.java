package com.heytap.httpdns;

public final class R {
    private R() {
    }

    public static final class string {
      /**
       * The 0x7f high byte marks a resource in the app package.
       */
      public static final int app_name = 0x7f10002a;

      private string() {}
    }
}
