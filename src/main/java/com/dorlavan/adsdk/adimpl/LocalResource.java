/*
 * Keeps three icon images (download, close and corner) in an ImageCache folder under the storage
 * root from StorageUtil, plus a ResourceVersion file naming the stored set. The singleton reads
 * the stored version when it is built. A newer remote version clears the folder and queues three
 * downloads through DownloadImageMng, whose callbacks copy each image into the cache under a tag
 * name plus the URL's extension. After three copies succeed, the remote version is written and
 * becomes the local one. The icon getters return a cached file whose name contains the tag, or
 * else a fixed default name.
 */
package com.dorlavan.adsdk.adimpl;

import com.dorlavan.adsdk.util.DownloadImageMng;
import com.dorlavan.adsdk.util.LogUtil;
import com.dorlavan.adsdk.util.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Manage resources (include default resource and new resource) and record resource version
 */

public class LocalResource {
    /**
     * Version string of the icons now in the cache, read from ResourceVersion; "0" when none is
     * stored.
     */
    private String mVersion;
    /**
     * Version from the last remote map, held until all three downloads finish so that write2file
     * can save it.
     */
    private String remoteVersion;

    /**
     * Created eagerly at class load, so the constructor's file read runs then.
     */
    static final LocalResource sInstance = new LocalResource();
    private LocalResource() {
        mVersion = getVersion();
        LogUtil.d("local resouce version:"+mVersion);
    }

    public static LocalResource getInstance() {
        return sInstance;
    }

    /**
     * clean local resource
     */
    public void clean() {
        // Deletes the plain files directly in the cache folder and then rereads the version;
        // ResourceVersion lives in the same folder, so it is deleted too and the reread yields
        // "0".
        String cachePath = getImageCache();
        File file = cachePath == null ? null : new File(cachePath);
        if(file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for(int i=0; i<files.length; i++) {
                files[i].delete();
            }
        }
        mVersion = getVersion();
        LogUtil.d("clean local resource");
    }

    /**
     * Get path of download icon
     */
    public String getDownloadIcon() {
        // Falls back to the default name both when there is no storage root and when no cached
        // file contains "DownloadIcon"; otherwise returns the full path, e.g.
        // root/ImageCache/DownloadIcon.png.
        String defaultPath = "appx_download";
        String path = getImageCache();
        if(path != null) {
            String fileName = findFile(path, "DownloadIcon");
            if(fileName != null) {
                path += File.separator + fileName;
            } else {
                path = defaultPath;
            }
        } else {
            path = defaultPath;
        }
        return path;
    }

    /**
     * Get path of Close Icon
     */
    public String getCloseIcon() {
        // Same lookup as getDownloadIcon, with the "CloseIcon" tag.
        String defaultPath = "appx_close";
        String path = getImageCache();
        if(path != null) {
            String fileName = findFile(path, "CloseIcon");
            if(fileName != null) {
                path += File.separator + fileName;
            } else {
                path = defaultPath;
            }
        } else {
            path = defaultPath;
        }
        return path;
    }

    /**
     * Same lookup with the "CornerIcon" tag, the name downloadResource gives the corner image.
     */
    public String logoPath() {
        String defaultPath = "appx_logo";
        String path = getImageCache();
        if(path != null) {
            String fileName = findFile(path, "CornerIcon");
            if(fileName != null) {
                path += File.separator + fileName;
            } else {
                path = defaultPath;
            }
        } else {
            path = defaultPath;
        }
        return path;
    }

    /**
     * Matches by substring, and the loop keeps overwriting, so if several names contain desc the
     * last one in list order wins; returns null when the folder is missing.
     */
    private String findFile(String path, String desc) {
        String fileName = null;
        File file = new File(path);
        if(file.exists() && file.isDirectory()) {
            String []names = file.list();
            for(int i=0; i<names.length; i++){
                if(names[i].contains(desc)) {
                    fileName = names[i];
                }
            }
        }
        return fileName;
    }

