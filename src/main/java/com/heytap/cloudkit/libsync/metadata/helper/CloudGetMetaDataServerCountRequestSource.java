/*
 * Holds one source tag, HAS_DATA, for asking the server for a metadata count; getType yields
 * hasData and toString wraps it in the enum's name and braces.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

public enum CloudGetMetaDataServerCountRequestSource {
   HAS_DATA("hasData");

   private String type;

   private CloudGetMetaDataServerCountRequestSource(String type) {
      this.type = type;
   }

   public String getType() {
      return this.type;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("CloudGetMetaDataServerCountRequestSource{type='");
      builder.append(this.type);
      builder.append('\'');
      builder.append('}');
      return builder.toString();
   }
}
