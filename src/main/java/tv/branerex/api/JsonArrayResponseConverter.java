package tv.branerex.api;

import e.d0;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.e_2;

final class JsonArrayResponseConverter implements e_2<d0, JSONArray> {
  static final JsonArrayResponseConverter INSTANCE = new JsonArrayResponseConverter();

  @Override
  public JSONArray a(d0 value) {
    try {
      // Text that is not valid JSON yields null instead of throwing, so callers must handle a null
      // body.
      return new JSONArray(value.t());

    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }
}
