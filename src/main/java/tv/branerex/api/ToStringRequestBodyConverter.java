/*
 * Sends any value as a UTF-8 plain-text body holding its String.valueOf form, so a null value is
 * sent as the text "null".
 */
package tv.branerex.api;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class ToStringRequestBodyConverter<T> implements Converter<T, RequestBody> {
  static final ToStringRequestBodyConverter<Object> INSTANCE = new ToStringRequestBodyConverter<>();

  private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=UTF-8");

  @Override public RequestBody convert(T value) {
    return RequestBody.create(TEXT_PLAIN, String.valueOf(value));
  }

  private ToStringRequestBodyConverter() {
  }
}
