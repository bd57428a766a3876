package oms.mmc.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's JSON helper: text to an object, an empty one when the text is not JSON.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject parseObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
