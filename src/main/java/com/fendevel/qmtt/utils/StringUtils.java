package com.fendevel.qmtt.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 文件服务器地址 (头像、专辑图片等按 "类别/文件名" 存放)
     */
    private static final String FILE_HOST = System.getProperty("qmtt.server", "https://file.storyapp.example");

    /**
     * null 转成空串
     */
    public static String getStringWithoutNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 用分隔符连接: ["a","b"] + ";" → "a;b"; 空列表为 ""
     */
    public static String list2String(List<String> list, String separator) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        return TextUtils.join(separator, list);
    }

    /**
     * 按分隔符拆分, 去掉空项: "a;;b" + ";" → ["a","b"]; 空串为空列表
     */
    public static List<String> string2List(String s, String separator) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            return list;
        }
        for (String item : TextUtils.split(s, java.util.regex.Pattern.quote(separator))) {
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 文件的完整地址: 已是 http(s) 地址或本地路径则原样返回, 否则为 FILE_HOST/类别/文件名
     *
     * @param kind 类别, 如 "avatar", "album"
     * @param name 文件名或地址
     */
    public static String findFileUrlPath(String kind, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.startsWith("http://") || name.startsWith("https://") || name.startsWith("/")
                || name.startsWith("file:")) {
            return name;
        }
        return FILE_HOST + "/" + kind + "/" + name;
    }
}
