/*
 * A Retrofit converter factory that uses one shared Gson instance for JSON in both directions,
 * with response bodies parsed by CloudGsonResponseBodyConverter and request bodies written by
 * CloudGsonRequestBodyConverter.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import retrofit2.Converter;
import retrofit2.Retrofit;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

@Keep
public class CloudGsonConverterFactory extends Converter.Factory {

  private Gson gson;

  private CloudGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  public static CloudGsonConverterFactory create() {
    return create(new GsonBuilder().create());
  }

  public static CloudGsonConverterFactory create(Gson gson) {
    return new CloudGsonConverterFactory(gson);
  }

  /**
   * Returns a converter for every type and ignores annotations, so it never returns null. Retrofit
   * uses the first factory that returns non-null, so any factory added after this one is never
   * consulted.
   */
  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {
    return new CloudGsonResponseBodyConverter<Object>(gson, type);
  }


  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // The adapter is looked up once per method here and reused for every call, so serialization
    // does not need to resolve it again.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new CloudGsonRequestBodyConverter<>(gson, adapter);
  }


}
