/*
 * Groups the four typed lists of one search response: users, albums, songs and goods. Each list
 * may be null when the response lacks it, and isEmpty reports whether the search found anything at
 * all.
 */
package com.fendevel.qmtt.entity.search;

import java.util.List;

public class SearchResult {

    private List<SearchUser> userList;

    private List<SearchAlbum> albumList;

    private List<SearchSong> songList;

    private List<SearchGoods> goodsList;

    public List<SearchUser> getUserList() {
        return userList;
    }

    /**
     * True only when all four lists are null or empty; for example, a single song with every other
     * list null gives false.
     */
    public boolean isEmpty() {
        return (userList == null || userList.size() == 0)
                && (albumList == null || albumList.size() == 0)
                && (songList == null || songList.size() == 0)
                && (goodsList == null || goodsList.size() == 0);
    }

    public void setUserList(List<SearchUser> userList) {
        this.userList = userList;
    }

    public List<SearchAlbum> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<SearchAlbum> albumList) {
        this.albumList = albumList;
    }

    public List<SearchSong> getSongList() {
        return songList;
    }

    public void setSongList(List<SearchSong> songList) {
        this.songList = songList;
    }

    public List<SearchGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<SearchGoods> goodsList) {
        this.goodsList = goodsList;
    }
}
