package tv.branerex.api;

import e.d0;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.e_2;

final class JsonObjectResponseConverter implements e_2<d0, JSONObject> {
  static final JsonObjectResponseConverter INSTANCE = new JsonObjectResponseConverter();

  @Override
  public JSONObject a(d0 value) {
    try {
      // Text that is not valid JSON yields null instead of throwing, so callers must handle a null
      // body.
      return new JSONObject(value.t());
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }
}
