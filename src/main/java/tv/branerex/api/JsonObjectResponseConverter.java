/*
 * Parses a whole response body, read as a string, into a JSONObject, and returns null instead of
 * throwing when the text is not a valid object.
 */
package tv.branerex.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonObjectResponseConverter implements Converter<ResponseBody, JSONObject> {
  static final JsonObjectResponseConverter INSTANCE = new JsonObjectResponseConverter();

  @Override
  public JSONObject convert(ResponseBody value) throws IOException {
    try {
      return new JSONObject(value.string());
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }
}
