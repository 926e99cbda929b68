package tv.branerex.api;

import e.b0;
import e.d0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.e_2;
import retrofit2.m;

/**
 * Handles only JSONObject and JSONArray; returning null lets Retrofit try the next registered
 * factory for every other type.
 */
public class JsonConverterFactory extends e_2.a_2 {

  public static JsonConverterFactory create() {
    return new JsonConverterFactory();
  }

  private JsonConverterFactory() {
  }

  @Override
  public e_2<?, b0> a(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, m retrofit) {
    if (type == JSONObject.class) {
      // Both JSON types are sent as their toString text.
      return ToStringRequestBodyConverter.INSTANCE;
    } else if (type == JSONArray.class) {
      return ToStringRequestBodyConverter.INSTANCE;
    }
    return null;
  }

  @Override
  public e_2<d0, ?> a(Type type, Annotation[] annotations,
      m retrofit) {
    if (type == JSONObject.class) {
      return JsonObjectResponseConverter.INSTANCE;
    } else if (type == JSONArray.class) {
      return JsonArrayResponseConverter.INSTANCE;
    }
    return null;
  }
}
