package com.dorlavan.adsdk.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads ad images into the SDK's cache folder, one file per url (named prefix + hash of the
 * url + the url's extension). A file already on disk is not fetched again; several duties for a
 * url in flight share one download. Listeners are called on the main thread, with a null error
 * and the local path on success, or an Error and "" on failure.
 */
public class DownloadImageMng {

    public interface DownloadImageListener {
        void onDownloadImageFinish(Error err, String url, String imgCompleteRemoteLocalPath);
    }

    private static final DownloadImageMng sInstance = new DownloadImageMng();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, ArrayList<DownloadImageListener>> mPending = new HashMap<String, ArrayList<DownloadImageListener>>();

    private DownloadImageMng() {
    }

    public static DownloadImageMng getInstance() {
        return sInstance;
    }

    public void addDownloadDuty(String url, DownloadImageListener listener) {
        addDownloadDuty(url, "", listener);
    }

    public void addDownloadDuty(final String url, String prex, DownloadImageListener listener) {
        if (StringUtil.isEmpty(url)) {
            deliver(listener, new Error("empty image url"), url, "");
            return;
        }
        String dir = StorageUtil.getCacheDir(null);
        if (dir == null) {
            deliver(listener, new Error("no cache folder"), url, "");
            return;
        }
        final File file = new File(dir + File.separator + "adsdk_img", StringUtil.nonull(prex)
                + Integer.toHexString(url.hashCode()) + extension(url));
        if (file.exists() && file.length() > 0) {
            deliver(listener, null, url, file.getAbsolutePath());
            return;
        }
        synchronized (mPending) {
            ArrayList<DownloadImageListener> listeners = mPending.get(url);
            if (listeners != null) {
                listeners.add(listener);
                return;
            }
            listeners = new ArrayList<DownloadImageListener>();
            listeners.add(listener);
            mPending.put(url, listeners);
        }
        ConnectionUtil.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                Error error = download(url, file);
                ArrayList<DownloadImageListener> listeners;
                synchronized (mPending) {
                    listeners = mPending.remove(url);
                }
                String path = error == null ? file.getAbsolutePath() : "";
                for (DownloadImageListener l : listeners) {
                    deliver(l, error, url, path);
                }
            }
        });
    }

    /** ".png" for ".../a.png?x=1"; "" when the last path segment has no extension. */
    private static String extension(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String ext = StringUtil.splitFileExt(path, true);
        return ext.indexOf('/') >= 0 ? "" : ext;
    }

    private Error download(String url, File file) {
        HttpURLConnection conn = null;
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return new Error("http status code " + code);
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                StorageUtil.close(in);
            }
            if (!tmp.renameTo(file)) {
                return new Error("cannot save " + file);
            }
            return null;
        } catch (Exception e) {
            LogUtil.e(e);
            tmp.delete();
            return new Error(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void deliver(final DownloadImageListener listener, final Error error, final String url, final String path) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadImageFinish(error, url, path);
            }
        });
    }
}
