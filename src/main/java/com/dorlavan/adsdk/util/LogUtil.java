/*
 * Routes the SDK's debug logging through one static writer chosen at class load. When DebugHelper
 * reports debug mode, a ThreadLogWriter posts each message to a background HandlerThread, which
 * appends it to a log file and to logcat. Otherwise SimpleLog discards everything. The static d,
 * e, logObject and describeObject methods all delegate to that writer, so callers never wait on
 * file I/O. The log file is located through StorageUtil and PackageUtil, and is created or emptied
 * on the first write in each process.
 */
package com.dorlavan.adsdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dorlavan.adsdk.DebugHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;

public class LogUtil {

    /**
     * Sink contract: d takes tagged text, e takes exceptions, and exception turns any object into
     * a printable string.
     */
    protected interface LogWriter {
        public void d(String tag, String msg);
        public void e(Exception e);
        public String exception(Object obj);
    }

    /**
     * Release-mode sink: it drops every message and describes every object as an empty string, so
     * describeObject returns "" when not debugging.
     */
    protected static class SimpleLog implements LogWriter {

        @Override
        public void d(String tag, String msg) {
        }

        @Override
        public void e(Exception e) {
        }

        @Override
        public String exception(Object obj) {
            return "";
        }
    }


    /**
     * Debug-mode sink. Callers only enqueue messages and the single handler thread owns the
     * PrintStream, so lines reach the file in posting order.
     */
    protected static class ThreadLogWriter implements LogWriter {
        private HandlerThread mThread = null;
        private Handler mHandler = null;
        private PrintStream mPrintStream;
        private boolean mInited = false;

        public ThreadLogWriter() {
            // The thread name reads sTag at construction time, so changing sTag later does not
            // rename the thread.
            mThread = new HandlerThread(LogUtil.sTag + " LogThread");
            mThread.start();
            mHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Strings come from d and are already timestamped. Exceptions come from e and
                    // get their stack trace written both to the file and to stderr. Any other
                    // payload only logs a warning.
                    if (String.class.isInstance(msg.obj)) {
                        String text = (String)msg.obj;
                        PrintStream err = getStream();
                        err.println(text);
                        Log.d(LogUtil.sTag, text);
                    } else if (Exception.class.isInstance(msg.obj)) {
                        Exception ex = (Exception)msg.obj;
                        PrintStream err = getStream();
                        ex.printStackTrace(err);
                        ex.printStackTrace();
                    } else {
                        Log.w(sTag, "------not support error msg------");
                    }
                }
            };
        }

        @Override
        public void d(String tag, String msg) {
            // The timestamp is taken on the calling thread, so it records when d was called rather
            // than when the line is written.
            String string = getTime() + tag + "  " + msg;
            Message message = mHandler.obtainMessage();
            message.obj = string;
            mHandler.sendMessage(message);
        }

        @Override
        public void e(Exception e) {
            Message message = mHandler.obtainMessage();
            message.obj = e;
            mHandler.sendMessage(message);
        }

        @Override
        public String exception(Object obj) {
            return LogUtil.obj2String(obj);
        }


        private String getTime() {
            Context context = PackageUtil.getContext();
            // Uses the app's configured locale once PackageUtil holds a context, otherwise
            // Locale.US.
            Locale locale =  (context != null) ? context.getApplicationContext().getResources().getConfiguration().locale : Locale.US; 

            Date now = new Date(System.currentTimeMillis());
            // The pattern ends in two spaces, which separate the time from the tag in each line.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS  ", locale);

            return sdf.format(now);
        }

        private String getLogPath() {
            // Prefers the external storage root and falls back to the cache directory resolved
            // through PackageUtil's context. With the default tag the file is named ADSDK_Log.txt.
            String path = StorageUtil.getSdcardPath();
            if (path == null || path.length() <= 0) {
                path = StorageUtil.getCacheDir(null);
            }
            if (!path.endsWith("/")) {
                path += "/";
            }
            path += sTag + "_Log.txt";

            Log.d(sTag, "log file path : " + path);
            return path;
        }

        private File getLogFile() {
            File file = null;
            // mInited makes this body run only once; every later call returns null.
            if (!mInited) {
                mInited = true;
                file = new File(getLogPath());
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        Log.d(sTag, "cannot create log file");
                        LogUtil.e(e);
                        file = null;
                    }
                } else {
                    // An existing file is truncated, so each process starts with an empty log.
                    try {
                        FileWriter writer = new FileWriter(file);
                        writer.write("");
                        writer.flush();
                        writer.close();
                    } catch(Exception e) {
                        Log.d(sTag, "cannot clear log content");
                        LogUtil.e(e);
                    }
                }
            }
            return file;
        }

        private PrintStream getStream() {
            // The file is opened only on the first call. If that fails, mInited is already true,
            // so every later line goes to System.err.
            if (mPrintStream == null && !mInited) {
                try {
                    mPrintStream = new PrintStream(getLogFile());
                } catch(Exception e) {
                    Log.d(sTag, "cannot write log");
                    LogUtil.e(e);
                    mPrintStream = null;
                }
            }

            return (mPrintStream != null) ? mPrintStream : System.err;
        }
    }
    
    
    public static String sTag = "ADSDK";
    /**
     * Chosen once at class initialization, so the debug flag must be set before LogUtil is first
     * used.
     */
    protected static LogWriter sLogWriter = DebugHelper.getInstance().isDebug() ? new ThreadLogWriter() : new SimpleLog();

    public static void d(String tag, String msg) {
        sLogWriter.d(tag, msg);
    }

    public static void d(String msg) {
        sLogWriter.d(sTag, msg);
    }

    public static void e(Exception e) {
        sLogWriter.e(e);
    }

    public static void logObject(Object obj) {
        d(describeObject(obj));
    }

    public static String describeObject(Object obj) {
        return sLogWriter.exception(obj);
    }
    
    protected static String obj2String(Object obj) {
        String result = "";
        if (obj == null) {
            result = "<null object>";
        } else if (obj.getClass().equals(Intent.class)) {
            Intent intent = (Intent)obj;
            StringBuilder stringResult = new StringBuilder();
            stringResult.append(intent.toString());

            Bundle extraBundle = intent.getExtras();
            if (extraBundle != null) {
                stringResult.append(" { ");
                Iterator<String> keys = extraBundle.keySet().iterator();
                while(keys.hasNext()) {
                    String key = keys.next();
                    Object value = extraBundle.get(key);
                    stringResult.append(key);
                    stringResult.append(":");
                    stringResult.append(String.valueOf(value));
                    stringResult.append(", ");
                }
                stringResult.append(" } ");
            }
            result = stringResult.toString();
        } else {
            result = obj.toString();
        }
        return result;
    }
}
