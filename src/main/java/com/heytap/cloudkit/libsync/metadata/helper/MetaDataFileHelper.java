/*
 * Persists metadata sync payloads as JSON files in the app's files directory and reads server
 * responses back from them. Backup requests are streamed as one JSON array whose path is keyed by
 * data type, container and zone through Utils.getKey, while response paths are built from a caller
 * key. Backup responses are parsed element by element and merged into caller-owned success and
 * error lists, with error records wrapped in CloudKitError objects. Every write helper creates the
 * file and its parent directories first; readers and saveBackupRequest2File log failures, while
 * the write methods throw IOException.
 */
package com.heytap.cloudkit.libsync.metadata.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseErrorRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.heytap.cloudkit.libcommon.app.AppContextHolder;
import com.heytap.cloudkit.libcommon.log.CloudLogger;

public class MetaDataFileHelper {
   private static final String COMMA = ",";
   private static final String LEFT_BRACKET = "[";
   private static final String LOG_TAG_BACKUP_FILE_EXCEPTION = "loadBackupResponseFromFile exception = ";
   private static final String RIGHT_BRACKET = "]";
   private static final String TAG = "MetaDataFileHelper";

   /**
    * Converts raw server error records into business-facing errors, one per record in the same
    * order; a null list gives an empty list, never null.
    */
   public static List<CloudBackupResponseError> convertToBizBackupResponseError(List<CloudBackupResponseErrorRecord> errorRecords) {
      ArrayList<CloudBackupResponseError> result = new ArrayList<>();
      if (errorRecords == null) {
         return result;
      } else {
         for (CloudBackupResponseErrorRecord record : errorRecords) {
            CloudBackupResponseError responseError = new CloudBackupResponseError();
            // The server code goes into the formatted message as text and is also stored as the
            // sub server error code on the next line.
            CloudKitError cloudKitError = CloudKitError.createByFormat(CloudKitError.ERROR_SINGLE_BACKUP_RECORD, String.valueOf(record.getErrorCode()), record.getErrorMsg());
            cloudKitError.setSubServerErrorCode(record.getErrorCode());
            responseError.setCloudKitError(cloudKitError);
            responseError.setSysRecordId(record.getSysRecordId());
            responseError.setErrorOcloudIds(record.getErrorOcloudIds());
            responseError.setSysRecordInfo(record.getSysRecordInfo());
            responseError.setCustomRecordInfo(record.getCustomRecordInfo());
            result.add(responseError);
         }

         return result;
      }
   }

