/*
 * Wraps a raw byte array as an OkHttp request body, labelled with the text/plain media type
 * declared in CloudIOConverterFactory.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.RequestBody;

public final class BytesRequestBodyConverter implements Converter<byte[], RequestBody> {
  @Override
  public final RequestBody convert(byte[] value) throws IOException {
    return RequestBody.create(CloudIOConverterFactory.sMEDIA_TYPE, value);
  }
}
