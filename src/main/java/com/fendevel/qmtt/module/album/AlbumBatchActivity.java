/*
 * Lets the user pick favourite albums from a list and delete the picked ones. onCreate must call
 * init before setData, because setData attaches the adapter to the list view that init looks up.
 * The selection is a boolean array whose index matches each album's position in mAlbums. The
 * activity and its adapter share that same array, so the click handlers only flip entries and call
 * notifyDataSetChanged. Deleting removes each picked album from the server favourites (when a user
 * is logged in) and from the local cache, then rebuilds both the array and the adapter for the
 * shorter list.
 */
package com.fendevel.qmtt.module.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑批处理
 */
public class AlbumBatchActivity extends BaseActivity {

    /**
     * Albums shown in the list, kept in step with isSelect by index.
     */
    private final ArrayList<Album> mAlbums = new ArrayList<>();
    /**
     * One flag per album position; the adapter holds the same array, so writes here show on the
     * next redraw. It is replaced, never resized, whenever the album count changes.
     */
    private boolean[] isSelect;

    private TextView albumBatchHeadSelectAll; // 全选
    private TextView albumBatchHeadConfirm; // 确定
    private ListView albumBatchSongsList;
    private TextView albumBatchBottomDelete;
    private AlbumBatchAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_batch);
        init();
        setData();
    }

    private void init() {
        // head view
        albumBatchHeadSelectAll = (TextView) findViewById(R.id.album_batch_head_select_all);
        albumBatchHeadSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean now;
                // The label doubles as the toggle state: while it reads select-all, a tap marks
                // every album and switches the label to deselect-all; otherwise it clears every
                // mark. Example: with three albums, one tap gives [true, true, true] and the next
                // gives [false, false, false].
                if (albumBatchHeadSelectAll.getText().equals(getResources().getString(R.string.local_batch_head_select_all))) {
                    albumBatchHeadSelectAll.setText(getResources().getString(R.string.local_batch_head_diselect_all));
                    now = true;
                } else {
                    albumBatchHeadSelectAll.setText(getResources().getString(R.string.local_batch_head_select_all));
                    now = false;
                }
                for (int i = 0; i < isSelect.length; i++) {
                    isSelect[i] = now;
                }
                albumAdapter.notifyDataSetChanged();
            }
        });
        albumBatchHeadConfirm = (TextView) findViewById(R.id.album_batch_head_confirm);
        albumBatchHeadConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming hands this activity to AppManager.removeActivity rather than calling
                // finish directly.
                AppManager.getInstance().removeActivity(AlbumBatchActivity.this);
            }
        });
        // list view
        albumBatchSongsList = (ListView) findViewById(R.id.album_batch_songs_list);
        albumBatchSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both isSelect and mAlbums, since the adapter's rows follow the
                // list order.
                isSelect[position] = !isSelect[position];
                albumAdapter.notifyDataSetChanged();
            }
        });
        // bottom view
        albumBatchBottomDelete = (TextView) findViewById(R.id.album_batch_bottom_delete);
        albumBatchBottomDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
                albumAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setData() {
        // Expects the starting intent to carry the albums under "fav_albums"; they are copied into
        // mAlbums and the selection array is sized to match, all unselected.
        ArrayList<Album> albums = getIntent().getParcelableArrayListExtra("fav_albums");
        mAlbums.addAll(albums);
        isSelect = new boolean[mAlbums.size()];
        albumAdapter = new AlbumBatchAdapter(this, mAlbums, isSelect);
        albumBatchSongsList.setAdapter(albumAdapter);
    }

    /**
     * 删除选中的专辑，同时删除用户收藏的专辑和本地专辑缓存
     */
    private void deleteData() {
        // With no logged-in user only the local cache is cleared; the server call is skipped.
        QMTTUser user = HelpTools.getUser(this);
        // Walks a snapshot so that index i keeps pointing at the album isSelect[i] refers to while
        // mAlbums shrinks. Example: with A, B, C and positions 0 and 2 picked, removing A leaves
        // mAlbums as [B, C], yet temp.get(2) still gives C, whereas mAlbums.get(2) would be out of
        // range.
        List<Album> temp = new ArrayList<>(mAlbums);
        for (int i = 0; i < isSelect.length; i++) {
            if (isSelect[i]) {
                Album album = temp.get(i);
                // 收藏接口
                if (user != null)
                    HttpUtils.deleteAlbum(user.getUserId(), album.getAlbumId(), new AsyncHttpResponseHandler());
                // The cache entry is deleted whether or not a user is logged in, keyed by album id
                // and the id from HelpTools.getUserID.
                DBManager.getInstance(this).deleteAblumCache(album.getAlbumId(), HelpTools.getUserID(this));
                // Removes the first element equal to album.
                mAlbums.remove(album);
            }
        }
        // 选中状态与剩余专辑重新对应
        isSelect = new boolean[mAlbums.size()];
        // A fresh adapter is needed because the old one keeps a final reference to the previous
        // array, whose length no longer matches the list.
        albumAdapter = new AlbumBatchAdapter(this, mAlbums, isSelect);
        albumBatchSongsList.setAdapter(albumAdapter);
    }

    /**
     * Draws each album's name, song count and a selected or unselected icon, read from the shared
     * flag array.
     */
    class AlbumBatchAdapter extends BaseAdapter {

        private final List<Album> albums;
        private final LayoutInflater inflater;
        private final boolean[] isSelect;

        public AlbumBatchAdapter(Context context, List<Album> albums, boolean[] isSelect) {
            this.albums = albums;
            inflater = LayoutInflater.from(context);
            this.isSelect = isSelect;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated once and then reused; the ViewHolder saves repeating
                // findViewById on recycled rows.
                convertView = inflater.inflate(R.layout.view_batch_process_song_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.selectView = (ImageView) convertView.findViewById(R.id.batch_process_listitem_image);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.batch_process_listitem_name);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.batch_process_listitem_size);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Album album = (Album) getItem(position);
            viewHolder.nameView.setText(album.getAlbumName());
            viewHolder.descView.setText(album.getAlbumSongFilesNum() + "首");
            if (isSelect[position]) {
                viewHolder.selectView.setImageResource(R.drawable.batch_process_listitem_select);
            } else {
                viewHolder.selectView.setImageResource(R.drawable.batch_process_listitem_disselect);
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView selectView;
            public TextView nameView;
            public TextView descView;
        }
    }
}