    private void updateResource(HashMap<String, String> map) {
        remoteVersion = map.get("Version");
        // Versions are compared as floats, e.g. local "1.0" against remote "1.5" gives 1.0 < 1.5,
        // so the cache is cleared and fetched again; an equal or lower remote version does
        // nothing.
        if(Float.parseFloat(mVersion) < Float.parseFloat(remoteVersion)) {
            clean();
            downloadResource(map);
        }
    }

    private void downloadResource(HashMap<String, String> map) {
        // Each map key gives a remote URL, paired with the tag that the cached file is named after
        // and that the icon getters search for.
        downloadResource(map.get("downIconUrl"), "DownloadIcon");
        downloadResource(map.get("closeIconUrl"), "CloseIcon");
        downloadResource(map.get("cornerIconUrl"), "CornerIcon");
    }

    private void downloadResource(String url, final String fileName) {
        DownloadImageMng.getInstance().addDownloadDuty(url, new DownloadImageMng.DownloadImageListener() {
            @Override
            public void onDownloadImageFinish(Error err, String url, String imgCompleteRemoteLocalPath) {
                FileInputStream inputStream = null;
                try {
                    if (imgCompleteRemoteLocalPath != null) {
                        inputStream = new FileInputStream(new File(imgCompleteRemoteLocalPath));
                    }
                } catch (FileNotFoundException e) {
                    LogUtil.e(e);
                }
                if (inputStream != null) {
                    // The name is the tag plus the URL's extension, e.g. ".../close.png" gives
                    // CloseIcon.png.
                    String fullName = getImageCache() + File.separator + fileName + suffix(url);
                    write2file(inputStream, fullName);
                }
            }
        });
    }

    /**
     * Recognises only these three exact lowercase endings; anything else, including a query string
     * after the extension, yields an empty suffix.
     */
    private String suffix(String url) {
        String suffix = "";
        if(url.endsWith(".gif")) {
            suffix = ".gif";
        } else if(url.endsWith(".jpg")) {
            suffix = ".jpg";
        } else if(url.endsWith(".png")) {
            suffix = ".png";
        }
        return suffix;
    }

    /**
     * Creates parent folders as needed and overwrites the file; any exception is swallowed, so a
     * failed copy doesn't count toward the three.
     */
    private void write2file(InputStream in, String filePath) {
        try {
            File file = new File(filePath);
            if(!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[1024];
            int len;
            while((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            // Counts successful copies across all downloads; the third one saves the version,
            // which resets the counter.
            downloadedCount++;
            // all three icons stored: persist the new version
            if(downloadedCount == 3) {
                saveVersion(remoteVersion);
            }
        } catch (Exception e) {}
    }
    private static int downloadedCount = 0;

    /**
     * Reads the whole ResourceVersion file as the version string; returns "0" when the file is
     * missing or unreadable, so any positive remote version counts as newer.
     */
    private String getVersion() {
        String filePath = getImageCache() + File.separator + "ResourceVersion";
        String version = "0";
        try{
            File file = new File(filePath);
            if(file.exists()) {
                FileInputStream in = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte []buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                version = out.toString();
                out.close();
                in.close();
                return version;
            }
        } catch (Exception e) {
            return version;
        }
        return version;
    }


    /**
     * Resets the counter first so the next update starts from zero, then writes the version;
     * mVersion changes only if the write succeeds.
     */
    private void saveVersion(String version) {
        downloadedCount = 0;
        String filePath = getImageCache() + File.separator + "ResourceVersion";
        try {
            File file = new File(filePath);
            if(!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(file);
            out.write(version.getBytes());
            out.close();
            mVersion = version;
            LogUtil.d("local resouce version update to:"+mVersion);
        } catch (Exception e) {}
    }

    /**
     * Returns null when StorageUtil reports no storage root, which the getters treat as a reason
     * to use the defaults.
     */
    private String getImageCache() {
        String rootPath = StorageUtil.getSdcardPath();
        if(rootPath == null)
            return null;
        return rootPath + File.separator + "ImageCache";
    }
}
