package com.oplus.tingle;

public final class R {
    private R() {
    }

    public static final class string {
      /**
       * Generated resource id of the app name string.
       */
      public static final int app_name = 2131755050;
  
      private string() {}
    }
}
