/*
 * Creates a fixed set of system folders in the local database, and offers bulk removal of the
 * user's own folders or of the songs in the 收藏 folder. All work goes through the QTDbManager
 * singleton. createNativeFolder looks each folder up by name and saves a new one only when the
 * lookup returns null, so calling initFolder again adds no duplicates.
 */
package com.fendevel.qmtt.controller;

import android.content.Context;

import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.user.QTFolder;

import java.util.List;

/**
 * 文件夹操作控制器
 */
public class QTFolderCtrl {

    /**
     * 初始化文件夹
     */
    public void initFolder(Context context) {
        // The Context argument is not used; setup is only the name-checked creation below.
        createNativeFolder();
    }

    public void deleteNotSystemFolder() {
        // Each folder from getNoSystemFolders is deleted by its id, with null as the second
        // argument to deleteFolder.
        List<QTFolder> folders = QTDbManager.getInstance().getNoSystemFolders();
        for (QTFolder folder : folders) {
            QTDbManager.getInstance().deleteFolder(folder.getId(), null);
        }
    }

    public void deleteFavFolders() {
        // Finds the 收藏 folder's id by name and passes it to deleteSongFromFolder.
        long id = QTDbManager.getInstance().getFolderByName("收藏").getId();
        QTDbManager.getInstance().deleteSongFromFolder(id);
    }

    /**
     * 创建本地基本文件夹(已存在的跳过)
     */
    private void createNativeFolder() {
        QTFolder folder;
        QTDbManager dbManager = QTDbManager.getInstance();
        // 收藏
        folder = dbManager.getFolderByName("收藏");
        // A folder that already exists is left as stored, so only the missing names are saved and
        // existing counts or icons are not reset.
        if (folder == null) {
            folder = createBaseFolder("收藏", 0);
            dbManager.saveFolder(folder, null);
        }
        // 儿歌
        folder = dbManager.getFolderByName("儿歌");
        if (folder == null) {
            folder = createBaseFolder("儿歌", 1);
            dbManager.saveFolder(folder, null);
        }
        // 国学
        folder = dbManager.getFolderByName("国学");
        if (folder == null) {
            folder = createBaseFolder("国学", 2);
            dbManager.saveFolder(folder, null);
        }
        // 故事
        folder = dbManager.getFolderByName("故事");
        if (folder == null) {
            folder = createBaseFolder("故事", 3);
            dbManager.saveFolder(folder, null);
        }
        // 英文
        folder = dbManager.getFolderByName("英文");
        if (folder == null) {
            folder = createBaseFolder("英文", 4);
            dbManager.saveFolder(folder, null);
        }
        // 亲子秀
        folder = dbManager.getFolderByName("亲子秀");
        if (folder == null) {
            folder = createBaseFolder("亲子秀", 7);
            dbManager.saveFolder(folder, null);
        }
    }

    /**
     * 创建基本文件夹 系统文件夹
     */
    private QTFolder createBaseFolder(String folderName, int folderIconId) {
        // Every folder built here starts with a file count of 0 and a system flag of 1; callers
        // set only the name and the icon id, which is stored as given.
        QTFolder folder = new QTFolder();
        folder.setFolderIconId(folderIconId);
        folder.setFolderName(folderName);
        folder.setFilesCount(0);
        folder.setSystemFolder(1);
        return folder;
    }

}
