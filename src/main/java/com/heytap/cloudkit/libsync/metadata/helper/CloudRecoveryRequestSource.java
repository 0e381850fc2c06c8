/*
 * Lists six triggers for a metadata recovery request, such as a push, a manual action or app
 * start, each with a fixed type string that getType returns and toString wraps, e.g. type='push'.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudRecoveryRequestSource {
   PUSH("push"),
   MANUAL("manual"),
   START_APP("startApp"),
   NEED_FETCH("needFetch"),
   PUSH_FULL_RECOVERY("pushFullRecovery"),
   OTHERS("others");

   private String type;

   private CloudRecoveryRequestSource(String type) {
      this.type = type;
   }

   public String getType() {
      return this.type;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("CloudRecoveryRequestSource{type='");
      builder.append(this.type);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
