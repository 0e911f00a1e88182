/*
 * Shows the favourites playlist's songs whose source is SOURCE_USER as a multi-select list, and
 * deletes the chosen ones both from the local database and through an HTTP request. mSongs is
 * final and is only cleared and refilled in place by refreashView, which then notifies the
 * adapter. Selection is kept on each QMTTSong's own select flag, which item clicks and the
 * select-all button change. The delete button reads those flags and then reloads the list from the
 * database.
 */
package com.fendevel.qmtt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.FavoriteVoicesAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 收藏 批量管理
 * 
 */
public class RecordBatchActivity extends BaseActivity {

    /**
     * 全选
     */
    private TextView mAllSelect;
    
    /**
     * 确定
     */
    private TextView mConfirm;
    
    /**
     * 列表
     */
    private ListView mListView;
    
    /**
     * 删除
     */
    private TextView mDelete;
    
    /**
     * Backing list handed to the adapter. It is never replaced, only cleared and refilled by
     * refreashView, so the reference given to FavoriteVoicesAdapter stays the same.
     */
    private final List<QMTTSong> mSongs = new ArrayList<QMTTSong>();
    
    private FavoriteVoicesAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_batch);
        findView();
        mAdapter = new FavoriteVoicesAdapter(this, mSongs, true);
        mListView.setSelector(R.drawable.selector_listview_item_bg);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        // The tag holds the select-all state as a Boolean. It must be set before any click,
        // because the click handler unboxes it and would throw on null.
        mAllSelect.setTag(false);
        refreashView();
        initListener();
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag stored on the song itself, then notifies the adapter so the row
                // redraws with its new state.
                QMTTSong song = (QMTTSong) parent.getItemAtPosition(position);
                song.setSelect(!song.isSelect());
                mAdapter.notifyDataSetChanged();
            }
        });
        
        mConfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Confirm only removes this activity through AppManager; nothing is deleted here.
                AppManager.getInstance().removeActivity(RecordBatchActivity.this);
            }
        });
        
        mAllSelect.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Flips the stored state. Starting from false, the first click gives true, shows
                // the deselect-all text and selects every row; the next click reverts both.
                boolean isSelect = !((Boolean)mAllSelect.getTag());
                String txt = getResources().getString(isSelect ? R.string.local_batch_head_diselect_all : R.string.local_batch_head_select_all);
                mAllSelect.setText(txt);
                mAdapter.setAllSelecte(isSelect);
                mAllSelect.setTag(isSelect);
            }
        });
        
        mDelete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The server call needs the user's id, so with no user the click does nothing.
                QMTTUser user = HelpTools.getUser(RecordBatchActivity.this);
                if (user != null) {
                    deleteSongs(mAdapter.getSelectSongs(), user.getUserId());
                    // Reloading from the database afterwards drops the removed rows from the list.
                    refreashView();
                }
            }
        });
    }
    
    
    /**
     * 初始化view
     */
    private void findView() {
        mAllSelect = (TextView) findViewById(R.id.record_batch_head_select_all);
        mConfirm = (TextView) findViewById(R.id.record_batch_head_confirm);
        mListView = (ListView) findViewById(R.id.record_batch_songs_list);
        mDelete = (TextView) findViewById(R.id.record_batch_bottom_delete);
    }
    
    /**
     * 刷新列表
     */
    private void refreashView() {
        mSongs.clear();
        // Finds the favourites playlist by its type id and keeps only the songs whose source is
        // SOURCE_USER.
        int id = DBManager.getInstance(this).getFavouriteTypeId();
        List<QMTTSong> temp = DBManager
                .getInstance(this)
                .getSongsFromPlayListByType(id);
        for (QMTTSong song: temp) {
            // 只保留录音来源的歌曲
            if (song.getSource() == QMTTSong.SOURCE_USER) {
                mSongs.add(song);
            }
        }
        
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * 从本地和服务器删除选中的歌曲
     * @param songs
     * @param userId
     */
    private void deleteSongs(List<QMTTSong> songs, int userId) {
        // Each song's own flag is checked again. Only flagged songs are removed, first locally by
        // id and then on the server with the same id, using a default response handler.
        for (QMTTSong song: songs) {
            if (song.isSelect()) {
                DBManager.getInstance(this).deleteSongById(song.getId());
                HttpUtils.deleteFavoriteSong(userId, song.getId(), new AsyncHttpResponseHandler());
            }
        }
    }
}
