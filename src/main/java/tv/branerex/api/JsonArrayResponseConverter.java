/*
 * Parses a whole response body, read as a string, into a JSONArray, and returns null instead of
 * throwing when the text is not a valid array.
 */
package tv.branerex.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Converter;

final class JsonArrayResponseConverter implements Converter<ResponseBody, JSONArray> {
  static final JsonArrayResponseConverter INSTANCE = new JsonArrayResponseConverter();

  @Override
  public JSONArray convert(ResponseBody value) throws IOException {
    try {
      return new JSONArray(value.string());

    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }
}
