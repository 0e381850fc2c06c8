/*
 * Defines the single source tag HAS_DATA for common metadata requests, carrying the string
 * hasData; getType exposes it and toString renders CloudCommRequestSource{type='hasData'}.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudCommRequestSource {
   HAS_DATA("hasData");

   private final String type;

   private CloudCommRequestSource(String type) {
      this.type = type;
   }

   public String getType() {
      return this.type;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("CloudCommRequestSource{type='");
      builder.append(this.type);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
