/*
 * Parses a response body as JSON into the requested type with Gson, and logs and swallows parse
 * failures instead of throwing.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import retrofit2.Converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import com.heytap.cloudkit.libcommon.log.CloudLogger;

import okhttp3.ResponseBody;

@Keep
public class CloudGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

  private static final String TAG = "CloudGsonResponseBodyConverter";

  private Gson gson;

  private Type type;

  public CloudGsonResponseBodyConverter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    // The whole body is read into memory first. An IOException thrown while reading happens before
    // the try block, so it reaches Retrofit.
    String response = value.string();

    try {
      return gson.fromJson(response, type);
    } catch (Exception e) {
      // Any exception during parsing, including malformed JSON, is logged and ends with a null
      // return. Callers must therefore treat null as a failed parse, not only as an empty body.
      CloudLogger.warn(TAG, "convert Exception " + e.getMessage());
    } finally {
      value.close();
    }
    return null;
  }
}
