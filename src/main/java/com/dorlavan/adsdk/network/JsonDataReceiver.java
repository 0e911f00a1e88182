/*
 * Collects a response body and decodes it into JSON. reset must run before write because it
 * creates the buffer, and write appends chunks. read then hands the collected bytes to a Decoder
 * and keeps its JSON and error, which getData and getError expose. A later reset clears the buffer
 * but keeps the previous result until the next read.
 */
package com.dorlavan.adsdk.network;

import android.annotation.SuppressLint;

import com.dorlavan.adsdk.error.ADError;
import com.dorlavan.adsdk.provider.DataReceiver;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class JsonDataReceiver implements DataReceiver<JSONObject> {
    private ByteArrayOutputStream mOutputStream = null;
    private ADError mError = null;
    private JSONObject mJSONObject = null;

    @Override
    public void reset() {
        if (mOutputStream == null) {
            // The buffer is created lazily with a 1 KB initial capacity; it grows as needed, and
            // later resets reuse it.
            mOutputStream = new ByteArrayOutputStream(1024);
        }
        mOutputStream.reset();
    }

    @Override
    public void write(byte[] buf, int size) {
        // Only the first size bytes of buf are copied, so a caller may pass a larger, reused read
        // buffer.
        mOutputStream.write(buf, 0, size);
    }

    @Override
    public void disconnect() {
    }

    public byte[] getByte() {
        return mOutputStream.toByteArray();
    }

    public JSONObject getJson() {
        return mJSONObject;
    }


    @Override
    public JSONObject getData() {
        return getJson();
    }

	@Override
	public void read() {
        Decoder decoder = new Decoder();
        // The boolean from parse is ignored. A nonzero server code still keeps the JSON and stores
        // the code in mError, so listeners see both.
        decoder.parse(getByte());
        mJSONObject = decoder.getJson();
        mError = decoder.getError();
	}

	@Override
	public ADError getError() {
		if(mError != null) {
			return mError;
		}else{
			return null;
		}
	}

    @SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		int errorCode = 0;
		String errorDescription = "";
		if (mError != null) {
			errorCode = mError.mErrorCode;
			errorDescription = mError.mErrorDes;
		}
		String jsonObject = "";
		if (mJSONObject != null) {
			jsonObject = mJSONObject.toString();
		}

        return String.format(
                "<ProtocolDataReceiver: error_code = %sgetMacAddress, error_description = %srequestid, \n  result = %srequestid>",
                errorCode, errorDescription, jsonObject);
	}
}
