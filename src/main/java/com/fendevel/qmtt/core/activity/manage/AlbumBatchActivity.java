/*
 * Lets the user tick any number of favourite albums passed in through the intent and delete them
 * all in one step. setData fills mAlbums from the "fav_albums" extra and sizes the boolean array
 * isSelect to match. That same array instance is handed to the adapter, so the click handlers only
 * flip entries and call notifyDataSetChanged to redraw the check icons. The delete button walks a
 * snapshot of the list by index against isSelect and removes each ticked album from the server
 * (when a user is logged in), the local database and mAlbums, then clears every flag.
 */
package com.fendevel.qmtt.core.activity.manage;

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

import com.fendevel.qmtt.R;
import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.manager.activity.AppManager;
import com.fendevel.qmtt.utils.HelpUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumBatchActivity extends BaseActivity {

    private final ArrayList<Album> mAlbums = new ArrayList<Album>();
    private ListView albumBatchSongsList;
    private TextView albumBatchHeadSelectAll;
    private TextView albumBatchHeadConfirm;
    private TextView albumBatchBottomDelete;
    private AlbumBatchAdapter albumAdapter;
    /**
     * Selection flags indexed by list position. The adapter holds this same array by reference, so
     * it must not be reassigned after setData builds the adapter, or the adapter would keep
     * reading the old array.
     */
    private boolean[] isSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_batch);
        // init must run first because setData attaches the adapter to albumBatchSongsList, which
        // init looks up.
        init();
        setData();
    }

    //初始化视图
    private void init() {
        albumBatchHeadSelectAll = (TextView) findViewById(R.id.album_batch_head_select_all);
        albumBatchHeadSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean now;
                // The label itself stores the toggle state: while it shows the select-all string,
                // a tap sets every flag to true and switches to the deselect-all string; otherwise
                // every flag becomes false and the label switches back.
                if (albumBatchHeadSelectAll.getText().equals(
                        getResources().getString(R.string.local_batch_head_select_all))) {
                    albumBatchHeadSelectAll
                            .setText(getResources().getString(R.string.local_batch_head_diselect_all));
                    now = true;
                } else {
                    albumBatchHeadSelectAll.setText(getResources()
                            .getString(R.string.local_batch_head_select_all));
                    now = false;
                }
                // 设置显示的view图片
                for (int i = 0; i < isSelect.length; i++) {
                    isSelect[i] = now;
                }
                // 刷新listview的显示
                albumAdapter.notifyDataSetChanged();
            }
        });

        albumBatchHeadConfirm = (TextView) findViewById(R.id.album_batch_head_confirm);
        albumBatchHeadConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm makes no changes of its own, because deletions are applied as soon as
                // the delete button is pressed.
                AppManager.getInstance().removeActivity(AlbumBatchActivity.this);
            }
        });

        albumBatchBottomDelete = (TextView) findViewById(R.id.album_batch_bottom_delete);
        albumBatchBottomDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
                // Redraw after deleteData, because mAlbums has shrunk and all flags were cleared.
                albumAdapter.notifyDataSetChanged();
            }
        });

        albumBatchSongsList = (ListView) findViewById(R.id.album_batch_songs_list);
        albumBatchSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position indexes isSelect directly; this holds because no header
                // views are added to the list.
                isSelect[position] = !isSelect[position];
                albumAdapter.notifyDataSetChanged();
            }
        });
    }

    // 初始化数据
    private void setData() {
        // The caller must supply "fav_albums". If it is missing, this returns null and addAll
        // throws a NullPointerException.
        ArrayList<Album> albums = getIntent().getParcelableArrayListExtra("fav_albums");
        mAlbums.addAll(albums);
        // Sized once from the starting count. Java initialises every entry to false, so nothing
        // starts ticked.
        isSelect = new boolean[mAlbums.size()];
        albumAdapter = new AlbumBatchAdapter(this, mAlbums, isSelect);
        albumBatchSongsList.setAdapter(albumAdapter);
    }

    // 删除选中的拷贝数据
    private void deleteData() {
        User user = UserViewModel.getLoginUser();
        // The loop iterates over a snapshot so that indices stay aligned with isSelect while
        // mAlbums shrinks. For albums A, B, C with flags 0 and 2 set, removing A would shift C to
        // index 1 in mAlbums, but in temp C stays at 2 and matches isSelect[2].
        List<Album> temp = new ArrayList<>(mAlbums);
        for (int i = 0; i < isSelect.length && i < temp.size(); i++) {
            if (isSelect[i]) {
                Album album = temp.get(i);
                // 删除用户收藏
                if (user != null) {
                    // The server call is made only for a logged-in user and passes a null
                    // callback, so its outcome is not observed. The local deletion below happens
                    // either way.
                    HttpUtils.deleteAlbum(user.getUserId(), album.getAlbumId(), (StringCallback) null);
                }
                // 删除数据库
                DbManager.INSTANCE.deleteAlbumByAlbumId(album.getAlbumId(), null);
                // Removes by object rather than by index, because positions in mAlbums move as
                // earlier albums are removed.
                mAlbums.remove(album);
            }
        }
        // 删除后清空选中状态
        for (int i = 0; i < isSelect.length; i++) {
            isSelect[i] = false;
        }
    }

    /**
     * Reads mAlbums and isSelect by reference, so changes made by the activity appear after
     * notifyDataSetChanged.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder kept in the view tag instead of looking up child
            // views again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_batch_process_song, null);
                viewHolder = new ViewHolder();
                viewHolder.selectView = (ImageView) convertView
                        .findViewById(R.id.batch_process_listitem_image);
                viewHolder.nameView = (TextView) convertView
                        .findViewById(R.id.batch_process_listitem_name);
                viewHolder.descView = (TextView) convertView
                        .findViewById(R.id.batch_process_listitem_size);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Album album = (Album) getItem(position);
            viewHolder.nameView.setText(album.getAlbumName());
            // The song count is shown followed by the "首" suffix.
            viewHolder.descView.setText(album.getAlbumSongFilesNum() + "首");
            // Both branches set an image because a recycled row still shows the icon from its
            // previous position.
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
