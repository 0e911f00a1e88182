/*
 * Answers device commands from JavaScript: the connection-type request is handed to SDKConnection,
 * and a device-info request builds one JSON object with model, OS release, a fixed "1.0" t5kit
 * value, screen size, memory figures and device id, and sends it back through jse under the
 * callback id.
 */
package com.tencent.smtt.html5.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class SDKDevice {    
    public SDKDevice() {
    }

    public void dispatch(Context ctx, SDKJSExtensions jse, String cmd, String callBackID, String options) {
        
        if(cmd.equalsIgnoreCase("mtt.device.getconnectiontype")) {
            SDKConnection.getConnectionType(ctx, jse, callBackID, options);
        } else if(cmd.equalsIgnoreCase("mtt.device.getDeviceInfo")) {
            getDeviceInfo(ctx, jse, callBackID);
        }
    }
    
    /**
     * The cast further down requires ctx to be an Activity.
     */
    private void getDeviceInfo(Context ctx, SDKJSExtensions jse, String callBackID) {
        String name = android.os.Build.MODEL;
        String release = android.os.Build.VERSION.RELEASE;
        String t5kit = "1.0";
        int totalMemory = 0;
        int availMemory = 0;
        int index = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            String info;
            while ((info = localBufferedReader.readLine()) != null) {
                // Only the first two lines of /proc/meminfo are read, as total and available
                // memory. A read error leaves both at 0.
                if( index == 0 ) {
                    // Turns kB into MB, rounding up: "MemTotal: 2048000 kB" splits to "2048000",
                    // and 2048000/1024.0 = 2000, which is reported as "2000MB".
                    totalMemory = (int)Math.ceil(Integer.parseInt(info.split(":")[1].trim().split(" ")[0])/1024.0);
                } else if( index == 1 ) {
                    availMemory = (int)Math.ceil(Integer.parseInt(info.split(":")[1].trim().split(" ")[0])/1024.0);
                } else {
                    break;
                }
                index++;
            }
        } catch (IOException e) {    
        }
       
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Formatted as width*height, for example "1080*1920".
        String display = metric.widthPixels+"*"+metric.heightPixels;
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // deviceId stays "" when the service is missing, returns null or throws.
        try {
            if(null != telephonyManager) {
                deviceId = telephonyManager.getDeviceId();
                if(deviceId == null) {
                    deviceId = "";
                }
            }
        } catch(Exception e) {
        }
        
        try {
            JSONObject result = new JSONObject();
            result.put("name", name);
            result.put("release", release);
            result.put("t5kit", t5kit);
            result.put("display", display);
            result.put("totalMemory", totalMemory+"MB");
            result.put("availMemory", availMemory+"MB");
            result.put("deviceId", deviceId);
            jse.notifyJSCallbackSuccess(callBackID, result, false);
        } catch(Exception e) {
            // Any failure while building or sending the result reports SDK_RESULT_JSON_EXCEPTION.
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);            
        }
    }
}
