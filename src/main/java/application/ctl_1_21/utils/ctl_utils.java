package application.ctl_1_21.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON helpers for the messages exchanged with the game page.
 */
public class ctl_utils
{
    /**
     * An empty object when the text is null or not a JSON object.
     */
    public static JSONObject getJSONObject(String szJson)
    {
        try
        {
            // JSON arrays and other text that is not an object throw here and end up in the catch.
            return new JSONObject(szJson);
        }
        catch (Exception e)
        {
            return new JSONObject();
        }
    }

    /**
     * The value as text (numbers, booleans and nested objects as their JSON text); null when the
     * key is missing or JSON null.
     */
    public static String getValueFromJSON(JSONObject oJson, String szKey)
    {
        Object oValue = oJson.opt(szKey);
        // opt returns Java null for a missing key, and JSONObject.NULL for an explicit JSON null.
        if (oValue == null || oValue == JSONObject.NULL) return null;
        // For example, {"n":3} gives "3" and {"o":{"a":1}} gives {"a":1}.
        return oValue.toString();
    }

    /**
     * Nested maps and lists become JSON objects and arrays; a null map gives an empty object.
     */
    public static JSONObject createJSON(Map oMap)
    {
        if (oMap == null) return new JSONObject();
        return new JSONObject(oMap);
    }
}
