/*
 * Sends one HTTP request to a URL fixed at construction, which may carry URL-encoded query
 * parameters, and reports the outcome to one receiver. For a POST, the body becomes UTF-8 JSON
 * bytes. runInThread then decides whether to move the work off the main looper. sendNetworkRequest
 * configures the connection, writes the body, reads the reply and calls back. doPost stores the
 * receiver in a field and doCallback reads it, so a later doPost on the same object replaces the
 * receiver of an earlier one.
 */
package com.baidu.soleagencysdk.network;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class NetworkConnection {

    private String m_urlString = "";
    private ConnectionDataReceiver m_dataReceiver;

    public interface ConnectionDataReceiver {

        void connectionDidFinish(boolean succeed ,String content);
    }
    public interface ConnectionCustomize{
        void configureConnection(HttpURLConnection connection);
    }
    private ConnectionCustomize connectionCustomizer;

    public NetworkConnection(String requestUrl,HashMap<String,String> param){
        m_urlString = generateFullUrl(requestUrl,param);
    }
    public NetworkConnection(String requestUrl){
        this(requestUrl,null);
    }
    private String generateFullUrl(String requestUrl,HashMap<String, String> param){
        if (param == null)
            return requestUrl;
        String url = requestUrl;
        if (url.indexOf('?') == -1)
            url += "?";
        else
            url += "&";
        try{
            Iterator<String> it = param.keySet().iterator();
            while (it.hasNext()){
                String key = it.next();
                String value = param.get(key);
                // Only values are encoded; keys are appended as given. A failure ends the loop,
                // and the parameters already added are kept.
                url += key + "=" + URLEncoder.encode(value,"utf-8") + "&";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        url = url.substring(0,url.length()-1); // remove last '&'
        return url;
    }

    public void doPost(HashMap<String,Object> postData,ConnectionDataReceiver dataReceiver){
        JSONObject jobj = new JSONObject(postData);
        String dataJsonString = jobj.toString();
        doPost(dataJsonString, dataReceiver);
    }

    public void doPost(String postData,ConnectionDataReceiver dataReceiver) {

        m_dataReceiver = dataReceiver;

        byte[] postBytes = null;
        try {
            // If encoding fails, postBytes stays null and setPostData sends no body.
            postBytes = postData.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        runInThread("POST", postBytes);
    }

    /**
     * Android rejects network calls on the main thread, so a call from the main looper runs the
     * request on a new thread, and a call from any other thread runs it synchronously. Either way
     * the receiver is called on the thread that performed the request.
     */
    public void runInThread(final String method, final byte[] postParams){
        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();
        if (currentLooper == mainLooper){
            new Thread(new Runnable() {
                public void run() {
                    sendNetworkRequest(method, postParams);
                }
            }).start();
        }
        else{
            sendNetworkRequest(method, postParams);
        }
    }

    public void sendNetworkRequest(String requestMethod, byte[] postParams){

        try {

            URL url = new URL(m_urlString);

            HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
            httpConn.setConnectTimeout(25*1000);
            httpConn.setReadTimeout(25 * 1000);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestMethod(requestMethod);
            // Runs after the defaults, so it can override them, and before the body is written,
            // while headers can still be set.
            if (connectionCustomizer!=null){
                connectionCustomizer.configureConnection(httpConn);
            }
            setPostData(postParams, httpConn);
            // Only status 200 counts as success; any other status, or an exception, reports false
            // with null content.
            int responseCode = httpConn.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                doCallback(false,null);
            } else {
                String respond = readData(httpConn);
                doCallback(respond != null, respond);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            doCallback(false,null);
        }
    }

    private void setPostData(byte[] postBytes, HttpURLConnection httpConn){
        if (postBytes == null)
            return;

        OutputStream outStream = null;
        try{

            // Must be set before getOutputStream, which starts sending the request.
            httpConn.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
            outStream = httpConn.getOutputStream();
            outStream.write(postBytes);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        closeStream(outStream);
    }

    private String readData(HttpURLConnection httpConn){
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String result = null;
        try{
            StringBuilder sb = new StringBuilder();
            inputStream = httpConn.getInputStream();
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            reader = new BufferedReader(inputStreamReader);
            String line = "";
            // readLine drops line breaks, so a reply "a\nb" is returned as "ab".
            while ((line = reader.readLine()) != null)
                sb.append(line);
            result = sb.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // On any exception, result stays null, which sendNetworkRequest reports as a failure.
        closeStream(reader);
        closeStream(inputStreamReader);
        closeStream(inputStream);
        return result;
    }

    private void doCallback(boolean ret,String data){
        if (m_dataReceiver != null)
            m_dataReceiver.connectionDidFinish(ret,data);
    }

    private void closeStream(Closeable inObj){
        try {
            if (inObj != null)
                inObj.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
