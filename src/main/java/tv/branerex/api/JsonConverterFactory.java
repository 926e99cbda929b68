/*
 * Maps JSONObject and JSONArray types to the shared converters: both types are sent as plain text
 * of their string form and parsed back from the response text. For any other type it returns null,
 * which lets Retrofit try its next converter or fall back to its built-ins.
 */
package tv.branerex.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

  public static JsonConverterFactory create() {
    return new JsonConverterFactory();
  }

  private JsonConverterFactory() {
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    if (type == JSONObject.class) {
      return ToStringRequestBodyConverter.INSTANCE;
    } else if (type == JSONArray.class) {
      return ToStringRequestBodyConverter.INSTANCE;
    }
    // A null here means this factory declines the type rather than failing.
    return null;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {
    if (type == JSONObject.class) {
      return JsonObjectResponseConverter.INSTANCE;
    } else if (type == JSONArray.class) {
      return JsonArrayResponseConverter.INSTANCE;
    }
    return null;
  }
}
