/*
 * Turns a request value into a JSON body with content type application/json; charset=UTF-8, using
 * the adapter the factory resolved and a JsonWriter made by the shared Gson.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import retrofit2.Converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.Buffer;

@Keep
public class CloudGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

  private static final MediaType sMEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
  private static final Charset sUTF_8 = Charset.forName("UTF-8");

  private Gson gson;

  private TypeAdapter<T> adapter;

  public CloudGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {

    Buffer buffer = new Buffer();
    Writer writer = new OutputStreamWriter(buffer.outputStream(), sUTF_8);
    // Building the writer through gson makes it follow that Gson instance's settings, such as null
    // serialization and HTML escaping.
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing the writer flushes the UTF-8 encoder into the buffer. Without this step the final
    // characters could be missing from readByteArray.
    jsonWriter.close();

    return RequestBody.create(sMEDIA_TYPE, buffer.readByteArray());
  }
}
