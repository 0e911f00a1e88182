package com.fendevel.qmtt.utils;

import android.text.TextUtils;

import com.fendevel.qmtt.constant.GlobalVar;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 文件工具类: 判断、创建、删除文件和目录, 计算与格式化大小。
 */
public class FileUtils {

    /**
     * 创建应用用到的各个目录 (GlobalVar 中已设置的路径)
     */
    public static void initAppDirs() {
        String[] paths = {GlobalVar.PATH_AUDIO, GlobalVar.PATH_IMAGE, GlobalVar.PATH_DOWNLOAD_MUSIC,
                GlobalVar.PATH_DOWNLOAD_BGM, GlobalVar.PATH_DOWNLOAD_LRC, GlobalVar.PATH_SPLASH};
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
    }

    /**
     * 文件或目录是否存在; 空路径返回 false
     */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 创建空文件 (连同上级目录); 已存在时不改动
     *
     * @return 文件存在或创建成功返回 true
     */
    public static boolean createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除一个文件; 是目录时连同内容一起删除
     *
     * @return 删除后不再存在返回 true
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 删除多个文件
     */
    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            deleteFile(path);
        }
    }

    /**
     * 删除多个文件
     */
    public static void delFiles(List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file != null) {
                deleteFile(file);
            }
        }
    }

    /**
     * 清空目录下的内容, 目录本身保留
     */
    public static void deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * 文件大小, 目录为其下所有文件大小之和; 不存在为 0
     */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getFileSize(new File(path));
    }

    private static long getFileSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 格式化大小: 1023 → "1023B", 1536 → "1.50KB", 3145728 → "3.00MB"
     */
    public static String formatSize(long size) {
        if (size < 0) {
            size = 0;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
