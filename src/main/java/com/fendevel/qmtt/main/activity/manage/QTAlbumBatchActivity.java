/*
 * Shows the albums passed in the "fav_albums" extra as a checkable list and deletes the checked
 * ones. A boolean array parallel to the album list holds the check state, and the activity and its
 * adapter share both by reference, so any change followed by notifyDataSetChanged redraws the
 * rows. The select-all header sets every flag and a row tap toggles one flag. Delete removes each
 * checked album from the server (only when a user is logged in), from the local database and from
 * the list, then clears all flags.
 */
package com.fendevel.qmtt.main.activity.manage;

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

import com.fendevel.qmtt.QTAppManager;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  专辑批量处理
 */
public class QTAlbumBatchActivity extends QTBaseActivity {
    private TextView albumBatchHeadSelectAll; // 全选
    private TextView albumBatchHeadConfirm; // 确定
    private TextView albumBatchBottomDelete; // 删除
    private ListView albumBatchSongsList; // 专辑列表
    private AlbumBatchAdapter albumAdapter; // 适配器

    /**
     * The adapter reads this same list, so removing an album here and notifying the adapter drops
     * its row.
     */
    private final ArrayList<QTAlbum> mAlbums = new ArrayList<>();
    /**
     * Index i is the flag for row i of mAlbums; it is allocated once in setData at the starting
     * album count and keeps that length after deletions.
     */
    private boolean[] isSelect; // 是否被选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_album_batch);

        // init must run before setData, because setData attaches the adapter to the list view that
        // init looks up.
        init();

        setData();
    }

    /**
     *  初始化信息
     */
    private void init() {
        albumBatchHeadSelectAll = ((TextView) findViewById(R.id.album_batch_head_select_all));
        albumBatchHeadSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label serves as the toggle state: while it shows the select-all
                // text, a click checks every album and switches the label to deselect-all,
                // otherwise it unchecks every album and restores the label.
                if (albumBatchHeadSelectAll.getText().equals(getResources().getString(R.string.local_batch_head_select_all))) {
                    albumBatchHeadSelectAll.setText(getResources().getString(R.string.local_batch_head_diselect_all));
                    for (int i = 0; i < isSelect.length; i++)
                        isSelect[i] = true;
                } else {
                    albumBatchHeadSelectAll.setText(getResources().getString(R.string.local_batch_head_select_all));
                    for (int i = 0; i < isSelect.length; i++)
                        isSelect[i] = false;
                }

                albumAdapter.notifyDataSetChanged();
            }
        });
        albumBatchHeadConfirm = ((TextView) findViewById(R.id.album_batch_head_confirm));
        albumBatchHeadConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is applied here, since deletions already took effect when delete was
                // pressed; this only hands the activity to the app manager's removeActivity.
                QTAppManager.getInstance().removeActivity(QTAlbumBatchActivity.this);
            }
        });
        albumBatchBottomDelete = ((TextView) findViewById(R.id.album_batch_bottom_delete));
        albumBatchBottomDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();

                // The list and flags were changed in place, so the adapter only needs a redraw.
                albumAdapter.notifyDataSetChanged();
            }
        });

        albumBatchSongsList = ((ListView) findViewById(R.id.album_batch_songs_list));
        albumBatchSongsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is also the index into mAlbums and isSelect, so the flag
                // toggled is the tapped album's.
                isSelect[position] = !isSelect[position];
                albumAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     *  设置数据
     */
    private void setData() {
        // The caller must supply this extra; addAll on a null list would throw.
        ArrayList<QTAlbum> albums = getIntent().getParcelableArrayListExtra("fav_albums");
        mAlbums.addAll(albums);

        // One flag per album, all initially false (nothing checked).
        isSelect = new boolean[mAlbums.size()];

        albumAdapter = new AlbumBatchAdapter(this, mAlbums, isSelect);
        albumBatchSongsList.setAdapter(albumAdapter);
    }

    /**
     *  删除数据
     */
    private void deleteData() {
        QTUser user = HelpTools.getUser();
        // Looping over a copy keeps index i aligned with isSelect[i] while albums are removed from
        // mAlbums: with albums A, B, C checked as [true, true, false], removing A from the live
        // list would shift B to index 0, and the step at i = 1 would then read C.
        List<QTAlbum> temp = new ArrayList<>(mAlbums);
        for (int i = 0; i < temp.size(); i++) {
            if (isSelect[i]) {
                QTAlbum album = temp.get(i);

                // The server delete runs only for a logged-in user, but the local delete and the
                // list removal below run either way.
                if (null != user)
                    QTHttpUtils.deleteAlbum(user.getUserLongId(), album.getAlbumId(), null);

                QTDbManager.getInstance().deleteAlbumByAlbumId(album.getAlbumId(), null);
                // Removal is by object, not by index, so earlier removals in this loop do not
                // change which album is taken out.
                mAlbums.remove(album);
            }
        }
        // 删除后位置已变化, 清空选择状态
        Arrays.fill(isSelect, false);
    }

    /**
     *  专辑批量处理适配器
     */
    class AlbumBatchAdapter extends BaseAdapter {
        private final List<QTAlbum> albums; // 数据
        private final LayoutInflater inflater; // 填充器
        private final boolean[] isSelect; // 是否被选

        public AlbumBatchAdapter(Context context, List<QTAlbum> albums, boolean[] isSelect) {
            this.albums = albums;
            this.inflater = LayoutInflater.from(context);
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
            // The row position serves as the id; no stable album id is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in its tag, so the child views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_batch_process_song, null);
                viewHolder = new ViewHolder();
                viewHolder.selectView = (ImageView) convertView.findViewById(R.id.batch_process_listitem_image);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.batch_process_listitem_name);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.batch_process_listitem_size);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            QTAlbum album = (QTAlbum) getItem(position);
            viewHolder.nameView.setText(album.getAlbumName());
            // The album's song count is followed by the "首" suffix, e.g. 12 becomes "12首".
            viewHolder.descView.setText(album.getAlbumSongFilesNum() + "首");
            // The icon is chosen from the shared flag array, so it follows select-all, row taps
            // and the reset after a delete.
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
