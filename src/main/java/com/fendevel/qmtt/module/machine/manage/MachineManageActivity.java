/*
 * Builds the device management screen in code: a RelativeLayout holding a MenuListView, with a
 * HeadView drawn over it. The list starts with an inflated header row for two fixed entries,
 * followed by four system folders. onCreate must call createRootView first, because that call
 * assigns mListView, which later receives the adapter. initData fills mFolders, and
 * MachineFolderAdapter keeps the same list reference, not a copy. Each folder row is bound through
 * a cached ViewHolder, and its icon comes from Constant.FOLDER_ICON indexed by the folder's icon
 * id.
 */
package com.fendevel.qmtt.module.machine.manage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.custom.QMTTItemView;
import com.fendevel.qmtt.view.slidemenu.ItemMenuAdapter;
import com.fendevel.qmtt.view.slidemenu.ItemMenuView;
import com.fendevel.qmtt.view.slidemenu.MenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备侧拉菜单列表页
 */
public class MachineManageActivity extends BaseActivity {

    /**
     * Shared by reference with MachineFolderAdapter. Being final, the adapter's reference can
     * never point at a stale list.
     */
    private final List<QMTTFolder> mFolders = new ArrayList<>();
    /**
     * Stays null until createRootView runs inside setContentView in onCreate.
     */
    private MenuListView mListView;

    private MachineFolderAdapter mAdapter;
    private QMTTItemView mAllSongsLayout; //全部歌曲
    private QMTTItemView mRecentlySongsLayout; //最近播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to come before setAdapter below, since createRootView is where mListView gets
        // assigned.
        setContentView(createRootView());
        // Fills mFolders before the adapter is created, so the first getCount already returns 4.
        initData();

        mAdapter = new MachineFolderAdapter(this, mFolders);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Nothing clears mFolders first, so a second call would append four duplicate folders. The
     * second argument of createBaseFolder later indexes Constant.FOLDER_ICON, so ids 1 to 4 must
     * stay inside that array.
     */
    private void initData() {
        QMTTFolder childFolder = createBaseFolder("儿歌", 1);
        QMTTFolder cnFolder = createBaseFolder("国学", 2);
        QMTTFolder storeFolder = createBaseFolder("故事", 3);
        QMTTFolder enFolder = createBaseFolder("英文", 4);
        mFolders.add(childFolder);
        mFolders.add(cnFolder);
        mFolders.add(storeFolder);
        mFolders.add(enFolder);
    }

    /**
     * Neither child gets layout rules, so both sit at the top left. The head is added last and is
     * therefore drawn over the top of the list. Its transparent background lets the root's
     * head_bg_color show through.
     */
    private View createRootView() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));

        HeadView mHead = new HeadView(this);
        mHead.setBackgroundColor(getResources().getColor(R.color.transparent));
        mHead.setLeftDrawable(R.drawable.icon_back_white);
        mHead.setTitleText("故事机管理");
        mHead.setTextColor(Color.WHITE);
        mHead.setDividerVisibility(View.GONE);
        mHead.setRightIconVisibility(View.GONE);

        mListView = new MenuListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        // Builds the header row that sits above the folder rows.
        mListView.addHeaderView(createHeader());

        relativeLayout.addView(mListView);
        relativeLayout.addView(mHead);
        return relativeLayout;
    }

    /**
     * 创建一个头部
     *
     * @return 头部row_layout
     */
    private View createHeader() {
        // Inflated with a null parent, so layout params declared on the XML root are not applied.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_machine_manage_head, null);

        // Children are picked by position, 1 here and 3 below. Reordering the children in
        // view_machine_manage_head would pick the wrong view or fail the QMTTItemView cast.
        mAllSongsLayout = (QMTTItemView) view.getChildAt(1);
        mAllSongsLayout.getIconImageView().setImageResource(Constant.FOLDER_ICON[8]);
        mAllSongsLayout.getDescTextView().setText("全部歌曲");
        mAllSongsLayout.setDeleteEnable(false);

        mRecentlySongsLayout = (QMTTItemView) view.getChildAt(3);
        mRecentlySongsLayout.getIconImageView().setImageResource(Constant.FOLDER_ICON[9]);
        mRecentlySongsLayout.getDescTextView().setText("最近播放");
        mRecentlySongsLayout.setDeleteEnable(false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mAllSongsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mRecentlySongsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * 创建Folder
     */
    private QMTTFolder createBaseFolder(String folderName, int folderIconId) {
        // Every folder made here starts with zero files and a system flag of 1. It belongs to the
        // user id HelpTools returns for this context.
        QMTTFolder folder = new QMTTFolder();
        folder.setFolderIconId(folderIconId);
        folder.setFolderName(folderName);
        folder.setFilesCount(0);
        folder.setSystemFolder(1);
        folder.setUserID(HelpTools.getUserID(this));
        return folder;
    }

    /**
     * Adapts the shared folder list to menu rows. Each row is marked as a system folder.
     */
    private class MachineFolderAdapter extends ItemMenuAdapter {
        private final LayoutInflater mInflater;
        private final Context mContext;
        /**
         * The same list object as mFolders, so counts and items always match the activity's list.
         */
        private List<QMTTFolder> mFolderList;

        public MachineFolderAdapter(Context context, List<QMTTFolder> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mFolderList = data;
        }

        @Override
        public int getCount() {
            return mFolderList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFolderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not tied to any folder.
            return position;
        }

        @Override
        public ItemMenuView getItemView(int position, ItemMenuView convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first time a row is used, it is inflated and its child views are found once and
            // stored in a ViewHolder tag. A recycled row reads the holder back from its tag
            // instead.
            if (convertView == null) {
                convertView = (ItemMenuView) mInflater.inflate(R.layout.view_baby_space_folder_list, null);
                // Set only on fresh rows; recycled rows keep the flag from when they were created.
                convertView.setIsSystemFolder(true);
                holder = new ViewHolder();
                holder.folderIcon = (ImageView) convertView.findViewById(R.id.baby_space_folder_listitem_icon);
                holder.folderName = (TextView) convertView.findViewById(R.id.baby_space_folder_listitem_info_name);
                holder.filesCount = (TextView) convertView.findViewById(R.id.baby_space_folder_listitem_info_count);
                holder.more = (ImageView) convertView.findViewById(R.id.baby_space_folder_listitem_info_arrow);
                holder.delete = (TextView) convertView.findViewById(R.id.baby_space_folder_listitem_info_delete);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.baby_space_folder_list_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QMTTFolder folder = (QMTTFolder) getItem(position);
            // The folder's icon id is used directly as the array index. For example, "英文" was
            // created with id 4 and so shows FOLDER_ICON[4].
            holder.folderIcon.setImageResource(Constant.FOLDER_ICON[folder.getFolderIconId()]);
            holder.folderName.setText(folder.getFolderName());
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }

        @Override
        public void deleteItem(int pos, ItemMenuView view) {
        }

        /**
         * Holds the child views looked up once per inflated row.
         */
        private class ViewHolder {
            public ImageView folderIcon;
            public TextView folderName;
            public TextView filesCount;
            public ImageView more;
            public TextView delete;
            public RelativeLayout contentLayout;
        }
    }
}
