/*
 * Holds the error reported when a metadata operation stops; the one mutable field is set and read
 * through its accessors, and toString embeds that error's own string form.
 */
package com.heytap.cloudkit.libsync.metadata.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public class CloudMetaDataStopParam {
   private CloudKitError cloudKitError;

   public CloudKitError getCloudKitError() {
      return this.cloudKitError;
   }

   public void setCloudKitError(CloudKitError cloudKitError) {
      this.cloudKitError = cloudKitError;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("CloudMetaDataStopParam{cloudKitError=");
      builder.append(this.cloudKitError);
      builder.append('}');
      return builder.toString();
   }
}
