/*
 * Converts raw response bytes and single JSON fields into plain Java values. getJsonObject decodes
 * the bytes with byte2String and parses JSON objects or arrays. optString and optBoolean read one
 * field leniently, mapping missing or JSON null values to null or false.
 */
package com.dorlavan.adsdk.util;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseUtil {

    public static Object getJsonObject(byte[] responseBody,
                                          String charset) throws JSONException {
        // Returns a JSONObject for text starting with {, a JSONArray for text starting with [, and
        // the trimmed text otherwise. Returns null for null bytes or an unsupported charset.
        // Malformed JSON throws JSONException.
        Object body = null;
        if (responseBody != null) {
            String jsonString = byte2String(responseBody, charset);
            if (jsonString != null) {
                jsonString = jsonString.trim();
                if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
                    JSONTokener tokener = new JSONTokener(jsonString);
                    body = tokener.nextValue();
                }
            }
            if (body == null) {
                body = jsonString;
            }
        }
        return body;
    }

    public static String byte2String(byte[] stringBytes, String charset) {
        String string = null;
        if (stringBytes != null) {
            try {
                // An unsupported charset leaves the result null.
                string = new String(stringBytes, charset);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return string;
    }

    public static String optString(JSONObject result, String key) {
        Object value = result.opt(key);
        // Numbers and other values come back as their toString, e.g. 5 becomes "5".
        return (value == null) || JSONObject.NULL.equals(value) ? null : value.toString();
    }

    public static Boolean optBoolean(JSONObject result, String key) {
        Boolean binvert = Boolean.FALSE;
        Object value = result.opt(key);
        if (value == null) {
            binvert = Boolean.FALSE;
        } else if (JSONObject.NULL.equals(value)) {
            binvert = Boolean.FALSE;
        } else if (Boolean.class.isInstance(value)) {
            binvert = (Boolean)value;
        } else if (Integer.class.isInstance(value) ) {
            binvert = ((Integer) value).intValue() != 0;
        } else if (String.class.isInstance(value)) {
            String string = (String)value;
            char ch = ' ';
            // Only the space character is skipped, and the loop stops on the first other
            // character. "  no" gives 'n' and false, "yes" gives true, and an empty or all-space
            // string leaves ch as ' ' and gives false.
            for (int i = 0; i < string.length() && ' ' == ch; ++i) {
                //忽略头部空白
                ch = string.charAt(i);
            }
            switch(ch) {
                case '0':
                case 'N':
                case 'n':
                case 'F':
                case 'f':
                case ' ':
                    binvert = Boolean.FALSE;
                    break;
                default:
                    binvert = Boolean.TRUE;
            }
        } else {
            binvert = false;
        }
        return binvert;
    }
}
