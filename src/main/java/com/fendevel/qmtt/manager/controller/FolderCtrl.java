/*
 * Keeps the built-in folders in the database and clears user data from them. createNativeFolder
 * makes sure six named system folders exist, creating only those whose name lookup returns null,
 * so repeated calls add no duplicates. The delete methods either remove the non-system folders or
 * empty the songs from the "收藏" folder.
 */
package com.fendevel.qmtt.manager.controller;

import android.content.Context;

import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.user.Folder;

import java.util.List;

/**
 * 文件夹的控制器类，负责原生文件夹的创建及删除。
 */
public class FolderCtrl {

    public void initFolder(Context context) {
        createNativeFolder();
    }

    /**
     * Deletes folder rows one id at a time, taken from the list that getNoSystemFolders returns,
     * so folders saved as system folders are kept.
     */
    public void deleteNotSystemFolder() {
        List<Folder> folders=DbManager.INSTANCE.getNoSystemFolders();
        for (Folder folder : folders) {
            DbManager.INSTANCE.deleteFolder(folder.getId());
        }
    }

    public void deleteFavFolders() {
        // Keeps the "收藏" folder itself, found by its name, and removes only its song entries.
        long id= DbManager.INSTANCE.getFolderByName("收藏").getId();
        DbManager.INSTANCE.deleteSongFromFolder(id);
    }

    /**
     * Matching is by name alone, so a folder whose name no longer matches is created again on the
     * next call. Icon ids run 0 to 4, and then 7 for the last folder.
     */
    private void createNativeFolder() {
        DbManager manager = DbManager.INSTANCE;

        Folder favFolder = manager.getFolderByName("收藏");
        if (favFolder == null) {
            favFolder = createBaseFolder("收藏", 0);
            manager.saveFolder(favFolder);
        }
        Folder nurseryRhymesFolder = manager.getFolderByName("儿歌");
        if (nurseryRhymesFolder == null) {
            nurseryRhymesFolder = createBaseFolder("儿歌", 1);
            manager.saveFolder(nurseryRhymesFolder);
        }
        Folder classicalChineseFolder = manager.getFolderByName("国学");
        if (classicalChineseFolder == null) {
            classicalChineseFolder = createBaseFolder("国学", 2);
            manager.saveFolder(classicalChineseFolder);
        }
        Folder storyFolfer = manager.getFolderByName("故事");
        if (storyFolfer == null) {
            storyFolfer = createBaseFolder("故事", 3);
            manager.saveFolder(storyFolfer);
        }
        Folder englishFolder = manager.getFolderByName("英文");
        if (englishFolder == null) {
            englishFolder = createBaseFolder("英文", 4);
            manager.saveFolder(englishFolder);
        }
        Folder voiceFolder = manager.getFolderByName("亲子秀");
        if (voiceFolder == null) {
            voiceFolder = createBaseFolder("亲子秀", 7);
            manager.saveFolder(voiceFolder);
        }
    }

    private Folder createBaseFolder(String folderName, int folderIconId) {
        Folder folder = new Folder();
        folder.setFolderIconId(folderIconId);
        folder.setFolderName(folderName);
        // A new folder starts with a file count of zero and is flagged as a system folder, which
        // is the flag that keeps it out of deleteNotSystemFolder.
        folder.setFilesCount(0);
        folder.setSystemFolder(1);//默认原生文件夹
        return folder;
    }
}
