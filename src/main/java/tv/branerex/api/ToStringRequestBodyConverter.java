package tv.branerex.api;

import e.b0;
import e.v;

import retrofit2.e_2;

/**
 * Sends any value as plain UTF-8 text using String.valueOf, so a null value becomes the text
 * "null".
 */
public class ToStringRequestBodyConverter<T> implements e_2<T, b0> {
  static final ToStringRequestBodyConverter<Object> INSTANCE = new ToStringRequestBodyConverter<>();

  private static final v TEXT_PLAIN = v.a("text/plain; charset=UTF-8");

  @Override public b0 a(T value) {
    return b0.a(TEXT_PLAIN, String.valueOf(value));
  }

  private ToStringRequestBodyConverter() {
  }
}
