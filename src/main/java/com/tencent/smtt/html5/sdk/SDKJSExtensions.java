/*
 * Bridges JavaScript calls from a web view to native SDK commands and sends each outcome back as a
 * JavaScript callback. exec checks the command name, hands it to SDKManager, and maps each thrown
 * exception type to a numeric error code. The notify methods wrap a result in a JSON envelope and
 * post it to a Handler. The Handler builds a javascript: URL that calls T5Kit.callbackSuccess or
 * T5Kit.callbackError and loads it into the web view. Posting through the Handler lets a result
 * raised on any thread reach the web view on the Handler's looper thread.
 */
package com.tencent.smtt.html5.sdk;

import android.content.ActivityNotFoundException;
import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.webkit.SmttWebView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKJSExtensions {

	/**
	 * Serves both as the status in success envelopes and as Message.what, where it selects the
	 * callbackSuccess branch in CallJSHandler.
	 */
	public static final int CALLJS_SUCCESS = 1;
	/**
	 * Used only as Message.what; error envelopes carry the SDKManager error code as their status
	 * instead.
	 */
	public static final int CALLJS_ERROR = 2;

	SmttWebView wv;
	SDKManager sdkManager;
	/**
	 * Built together with this object, so it is bound to the looper of the constructing thread,
	 * and that thread must have a looper.
	 */
	CallJSHandler callJSHandler = new CallJSHandler();

	public SDKJSExtensions(SDKManager sdkManager, SmttWebView wv) {
		this.wv = wv;
		this.sdkManager = sdkManager;
	}

	public void exec(String cmd, String callBackID, String options) {		
		try {
			// Null or empty commands are rejected before dispatch, because SDKManager.exec calls
			// startsWith on cmd.
			if (cmd == null || cmd.length() == 0) {
				notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_INVALID_ACTION);
				return;
			}				
			// Any exception from dispatch or from a command handler becomes an error callback
			// below: ActivityNotFoundException maps to SDK_RESULT_INVALID_ACTION,
			// IllegalAccessException and IOException map to their own codes, and anything else
			// maps to SDK_RESULT_ERROR.
			sdkManager.exec(this, cmd, callBackID, options);
			
		} catch (ActivityNotFoundException e) {
			notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_INVALID_ACTION);
		} catch (IllegalAccessException e) {
			notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_ILLEGAL_ACCESS_EXCEPTION);
		} catch (IOException e) {
			notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_IO_EXCEPTION);
		} catch (Throwable e) {		
			notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_ERROR);
		}
	}

	/**
	 * success callback function will be call, param message is JSONObject
	 */
	void notifyJSCallbackSuccess(String callbackID, JSONObject jsnMessage, boolean keepCallback) {
		try {
			// The envelope is serialized whole, e.g.
			// {"status":1,"message":{...},"keepCallback":false}, and is later escaped into a
			// single-quoted JS argument.
			JSONObject jsn = new JSONObject();
			jsn.put("status", CALLJS_SUCCESS);
			jsn.put("message", jsnMessage);
			jsn.put("keepCallback", keepCallback);
			String[] parameter = {callbackID, jsn.toString()};
			// The callback id and the JSON text travel as a two-element String[] in msg.obj, and
			// CallJSHandler reads them as index 0 and index 1.
			Message msg = callJSHandler.obtainMessage(CALLJS_SUCCESS, parameter);
			callJSHandler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * success callback function will be call, param message is JSONArray
	 */
	void notifyJSCallbackSuccess(String callbackID, JSONArray jsnMessage, boolean keepCallback) {
		try {
			JSONObject jsn = new JSONObject();
			jsn.put("status", CALLJS_SUCCESS);
			jsn.put("message", jsnMessage);
			jsn.put("keepCallback", keepCallback);
			String[] parameter = {callbackID, jsn.toString()};
			Message msg = callJSHandler.obtainMessage(CALLJS_SUCCESS, parameter);
			callJSHandler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * success callback function will be call, param message is String
	 */
	void notifyJSCallbackSuccess(String callbackID, String message, boolean keepCallback) {
		try {
			JSONObject jsn = new JSONObject();
			jsn.put("status", CALLJS_SUCCESS);
			// Here message becomes a JSON string value, so a path such as /a/b.jpg reaches JS as a
			// string rather than as a nested object.
			jsn.put("message", message);
			jsn.put("keepCallback", keepCallback);
			String[] parameter = {callbackID, jsn.toString()};
			Message msg = callJSHandler.obtainMessage(CALLJS_SUCCESS, parameter);
			callJSHandler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * fail callback function will be call.
	 */
	void notifyJSCallbackError(String callbackID, int errorCode) {
		try {
			JSONObject jsn = new JSONObject();
			// Error envelopes put the SDKManager code in status, e.g. 7 for an invalid action,
			// with an empty message and no keepCallback field.
			jsn.put("status", errorCode);
			jsn.put("message", "");
			String[] parameter = {callbackID, jsn.toString()};
			Message msg = callJSHandler.obtainMessage(CALLJS_ERROR, parameter);
			callJSHandler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private final class CallJSHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				StringBuffer jsStr = new StringBuffer(100);
				String[] parameter = (String[]) msg.obj;
				// Both values are escaped because they are placed between single quotes; a message
				// such as it's becomes it\'s and cannot end the literal early.
				String callBackId = escapeJs(parameter[0]);
				String message = escapeJs(parameter[1]);
				switch (msg.what) {
					case CALLJS_SUCCESS: {
						jsStr.append("javascript:T5Kit.callbackSuccess('");
						jsStr.append(callBackId).append("','");
						jsStr.append(message).append("');");
						break;
					}
					case CALLJS_ERROR: {
						jsStr.append("javascript:T5Kit.callbackError('");
						jsStr.append(callBackId).append("','");
						jsStr.append(message).append("');");
						break;
					}
				}

				if (jsStr != null)
					wv.loadUrl(jsStr.toString());
			} catch (Throwable e) {
			
			}
			
		}

		// Escapes a value for use inside a single-quoted JavaScript string literal.
		private String escapeJs(String value) {
			if (value == null) {
				return null;
			}
			// Backslashes are doubled first, so the backslashes added later for quotes and line
			// breaks are not doubled again; for example, a'b becomes a\'b.
			return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		}
	}
}
