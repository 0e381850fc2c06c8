package com.heytap.cloudkit.libcommon.netrequest.converter;

import aj.f_2;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import logging.CloudLogger;

import ni.d0_2;

@Keep
public class CloudGsonResponseBodyConverter<T> implements f_2<d0_2, T> {

  private static final String TAG = "CloudGsonResponseBodyConverter";

  private Gson gson;

  private Type type;

  public CloudGsonResponseBodyConverter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  @Override
  public T convert(d0_2 value) throws IOException {
    String response = value.s();

    // Any parse exception is logged and turned into a null result, so callers must handle a null
    // body.
    try {
      return gson.fromJson(response, type);
    } catch (Exception e) {
      CloudLogger.warn(TAG, "convert Exception " + e.getMessage());
    } finally {
      // value is closed whether parsing succeeds or fails.
      value.close();
    }
    return null;
  }
}
