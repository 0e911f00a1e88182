/*
 * Serves page-side file requests for an SDK bridge. dispatch routes a command name to one of three
 * actions: a size query, a Base64 read of a byte range, or an abort of that read. Each result goes
 * back through the given callback ID. Every path is first confined to the SDK storage directory by
 * storageFile. Reads run on a FileThread, which registers its path#begin#size key in the shared
 * static queue as 1. abort changes a registered key to -1, and the thread reports success only
 * while the value is still 1, then removes the key.
 */
package com.tencent.smtt.html5.sdk;

import android.content.Context;

import com.tencent.smtt.AlgorithmIdentifier.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKFile    {

    /**
     * Shared by all instances and threads; maps a read key to 1 while its read runs or -1 once
     * aborted.
     */
    private static Hashtable<String, Integer> queue = new Hashtable<String, Integer>();
    
    public SDKFile() {
    }

    /**\brief SDK接口分发函数
     * 
     * @param ctx
     * @param jse
     * @param cmd
     * @param callBackID
     * @param options
     */
    public void dispatch(Context ctx, SDKJSExtensions jse, String cmd, String callBackID, String options) {
        // A null options string is answered with a JSON error before any command is matched, so no
        // handler parses null.
        if(options == null) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
            return;
        }

        if(cmd.equalsIgnoreCase("mtt.filereader.getSize")) {
            getFileSize(jse, callBackID, options);
        } else if(cmd.equalsIgnoreCase("mtt.filereader.readbinarybase64")) {
            getFileContent(jse, callBackID, options);
        } else if(cmd.equalsIgnoreCase("mtt.filereader.abort")) {
            abort(jse, callBackID, options);
        } else {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_CMD_UNSUPPORT);
        }
    }
    
    /**\brief 获得文件大小
     * 
     * @param jse
     * @param callBackID
     * @param options
     */
    private void getFileSize(SDKJSExtensions jse, String callBackID, String options) {
        String filePath = "";
        try {
            JSONObject jso = new JSONObject(options);
            filePath = jso.getString("src");
        } catch (JSONException e) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
            return;
        }
        // Size stays 0 when the file is missing or lies outside the storage directory, and success
        // is still reported, the same as for an empty file.
        long fileSize = 0;
        if( null != filePath ) {
            File file = storageFile(filePath);
            if( null != file && file.exists()){
                try {
                    fileSize = file.length();
                } catch (Exception e) {
                }
            }
        }
        jse.notifyJSCallbackSuccess(callBackID, String.valueOf(fileSize), false);
    }
    
    /**\brief 获得文件内容
     * 
     * @param jse
     * @param callBackID
     * @param options
     */
    private void getFileContent(SDKJSExtensions jse, String callBackID, String options) {
        String filePath = "";
        int begin = 0;
        int size = -1;
        try {
            JSONObject jso = new JSONObject(options);
            filePath = jso.getString("src");
            if(jso.has("begin")) {
                begin = jso.getInt("begin");
            }
            if(jso.has("size")) {
                size = jso.getInt("size");
            }            
        } catch (JSONException e) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
            return;
        }
        
        // Defaults are part of the key, so a request without begin or size uses a key such as
        // "a.txt#0#-1", and abort must send the same values to match it. If a read with this key
        // is already registered, no new thread starts and this request gets no callback.
        String key = filePath +"#"+begin+"#"+size;
        if(!queue.containsKey(key)) {
            FileThread fileThread = new FileThread(jse, callBackID, filePath, begin, size);
            fileThread.start();
        }
        
    }
    
    /**\brief 读取文件内容
     * 
     * @param path
     * @param begin
     * @param size
     */
    private String readFileToString(String path, int begin, int size) {
        String result = null;
        // A negative begin reads from the start, and a size of zero or less reads to end of file.
        // For example, begin 10 and size 4 skips ten bytes and collects bytes 10 to 13, or fewer
        // if the file ends first.
        if (begin < 0) {
            begin = 0;
        }
        if (size <= 0) {
            size = -1;
        }

        byte[] bytes = null;
        InputStream ins = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            File file = storageFile(path);
            // A path outside the storage directory returns null, which the thread reports as
            // SDK_RESULT_ERROR; an exception while reading also leaves bytes null.
            if (null == file) {
                return null;
            }
            ins = new FileInputStream(file);
            ins.skip(begin);
            byteArrayOutputStream = new ByteArrayOutputStream();
            int c = 0;
            int readSize = 0;
            while ((c = ins.read()) != -1) {
                byteArrayOutputStream.write(c);
                if(size!=-1) {
                    readSize++;
                    if(readSize>=size) {
                        break;
                    }
                }
            }
            ins.close();
            ins = null;
            bytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            byteArrayOutputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are still open here only when an exception skipped the normal close,
            // because that path sets them to null.
            if (null != ins) {
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
            if (null != byteArrayOutputStream) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(null != bytes) {
            result = new String(Base64.encode(bytes));
        }
        return result;
    }
    
    /**\brief 页面给出的路径对应的文件, 只限SDK的存储目录内, 目录外为null
     * 
     * @param path
     */
    private File storageFile(String path) {
        try {
            File dir = SDKUtil.getStorageDirectory().getCanonicalFile();
            File file = new File(path).getCanonicalFile();
            // Both paths are canonical, so ".." is resolved before the prefix test. The trailing
            // separator rejects the directory itself and siblings such as /data/sdkx when the
            // directory is /data/sdk.
            return file.getPath().startsWith(dir.getPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
    
    /**\brief 取消文件读取
     * 
     * @param jse
     * @param callBackID
     * @param options
     */
    private void abort(SDKJSExtensions jse, String callBackID, String options) {
        String filePath = "";
        int begin = 0;
        int size = -1;
        try {
            JSONObject jso = new JSONObject(options);
            filePath = jso.getString("src");
            if(jso.has("begin")) {
                begin = jso.getInt("begin");
            }
            if(jso.has("size")) {
                size = jso.getInt("size");
            }            
        } catch (JSONException e) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
            return;
        }

        String key = filePath +"#"+begin+"#"+size;
        // Only a registered read is marked. Success with an empty string is reported even when
        // nothing matched, such as a read that already finished.
        if(queue.containsKey(key)) {
            queue.put(key, -1);
        }
        jse.notifyJSCallbackSuccess(callBackID, "", false);
    }
    
    /**\brief 内部线程类，实现文件的异步读取
     * 
     */
    class FileThread extends Thread {
        private SDKJSExtensions jse = null;
        private String callBackID = null;
        private String path = null;
        private int begin = 0;
        private int size = 0;
        
        public FileThread(SDKJSExtensions jse, String callBackID, String path, int begin, int size) {
            this.jse = jse;
            this.callBackID = callBackID;
            this.path = path;
            this.begin = begin;
            this.size = size;
        }
        
        @Override
        public void run(){
            String key = path +"#"+begin+"#"+size;
            queue.put(key, 1);
            String data = readFileToString(path, begin, size);
            if(null != data) {
                int state = queue.get(key);
                // A -1 set by abort during the read suppresses the success callback, but a null
                // result reports an error whether or not it was aborted.
                if(state == 1) {
                    jse.notifyJSCallbackSuccess(callBackID, data, false);
                }
            } else {
                jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_ERROR);
            }
            // Removing the key lets a later request for the same range start a new thread.
            queue.remove(key);
        }
    }
}
