/*
 * A Retrofit converter factory that handles only service methods marked with @CloudIOConverter.
 * For those methods, request bodies become raw text/plain bytes and responses go to
 * CloudIOResponseBodyConverter. For any other method it returns null, so Retrofit moves on to the
 * next factory. Because CloudGsonConverterFactory never returns null, this factory takes effect
 * only if it is added to Retrofit before that one.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

@Keep
public class CloudIOConverterFactory extends Converter.Factory {

  /**
   * Package-visible so that BytesRequestBodyConverter can label its bodies with the same media
   * type.
   */
  static final MediaType sMEDIA_TYPE = MediaType.get("text/plain");

  private Gson gson;

  private CloudIOConverterFactory(Gson gson) {
    this.gson = gson;
  }

  public static CloudIOConverterFactory create() {
    return create(new GsonBuilder().create());
  }

  public static CloudIOConverterFactory create(Gson gson) {
    return new CloudIOConverterFactory(gson);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {

    // Retrofit passes the method annotations here, so the check is made per service method, not
    // per return type.
    if (isIOConverter(annotations)) {
      TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
      return new CloudIOResponseBodyConverter<>(gson, adapter, type);
    } else {
      return null;
    }

  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

    // Only method annotations are checked. An annotation placed on a parameter does not turn on
    // the byte converter.
    if (isIOConverter(methodAnnotations)) {
      return new BytesRequestBodyConverter();
    } else {
      return null;
    }
  }

  private boolean isIOConverter(Annotation[] annotations) {
    for (Annotation annotation : annotations) {
      if (annotation instanceof CloudIOConverter) {
        return true;
      }
    }
    return false;
  }


}
