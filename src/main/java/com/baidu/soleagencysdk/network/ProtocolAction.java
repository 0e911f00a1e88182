/*
 * Uploads a batch of log entries as the JSON object {"list": [...]} by POST to the recalldata
 * endpoint. It decodes the reply into an error number, a message and an accepted count for the
 * caller. Each call sends at most MaxCount entries, so a longer array is only partly sent.
 */
package com.baidu.soleagencysdk.network;

import com.baidu.soleagencysdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolAction {

    public interface SendLogCallback{
        void onSendFinish(int errorno,String msg,int uploadNum);
    }
    private static final int MaxCount = 20;
    private static final String baseUrl = "http://service.example/api/";
    private static final String sendLogUrl = baseUrl + "recalldata";

    public static void sendLog(JSONArray dataList,final SendLogCallback callback){
        NetworkConnection conn = new NetworkConnection(sendLogUrl);
        final JSONArray cutDataList;
        int count = dataList.length();
        // With 25 entries, indices 0 to 19 go into a new array and the last 5 are not sent; the
        // input array is left unchanged.
        if (count > MaxCount){
            cutDataList = new JSONArray();
            for(int i=0;i<MaxCount;i++){
                try {
                    cutDataList.put(dataList.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else
            cutDataList = dataList;

        if (cutDataList.length() != 0)
        LogUtil.log("try to send log: " + LogUtil.descriptionFor(cutDataList));

        HashMap<String,Object> logListParam = new HashMap<>();
        logListParam.put("list",cutDataList);
        conn.doPost(logListParam, new NetworkConnection.ConnectionDataReceiver() {
            @Override
            public void connectionDidFinish(boolean succeed, String content) {

                // Integer.MAX_VALUE stays when the request failed or the reply is not valid JSON.
                // Only error_no 0 lets result.num become the accepted count.
                int errorno = Integer.MAX_VALUE;
                String msg = "";
                int succeedNum = 0;
                if (succeed){
                    try {

                        JSONObject rootObj = new JSONObject(content);
                        errorno = rootObj.optInt("error_no",Integer.MAX_VALUE);
                        msg = rootObj.optString("err_msg","");

                        if (errorno == 0){

                            JSONObject resultObj = rootObj.optJSONObject("result");
                            if (resultObj != null)
                                succeedNum = resultObj.optInt("num", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs on the thread that performed the request, not necessarily the main thread.
                if (callback!=null)
                callback.onSendFinish(errorno,msg,succeedNum);
            }
        });
    }
}
