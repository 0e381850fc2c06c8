/*
 * Builds and parses the string keys naming metadata state: getKey joins parts with _ or, for data
 * type, container and zone, with #, and the FullKey getters split a #-joined key back, falling
 * back to NULL.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

import android.text.TextUtils;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public class Utils {
   private static final String DEFAULT_SEGMENT = "NULL";
   private static final int FULL_KEY_SEGMENT_COUNT = 3;
   private static final String FULL_KEY_SEPARATOR = "#";
   private static final String SEPARATOR = "_";

   /**
    * Returns false at the first null argument; a call with no arguments returns true.
    */
   public static boolean checkNotNull(Object... objects) {
      int index = 0;
      int length;
      for(length = objects.length; index < length; ++index) {
         Object object = objects[index];
         if (object == null) {
            return false;
         }
      }

      return true;
   }

   public static String getCloudDataTypeFromFullKey(String fullKey) {
      return getSegmentFromFullKey(fullKey, 0, "NULL");
   }

   public static String getContainerFromFullKey(String fullKey) {
      return getSegmentFromFullKey(fullKey, 1, "NULL");
   }

   public static String getKey(CloudDataType dataType, String value) {
      return dataType != null && !TextUtils.isEmpty(value) ? dataType.getType() + "_" + value : "";
   }

   public static String getKey(String first, String second) {
      return !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) ? first + "_" + second : "";
   }

   /**
    * Produces the full key that the FullKey getters parse, e.g. t#c#z; a null type or an empty
    * container or zone gives an empty string.
    */
   public static String getKey(CloudDataType dataType, String container, String zone) {
      if (dataType == null) {
         return "";
      } else {
         return !TextUtils.isEmpty(container) && !TextUtils.isEmpty(zone) ? dataType.getType() + "#" + container + "#" + zone : "";
      }
   }

   private static String getSegmentFromFullKey(String fullKey, int index, String defaultValue) {
      if (TextUtils.isEmpty(fullKey)) {
         return defaultValue;
      } else if (index >= 0 && index < 3) {
         // Exactly three segments are required: t#c#z at index 1 yields c, while t#c#z#x, or t#c#
         // whose trailing empty segment split drops, yields NULL.
         String[] segments = fullKey.split("#");
         return segments.length != 3 ? defaultValue : segments[index];
      } else {
         return defaultValue;
      }
   }

   public static String getZoneFromFullKey(String fullKey) {
      return getSegmentFromFullKey(fullKey, 2, "NULL");
   }
}
