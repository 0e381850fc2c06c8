/*
 * Meets the checker contract with no real conditions: check always returns CloudKitError.NO_ERROR
 * after a debug log, so nothing gated on it ever fails.
 */
package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

public class CloudMetaDataChecker implements ICloudChecker {
   private static final String TAG = "CloudMetaDataChecker";

   @Override
   public CloudKitError check() {
      CloudKitError result = CloudKitError.NO_ERROR;
      CloudLogger.debug("CloudMetaDataChecker", "check result: all condition satisfied");
      return result;
   }
}
