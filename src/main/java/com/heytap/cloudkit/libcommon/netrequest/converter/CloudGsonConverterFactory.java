package com.heytap.cloudkit.libcommon.netrequest.converter;

import aj.f_2;
import aj.z_2;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import ni.b0_2;
import ni.d0_2;

/**
 * Response conversion accepts every type and never returns null, whatever annotations the method
 * carries.
 */
@Keep
public class CloudGsonConverterFactory extends f_2.a_2 {

  private Gson gson;

  private CloudGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  public static CloudGsonConverterFactory create() {
    // Uses a Gson with default settings.
    return create(new GsonBuilder().create());
  }

  public static CloudGsonConverterFactory create(Gson gson) {
    return new CloudGsonConverterFactory(gson);
  }

  @Override
  public f_2<d0_2, ?> responseBodyConverter(Type type, Annotation[] annotations,
      z_2 retrofit) {
    // The annotations and retrofit arguments are ignored; parsing depends only on the type.
    return new CloudGsonResponseBodyConverter<Object>(gson, type);
  }


  @Override
  public f_2<?, b0_2> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, z_2 retrofit) {
    // The adapter is looked up once, when the converter is created, and is reused for every
    // request body.
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new CloudGsonRequestBodyConverter<>(gson, adapter);
  }


}
