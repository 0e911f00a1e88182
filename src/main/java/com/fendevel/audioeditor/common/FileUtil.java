package com.fendevel.audioeditor.common;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public interface CopyFileCallback {
        /** called on the copying thread once the copy is complete */
        void onSuccess();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** makes sure the folder exists (creating it); false when it cannot be made */
    public static boolean isFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** copies src over dst; false when src is missing or the copy fails */
    public static boolean copyFile(String src, String dst) {
        if (!isFileExists(src) || TextUtils.isEmpty(dst)) {
            return false;
        }
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream os = null;
        try {
            in = new FileInputStream(src);
            os = new FileOutputStream(out);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + src + " -> " + dst, e);
            return false;
        } finally {
            close(in);
            close(os);
        }
    }

    /**
     * copies on a worker thread and calls back on that thread when it worked; a failed copy is
     * logged and gives no callback
     */
    public static void ayncCopyFile(final String src, final String dst, final CopyFileCallback callback) {
        CommonThreadPool.getThreadPool().addFixedTask(new Runnable() {
            @Override
            public void run() {
                if (copyFile(src, dst) && callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** appends "time [type/level] message" as a line to the file */
    public static boolean writeToFile(String type, String level, String message, String filePath) {
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.write(time + " [" + type + "/" + level + "] " + message + "\n");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeToFile " + filePath, e);
            return false;
        } finally {
            close(writer);
        }
    }

    public static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing
            }
        }
    }
}
