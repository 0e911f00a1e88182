/*
 * Ensures the six built-in song folders exist in the database and deletes user-made folders or the
 * songs of the "收藏" folder, all through the DbManager singleton. initFolder calls
 * createNativeFolder, which looks each built-in folder up by name and saves a new one from
 * createBaseFolder only when that lookup returns null. Built-in folders are created with system
 * flag 1.
 */
package com.fendevel.qmtt.manager.controller;

import android.content.Context;

import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.user.Folder;

import java.util.List;

public class QTFolderCtrl {

    public void initFolder(Context context) {
        createNativeFolder();
    }

    /**
     * 删除非原始歌单文件夹
     */
    public void deleteNotSystemFolder() {
        List<Folder> list = DbManager.getInstance().getNoSystemFolders();
        // Each non-system folder is deleted by id, one call per folder; an empty list deletes
        // nothing.
        for (Folder folder : list) {
            DbManager.getInstance().deleteFolder(folder.getId(), null);
        }
    }

    public void deleteFavFolders() {
        Folder folder = DbManager.getInstance().getFolderByName("收藏");
        // The folder is found by name, and only its id goes to deleteSongFromFolder, so this
        // method issues no deleteFolder call for it.
        long folderId = folder.getId();

        DbManager.getInstance().deleteSongFromFolder(folderId);
    }

    private void createNativeFolder() {
        DbManager dbManager = DbManager.getInstance();

        // 收藏
        Folder folder = dbManager.getFolderByName("收藏");
        // Each name is checked before saving, so repeated calls leave existing folders as they are
        // and add no duplicates.
        if (folder == null) {
            folder = createBaseFolder("收藏", 0);
            dbManager.saveFolder(folder, null);
        }

        // 儿歌
        Folder folder1 = dbManager.getFolderByName("儿歌");
        if (folder1 == null) {
            folder1 = createBaseFolder("儿歌", 1);
            dbManager.saveFolder(folder1, null);
        }

        // 国学
        Folder folder2 = dbManager.getFolderByName("国学");
        if (folder2 == null) {
            folder2 = createBaseFolder("国学", 2);
            dbManager.saveFolder(folder2, null);
        }

        // 故事
        Folder folder3 = dbManager.getFolderByName("故事");
        if (folder3 == null) {
            folder3 = createBaseFolder("故事", 3);
            dbManager.saveFolder(folder3, null);
        }

        // 英文
        Folder folder4 = dbManager.getFolderByName("英文");
        if (folder4 == null) {
            folder4 = createBaseFolder("英文", 4);
            dbManager.saveFolder(folder4, null);
        }

        // 亲子秀
        Folder folder5 = dbManager.getFolderByName("亲子秀");
        if (folder5 == null) {
            folder5 = createBaseFolder("亲子秀", 7);
            dbManager.saveFolder(folder5, null);
        }
    }

    private Folder createBaseFolder(String folderName, int iconId) {
        Folder folder = new Folder();

        folder.setFolderIconId(iconId);
        folder.setFolderName(folderName);
        folder.setFilesCount(0);
        // New built-in folders start with a file count of 0 and system flag 1.
        folder.setSystemFolder(1);

        return folder;
    }
}
