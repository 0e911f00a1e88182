/*
 * Lets the user pick where to take songs from for the folder passed as "intent_folder": the
 * downloaded songs, another saved folder, or a local search. The ListView shows the database
 * folders except the first one whose name matches the target. Each choice starts another activity
 * with the target folder attached. Any result other than cancelled also closes this screen. If the
 * intent carries no folder, the activity finishes at once.
 */
package com.fendevel.qmtt.main.activity.folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.TypesListAdapter;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.manage.QTChooseSongsActivity;
import com.fendevel.qmtt.main.activity.search.QTSearchLocalSongsActivity;
import com.fendevel.qmtt.widget.head.QTHeadView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_add_songs)
public class QTFolderSelectFromActivity extends QTBaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.add_songs_head)
    private QTHeadView mHead;

    @ViewInject(R.id.add_songs_download_layout)
    private RelativeLayout mDownloadLayout;
    @ViewInject(R.id.add_songs_download_info_count)
    private TextView mDownloadCount;

    @ViewInject(R.id.add_songs_my_type_list)
    private ListView mMyTypeListView;
    @ViewInject(R.id.add_songs_search_layout)
    private LinearLayout mSearchButton;

    private QTFolder mFolder;
    private final List<QTFolder> mFolders;
    private TypesListAdapter mFolderAdapter;

    public QTFolderSelectFromActivity() {
        this.mFolders = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        mHead.setLeftText(getResources().getString(R.string.cancel));

        mFolder = getIntent().getParcelableExtra("intent_folder");
        // A target folder is required. Without one, the activity finishes and returns before the
        // adapter or list is set up.
        if (mFolder == null) {
            finish();
            return;
        }

        mFolderAdapter = new TypesListAdapter(this, mFolders);
        mMyTypeListView.setAdapter(mFolderAdapter);
        mMyTypeListView.setOnItemClickListener(this);

        refresh();
    }

    private void refresh() {
        // Appends without clearing. Its only caller is onCreate, where mFolders is still empty, so
        // each folder appears once.
        mFolders.addAll(QTDbManager.getInstance().getFolders());
        // 去掉当前目录
        for (int i = 0; i < mFolders.size(); i++) {
            // Folders are matched by name, not by identity. Only the first match is removed, and
            // the break also keeps the loop from reading past the index shift.
            if (mFolders.get(i).getFolderName().equals(mFolder.getFolderName())) {
                mFolders.remove(i);
                break;
            }
        }
        mFolderAdapter.notifyDataSetChanged();

        // 已缓存歌曲数量
        mDownloadCount.setText(String.format(getResources().getString(R.string.song_count),
                String.valueOf(QTDbManager.getInstance().getDownloadedSongs().size())));
    }

    @Event(value = {R.id.left_tv})
    private void onCancelClick(View v) {
        finish();
    }

    @Event(value = R.id.add_songs_search_layout)
    private void onSearchClick(View v) {
        Intent intent = new Intent(this, QTSearchLocalSongsActivity.class);
        intent.putExtra("intent_folder", mFolder);
        startActivityForResult(intent, 0);
    }

    @Event(value = R.id.add_songs_download_layout)
    private void onDownloadClick(View v) {
        Intent intent = new Intent(this, QTChooseSongsActivity.class);
        // Only "choose_to" is set here. Folder rows below also send a "choose_from" source.
        intent.putExtra("choose_to", mFolder);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, QTChooseSongsActivity.class);
        // The position indexes mFolders directly, because the adapter displays that same list.
        intent.putExtra("choose_from", mFolders.get(position));
        intent.putExtra("choose_to", mFolder);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_CANCELED closes this picker as well. A cancelled child
        // leaves the user here to choose another source.
        if (resultCode != RESULT_CANCELED) {
            finish();
        }
    }
}
