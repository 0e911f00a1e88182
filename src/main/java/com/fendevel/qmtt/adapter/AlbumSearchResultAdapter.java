/*
 * Turns a list that may hold Album or QTAlbum objects into search result rows showing a cover
 * image, name, song count and description. Each row caches its child views in a ViewHolder stored
 * as the view tag. getView checks for Album first and treats every other item as a QTAlbum. The
 * cover shadow drawable is chosen from isBgWhite only when a row is inflated.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.song.QTAlbum;

import java.util.List;

/**
 * 搜索匹配的信息列表适配器
 */
public class AlbumSearchResultAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    /**
     * Read only when a row view is first inflated, so it must be set before rows are created;
     * recycled rows keep the shadow they were built with.
     */
    private boolean isBgWhite;

    private List<?> mAlbumList;

    class ViewHolder {
        SimpleDraweeView albumImage;
        TextView albumName;
        TextView albumSongsCount;
        TextView albumIntroduce;
    }

    /**
     * @param albumList 专辑列表：QTAlbum，或第一版的 Album
     */
    public AlbumSearchResultAdapter(Context c, List<?> albumList) {
        mInflater = LayoutInflater.from(c);
        mAlbumList = albumList;
    }


    /**
     * Only swaps the list reference and does not notify the adapter, so the list redraws only
     * after notifyDataSetChanged.
     */
    public void setAlbumData(List<?> albumList) {
        mAlbumList = albumList;
    }

    public void setBgWhite(boolean bgWhite) {
        this.isBgWhite = bgWhite;
    }

    @Override
    public int getCount() {
        return mAlbumList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and kept in the holder that is set as
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_albums_search_result, null);
            holder = new ViewHolder();
            holder.albumImage = (SimpleDraweeView) convertView.findViewById(R.id.search_result_album_image);
            holder.albumName = (TextView) convertView.findViewById(R.id.search_result_album_listitem_name);
            holder.albumSongsCount = (TextView) convertView.findViewById(R.id.search_result_album_listitem_count);
            holder.albumIntroduce = (TextView) convertView.findViewById(R.id.search_result_album_listitem_introduce);
            if (isBgWhite) {
                ((ImageView) convertView.findViewById(R.id.search_result_album_image_shadow)).setImageResource(R.drawable.music_album_shadow_white);
            } else {
                ((ImageView) convertView.findViewById(R.id.search_result_album_image_shadow)).setImageResource(R.drawable.music_album_shadow);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any item that is not an Album is cast to QTAlbum, so the list may hold only these two
        // types. For example, an album with 12 song files shows 共12首.
        Object item = mAlbumList.get(position);
        if (item instanceof Album) {
            Album album = (Album) item;
            holder.albumImage.setImageURI(album.getAlbumImg());
            holder.albumName.setText(album.getAlbumName());
            holder.albumSongsCount.setText("共" + album.getAlbumSongFilesNum() + "首");
            holder.albumIntroduce.setText(album.getDescription());
            return convertView;
        }
        QTAlbum album = (QTAlbum) item;
        holder.albumImage.setImageURI(album.getAlbumImg());
        holder.albumName.setText(album.getAlbumName());
        holder.albumSongsCount.setText("共" + album.getAlbumSongFilesNum() + "首");
        holder.albumIntroduce.setText(album.getDescription());
        return convertView;
    }
}
