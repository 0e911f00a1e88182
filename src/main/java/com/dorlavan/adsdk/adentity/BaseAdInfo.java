/*
 * Wraps one ad's JSON object and reads typed fields from it, falling back to an empty string, zero
 * or false when a key is absent. mJSONObject is transient, so default Java serialization drops it
 * and a subclass has to write and restore it itself.
 */
package com.dorlavan.adsdk.adentity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 广告信息基类
 */
public class BaseAdInfo implements Serializable {

    public transient JSONObject mJSONObject = null;

    public BaseAdInfo(JSONObject jObject){
        mJSONObject = jObject;
    }

    /** if json object or data is valid */
    public boolean isValid() {
        return mJSONObject != null;
    }

    /**
     * Each typed getter dereferences mJSONObject, so callers need a non-null object (see isValid)
     * before reading any field.
     */
    protected String stringValueForKey(String strKey){
        return mJSONObject.optString(strKey, "");
    }

    protected int intValueForKey(String strKey) {
        return mJSONObject.optInt(strKey, 0);
    }

    protected long longValueForKey(String strKey) {
        return mJSONObject.optLong(strKey, 0);
    }

    protected double doubleValueForKey(String strKey) {
        return mJSONObject.optDouble(strKey, 0.0);
    }

    protected boolean boolValueForKey(String strKey) {
        // Only the first character decides the result: "Yes" gives 'Y', so true; "10" gives '1',
        // so true; "0" or "no" gives false; a missing key reads as "false", giving false; an empty
        // value falls back to '0', giving false.
        String str = mJSONObject.optString(strKey, "false").trim();
        char ch = str.length()>0 ? str.charAt(0) : '0';
        boolean bRet;
        switch (ch) {
            case 'T':
            case 't':
            case 'Y':
            case 'y':
                bRet = true;
                break;
            default:
                if ('1'<=ch && ch<='9') {
                    bRet = true;
                } else {
                    bRet = false;
                }
                break;
        }
        return bRet;
    }
}
