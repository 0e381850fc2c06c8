/*
 * Enumerates where a metadata backup request came from, each constant paired with a fixed type
 * string; getType returns it and toString wraps it, e.g. CloudBackupRequestSource{type='manual'}.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudBackupRequestSource {
   DATA_CHANGE("dataChange"),
   MANUAL("manual"),
   OTHERS("others");

   private String type;

   private CloudBackupRequestSource(String type) {
      this.type = type;
   }

   public String getType() {
      return this.type;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("CloudBackupRequestSource{type='");
      builder.append(this.type);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
