/*
 * Serializable holder for a song folder: icon resource id, title, song count, a system-folder flag
 * and a folder id. The accessors only read and write these fields.
 */
package com.fendevel.qmtt.entity;

import java.io.Serializable;

public class Folder implements Serializable {

    /**
     * A fixed id lets stored instances still deserialize after class changes that Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = 7632921026892914672L;

    /**
     * 文件夹图标
     */
    private int folderIconId;

    /**
     * 文件夹标题
     */
    private String folderName;

    /**
     * 文件夹内歌曲数量
     */
    private int filesCount;

    /**
     * 是否是系统文件夹标识
     */
    private int isSystemFolder;

    // 文件夹编号
    private int folderId;

    public int getFolderIconId() {

        return folderIconId;
    }

    public void setFolderIconId(int folderIconId) {

        this.folderIconId = folderIconId;
    }

    public String getFolderName() {

        return folderName;
    }

    public void setFolderName(String folderName) {

        this.folderName = folderName;
    }

    public int getFilesCount() {

        return filesCount;
    }

    public void setFilesCount(int filesCount) {

        this.filesCount = filesCount;
    }

    /**
     * The flag is an int, not a boolean; the shown code does not define which values mean system
     * folder.
     */
    public int isSystemFolder() {

        return isSystemFolder;
    }

    public void setSystemFolder(int isSystemFolder) {

        this.isSystemFolder = isSystemFolder;
    }

    public int getFolderId() {

        return folderId;
    }

    public void setFolderId(int folderId) {

        this.folderId = folderId;
    }

}
