/*
 * Reads an int from a JSONObject with a fallback, through JSONObject.optInt.
 */
package faster.vpn.main.util;

import org.json.JSONObject;

public class JsonUtil {
    /**
     * The int under key, or def when the key is missing or not a number.
     */
    public static int getInt(JSONObject json, String key, int def) {
        return json.optInt(key, def);
    }
}
