/*
 * Shows the folders stored in the local database as a list, drops the one named 收藏, and ends the
 * list with a footer row that opens the folder-creation screen. onCreate fills the shared mFolders
 * list through getFolders. MyAdapter holds that same list object, so every later reload changes
 * what it shows, and a notify call then redraws it. The list reloads after a delete, when the
 * database manager calls MyAdapter back through onDataSetChange, and after any child activity
 * returns. Tapping a row opens that folder's songs, and pull-to-refresh and load-more are both
 * switched off.
 */
package com.fendevel.qmtt.main.activity.folder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.fendevel.qmtt.widget.slidemenu.QTSlideItemView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements PtrHandler only so it can refuse pulls; see checkCanDoRefresh.
 */
@ContentView(R.layout.activity_folders)
public class QTFoldersActivity extends QTBaseActivity implements PtrHandler {

    @ViewInject(R.id.folders_head)
    private QTHeadView mHead;
    @ViewInject(R.id.folders_refresh_pfl)
    private PtrClassicFrameLayout mRefreshPfl;
    @ViewInject(R.id.folders_rv)
    private RecyclerView mRefreshRv;

    /**
     * Owned by the activity and shared by reference with MyAdapter. Being final, it is only
     * cleared and refilled in place, so the adapter always reads the current contents.
     */
    private final List<QTFolder> mFolders = new ArrayList<>();
    /**
     * Wraps MyAdapter to append the footer; onActivityResult notifies through this wrapper.
     */
    private RecyclerAdapterWithHF mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, so it must run before any of them is touched below.
        x.view().inject(this);

        mRefreshPfl.setLoadMoreEnable(false);
        // Load-more is off, and checkCanDoRefresh always returns false, so this handler never
        // starts a refresh.
        mRefreshPfl.setPtrHandler(this);

        mRefreshRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Loading before the adapter exists is fine because the adapter is handed this same list
        // object.
        getFolders();

        MyAdapter adapter = new MyAdapter(mFolders);

        mAdapter = new RecyclerAdapterWithHF(adapter);

        mAdapter.addFooter(createFooterView());

        mRefreshRv.setAdapter(mAdapter);

        // The head animation reflects playback only at creation; nothing in this class updates it
        // later.
        if (MusicUtils.isPlaying())//当前正在播放音乐
            mHead.startDisplayAnimation();
        else
            mHead.stopDisplayAnimation();
    }

    private void getFolders() {
        // Clearing first makes repeated calls replace the contents rather than append to them.
        mFolders.clear();
        mFolders.addAll(QTDbManager.getInstance().getFolders());
        // Only the first folder named 收藏 is removed. Breaking right after remove keeps the
        // for-each iterator from stepping over the modified list, which could otherwise throw
        // ConcurrentModificationException.
        for(QTFolder folder : mFolders){
            if(folder.getFolderName().equals("收藏")) {
                mFolders.remove(folder);
                break;
            }
        }
    }

    /**
     * Row adapter over the shared folder list. It is also passed as the database callback, so a
     * finished local delete reloads and redraws the rows.
     */
    private class MyAdapter extends RecyclerView.Adapter implements QTDbManager.OnDbDataChangeListener {

        private List<QTFolder> folders;

        public MyAdapter(List<QTFolder> folders) {
            this.folders = folders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the item root's XML layout params are not applied.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Captured final so the two click listeners set below act on the folder bound at this
            // position; rebinding a recycled holder replaces them.
            final QTFolder folder = folders.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;

            String folderName = folder.getFolderName();
            viewHolder.nameTv.setText(folderName);
            // The second line is the file count followed by 首; a folder with 12 files shows 12首.
            viewHolder.descTv.setText(folder.getFilesCount() + "首");

            // Five fixed names get their own icon and cannot be swiped to delete, while any other
            // name gets the generic icon with delete enabled. Every branch sets the delete flag
            // because a recycled holder would otherwise keep the previous row's setting.
            if (folderName.equals("儿歌")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_child);
                viewHolder.deleteSiv.setDeleteEnable(false);
            } else if (folderName.equals("国学")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_cn);
                viewHolder.deleteSiv.setDeleteEnable(false);
            } else if (folderName.equals("故事")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_story);
                viewHolder.deleteSiv.setDeleteEnable(false);
            } else if (folderName.equals("英文")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_en);
                viewHolder.deleteSiv.setDeleteEnable(false);
            } else if (folderName.equals("亲子秀")) {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_show);
                viewHolder.deleteSiv.setDeleteEnable(false);
            } else {
                viewHolder.iconIv.setImageResource(R.drawable.ic_folder_my);
                viewHolder.deleteSiv.setDeleteEnable(true);
            }

            viewHolder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local delete uses getId and reports back through onDataSetChange. The
                    // server call uses getFolderId with a null callback, so its outcome is not
                    // checked here.
                    QTDbManager.getInstance().deleteFolder(folder.getId(), MyAdapter.this);
                    QTHttpUtils.deleteFolder(HelpTools.getUser().getUserLongId(), folder.getFolderId(), null);
                }
            });

            viewHolder.contentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 0 is shared with the footer; onActivityResult reloads for both
                    // and ignores the code and result.
                    Intent intent=new Intent(QTFoldersActivity.this, QTFolderSongsActivity.class);
                    intent.putExtra("intent_folder",folder);
                    QTFoldersActivity.this.startActivityForResult(intent,0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public void onDataSetChange() {
            // Reloads from the database first so the notify redraws the new contents.
            getFolders();
            notifyDataSetChanged();
        }

        /**
         * Looks up the row's views once per inflated item so that binding does no lookups.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            RelativeLayout contentRl;
            ImageView iconIv;
            TextView nameTv;
            TextView descTv;
            TextView deleteTv;
            QTSlideItemView deleteSiv;

            public MyViewHolder(View itemView) {
                super(itemView);
                contentRl = (RelativeLayout) itemView.findViewById(R.id.folder_content_rl);
                iconIv = (ImageView) itemView.findViewById(R.id.folder_icon_iv);
                nameTv = (TextView) itemView.findViewById(R.id.folder_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_desc_tv);
                deleteTv = (TextView) itemView.findViewById(R.id.folder_delete_tv);
                deleteSiv = (QTSlideItemView) itemView.findViewById(R.id.folder_delete_siv);
            }
        }
    }


    /**
     * Builds the footer in code: a full-width frame holding a 45dp-tall centered bar, 10dp below
     * the last row, with the add icon 5dp left of the label.
     */
    private View createFooterView() {
        FrameLayout footerView = new FrameLayout(this);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(45));
        llParams.topMargin = DensityUtil.dip2px(10);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(llParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.selector_white_bg);
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText(getResources().getString(R.string.create_playlist_title));
        textView.setTextColor(getResources().getColor(R.color.black_2d3037));
        // Uses pixel units because getDimension already returns pixels; passing the value as sp
        // would scale it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_add, 0, 0, 0);
        textView.setCompoundDrawablePadding(DensityUtil.dip2px(5));
        linearLayout.addView(textView);
        footerView.addView(linearLayout);
        // The click goes on the outer frame, so the whole footer opens the create screen.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(QTFoldersActivity.this, QTFolderCreateActivity.class), 0);
            }
        });
        return footerView;
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means a pull gesture never triggers a refresh.
        return false;
    }

    /**
     * Left empty because the refresh it would handle never begins.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the codes, so changes made in either child screen show
        // up. notifyDataSetChangedHF redraws through the wrapper, keeping the footer last.
        getFolders();
        mAdapter.notifyDataSetChangedHF();
    }
}
