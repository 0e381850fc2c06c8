package com.heytap.cloudkit.libcommon.netrequest.converter;

import aj.f_2;

import java.io.IOException;

import ni.b0_2;

public final class BytesRequestBodyConverter implements f_2<byte[], b0_2> {
  @Override
  public final b0_2 convert(byte[] value) throws IOException {
    // The bytes are passed through unchanged as text/plain, with no JSON encoding.
    return b0_2.create(CloudIOConverterFactory.sMEDIA_TYPE, value);
  }
}