   /**
    * Does nothing for an empty path or an existing file; otherwise parent directories are made
    * first, because createNewFile throws when the parent is absent, and an IOException is only
    * logged.
    */
   public static void createFileIfNotExist(String path) {
      if (!TextUtils.isEmpty(path)) {
         File file = new File(path);
         if (!file.exists()) {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
               parentFile.mkdirs();
            }

            try {
               file.createNewFile();
            } catch (IOException e) {
               StringBuilder builder = new StringBuilder("createFileIfNotExist e:");
               builder.append(e.getMessage());
               CloudLogger.error("MetaDataFileHelper", builder.toString());
            }
         }
      }

   }

   /**
    * Skips deletion when context is null or the path is empty; the result of delete is ignored, so
    * a missing file is not an error.
    */
   public static void deleteFile(Context context, String path) {
      if (context == null) {
         return;
      }

      if (TextUtils.isEmpty(path)) {
         return;
      }

      new File(path).delete();
   }

   /**
    * Returns an empty string rather than null when context or key is missing; e.g. key t#c#z gives
    * <filesDir>/metadata_backup_request_t#c#z.
    */
   public static String getBackupRequestFileName(Context context, String key) {
      if (context == null) {
         return "";
      } else if (TextUtils.isEmpty(key)) {
         return "";
      } else {
         String fileName = "metadata_backup_request_" + key;
         return new File(context.getFilesDir(), fileName).getAbsolutePath();
      }
   }

   /**
    * The key is not checked, so a null key yields a file name ending in null.
    */
   public static String getBackupResponseFilePath(String key) {
      String fileName = "metadata_backup_response_" + key;
      return new File(AppContextHolder.appContext.getFilesDir(), fileName).getAbsolutePath();
   }

   public static String getRecoveryResponseFilePath(String key) {
      String fileName = "metadata_recovery_response_" + key;
      return new File(AppContextHolder.appContext.getFilesDir(), fileName).getAbsolutePath();
   }

   /**
    * Appends to the caller's two lists from a file holding a JSON array of response data; nothing
    * is cleared first. Null arguments or a missing file only log, and a parse error keeps whatever
    * elements were read before it, which are still merged below.
    */
   public static void loadBackupResponseFromFile(List<CloudBackupResponseRecord> successRecords, List<CloudBackupResponseError> errors, String path) {
      if (successRecords != null && errors != null && path != null) {
         JsonReader reader;
         try {
            reader = new JsonReader(new FileReader(path));
         } catch (FileNotFoundException e) {
            StringBuilder builder = new StringBuilder("loadBackupResponseFromFile exception = ");
            builder.append(e.toString());
            CloudLogger.debug("MetaDataFileHelper", builder.toString());
            return;
         }

         Gson gson = (new GsonBuilder()).create();
         ArrayList<CloudBackupResponseData> responseDataList = new ArrayList<>();

         try {
            reader.beginArray();
            Type dataType = (new TypeToken<CloudBackupResponseData>() {
            }).getType();
            // Each element is decoded straight off the stream in turn rather than the whole array
            // as one list.
            while (reader.hasNext()) {
               responseDataList.add((CloudBackupResponseData) gson.fromJson(reader, dataType));
            }
            reader.endArray();
         } catch (JsonSyntaxException e) {
            StringBuilder builder = new StringBuilder("loadBackupResponseFromFile exception = ");
            builder.append(e.toString());
            CloudLogger.debug(TAG, builder.toString());
         } catch (IOException e) {
            StringBuilder builder = new StringBuilder("loadBackupResponseFromFile exception = ");
            builder.append(e.toString());
            CloudLogger.debug("MetaDataFileHelper", builder.toString());
         } finally {
            try {
               reader.close();
            } catch (IOException e) {
               CloudLogger.debug("MetaDataFileHelper", "loadBackupResponseFromFile exception = " + e.toString());
            }
         }

         if (responseDataList.isEmpty()) {
            CloudLogger.debug("MetaDataFileHelper", "backup result data is empty");
         } else {
            StringBuilder builder = new StringBuilder("backup result data size = ");
            builder.append(responseDataList.size());
            CloudLogger.debug(TAG, builder.toString());
            setBackupResponseList(responseDataList, successRecords, errors);
         }
      } else {
         CloudLogger.debug("MetaDataFileHelper", "loadBackupResponseFromFile input param is null");
      }

   }

   /**
    * Parses the whole file as one JSON list and appends it to records; a JSON null adds nothing.
    * Null arguments, a missing file or malformed JSON are logged and leave records unchanged.
    */
   public static void loadRecoveryResponseFromFile(List<CloudMetaDataRecord> records, String path) {
      if (records != null && path != null) {
         JsonReader reader;
         try {
            reader = new JsonReader(new FileReader(path));
         } catch (FileNotFoundException e) {
            StringBuilder builder = new StringBuilder("loadRecoveryResponseFromFile e:");
            builder.append(e.getMessage());
            CloudLogger.error("MetaDataFileHelper", builder.toString());
            return;
         }

         Gson gson = (new GsonBuilder()).create();
         try {
            List<CloudMetaDataRecord> loadedRecords = gson.fromJson(reader, (new TypeToken<List<CloudMetaDataRecord>>() {
            }).getType());
            if (loadedRecords != null) {
               records.addAll(loadedRecords);
            }
         } catch (JsonSyntaxException e) {
            CloudLogger.error("MetaDataFileHelper", "loadRecoveryResponseFromFile e:" + e.getMessage());
         } finally {
            try {
               reader.close();
            } catch (IOException e) {
               CloudLogger.error("MetaDataFileHelper", "loadRecoveryResponseFromFile e:" + e.getMessage());
            }
         }
      } else {
         CloudLogger.debug("MetaDataFileHelper", "loadRecoveryResponseFromFile input param is null");
      }

   }

   /**
    * Returns the absolute path of the written request file, or an empty string when any input is
    * missing or empty or writing fails. The old file is deleted first so the new array starts from
    * an empty file.
    */
   public static String saveBackupRequest2File(Context context, String container, String zone, List<CloudMetaDataRecord> records, CloudDataType dataType) {
      String result = "";
      if (context != null && !TextUtils.isEmpty(container) && !TextUtils.isEmpty(zone) && records != null && !records.isEmpty() && dataType != null) {
         // Utils.getKey joins the parts with #, e.g. type t, container c and zone z give t#c#z.
         String fileName = getBackupRequestFileName(context, Utils.getKey(dataType, container, zone));
         deleteFile(context, fileName);
         createFileIfNotExist(fileName);
         Gson gson = (new GsonBuilder()).create();
         Type recordType = (new TypeToken<CloudMetaDataRecord>() {
         }).getType();

         try {
            try (JsonWriter writer = new JsonWriter(new FileWriter(fileName))) {
               writer.beginArray();
               for (CloudMetaDataRecord record : records) {
                  gson.toJson(record, recordType, writer);
               }
               writer.endArray();
               writer.flush();
            }
            // Reached only after the array was fully written and the writer closed without error.
            result = fileName;
         } catch (IOException e) {
            StringBuilder builder = new StringBuilder("saveBackupRequest2File e:");
            builder.append(e.getMessage());
            CloudLogger.error("MetaDataFileHelper", builder.toString());
         }
      }

      return result;
   }

   /**
    * Skips null elements; successes go straight into successRecords, while error records are
    * gathered first and converted in one batch, keeping their original order.
    */
   private static void setBackupResponseList(List<CloudBackupResponseData> responseDataList, List<CloudBackupResponseRecord> successRecords, List<CloudBackupResponseError> errors) {
      ArrayList<CloudBackupResponseErrorRecord> errorRecords = new ArrayList<>();

      for (CloudBackupResponseData data : responseDataList) {
         if (data != null) {
            if (data.getSuccessRecords() != null && !data.getSuccessRecords().isEmpty()) {
               successRecords.addAll(data.getSuccessRecords());
            }

            if (data.getErrorRecords() != null && !data.getErrorRecords().isEmpty()) {
               errorRecords.addAll(data.getErrorRecords());
            }
         }
      }

      errors.addAll(convertToBizBackupResponseError(errorRecords));
   }

   /**
    * Replaces the file contents unless append is true; a null data or type writes nothing and
    * leaves the file uncreated.
    */
   public static void writeMetaData(String path, Object data, Type type, boolean append) throws IOException {
      if (data != null && type != null) {
         createFileIfNotExist(path);
         writeObject(path, data, type, append);
      }
   }

   // Writes one element of a JSON array: "[" before the first element, "," before later ones, "]" after the last.
   public static void writeMetaDataBatchList(String path, Object data, Type type, boolean isFirst, boolean isLast, boolean append) throws IOException {
      if (data != null && type != null) {
         createFileIfNotExist(path);
         // The bracket or comma, the element and the closing bracket are separate writes sharing
         // the append flag; e.g. with append true, a first call writes [ and an object, a middle
         // call writes , and an object, a last call also adds ].
         if (isFirst) {
            writeString(path, "[", append);
         } else {
            writeString(path, ",", append);
         }

         writeObject(path, data, type, append);
         if (isLast) {
            writeString(path, "]", append);
         }
      }

   }

   /**
    * Each call opens its own FileWriter, so append false truncates the file before the JSON is
    * written; try-with-resources closes it even if serialization throws.
    */
   private static void writeObject(String path, Object data, Type type, boolean append) throws IOException {
      if (data != null && type != null) {
         createFileIfNotExist(path);
         Gson gson = (new GsonBuilder()).create();
         try (JsonWriter writer = new JsonWriter(new FileWriter(path, append))) {
            gson.toJson(data, type, writer);
            writer.flush();
         }
      }
   }

   private static void writeString(String path, String content, boolean append) throws IOException {
      createFileIfNotExist(path);
      try (Writer writer = new FileWriter(path, append)) {
         writer.write(content);
         writer.flush();
      }
   }

   private MetaDataFileHelper() {
   }
}
