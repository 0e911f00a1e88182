/*
 * Holds a module callback reply decoded by Gson, a list of raw maps sharing one type, and
 * createQMTTColumns turns each map into a QMTTColumn whose title and picture keys depend on that
 * type.
 */
package com.fendevel.qmtt.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模块回调请求数据
 */
public class QMTTModuleCallback {

    public List<HashMap<String, Object>> list;

    public int type;

    public List<QMTTColumn> createQMTTColumns() {
        List<QMTTColumn> columns = new ArrayList<QMTTColumn>();
        for (HashMap<String, Object> map : list) {
            QMTTColumn column = new QMTTColumn();
            column.setContent(map);
            // A missing description becomes an empty string instead of null.
            column.setDescription(map.containsKey("description") ? map.get("description").toString() : "");
            // Every generated column gets item id -1 and the shared type.
            column.setItemId(-1);
            column.setType(type);
            column.setTitle(getText(map));
            column.setPic(getImg(map));
            // markList, when present and non-null, is copied into a String array of the same size.
            if (map.containsKey("markList")) {
                @SuppressWarnings("all")
                ArrayList<String> markList = (ArrayList<String>) map.get("markList");
                if (markList != null) {
                    String[] marks = new String[markList.size()];
                    column.setMarkList(markList.toArray(marks));
                }
            }
            columns.add(column);
        }
        return columns;
    }

    private String getText(HashMap<String, Object> map) {
        String text = "";
        // 3 and 4 are the values of QMTTModule's category and album types; any other type leaves
        // the title empty, and getImg treats the picture the same way.
        switch (type) {
            case 3:
                text = map.containsKey("categoryName") ? map.get("categoryName").toString() : "";
                break;
            case 4:
                text = map.containsKey("albumName") ? map.get("albumName").toString() : "";
                break;
        }
        return text;
    }

    private String getImg(HashMap<String, Object> map) {
        String img = "";
        switch (type) {
            case 3:
                img = map.containsKey("categoryImg") ? map.get("categoryImg").toString() : "";
                break;
            case 4:
                img = map.containsKey("albumImg") ? map.get("albumImg").toString() : "";
                break;
        }
        return img;
    }
}
