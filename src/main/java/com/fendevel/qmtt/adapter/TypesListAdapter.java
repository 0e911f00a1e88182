/*
 * Binds a list of folders to item_types_my_create rows, each showing an icon, the folder name and
 * a song count followed by 首. An item is drawn as a QMTTFolder if it is one and as a QTFolder
 * otherwise, and each kind takes its icon from its own FOLDER_ICON table. The list is held by
 * reference, so edits made to it show after the next notifyDataSetChanged().
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.entity.user.QTFolder;

import java.util.List;

public class TypesListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Every element must be a QMTTFolder or a QTFolder, because getView casts anything that is not
     * a QMTTFolder to QTFolder.
     */
    private final List<?> mFolders;

    /**
     * @param data 歌单列表：QTFolder，或第一版的 QMTTFolder
     */
    public TypesListAdapter(Context context, List<?> data) {
        mInflater = LayoutInflater.from(context);
        mFolders = data;
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and kept in a ViewHolder. The holder is
        // stored as the tag further down on both paths, which lets a recycled row read it back
        // here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_types_my_create, null);
            holder = new ViewHolder();
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.add_songs_types_listitem_icon);
            holder.typeName = (TextView) convertView.findViewById(R.id.add_songs_types_listitem_info_name);
            holder.typeCount = (TextView) convertView.findViewById(R.id.add_songs_types_listitem_info_count);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object item = mFolders.get(position);
        if (item instanceof QMTTFolder) {
            QMTTFolder folder = (QMTTFolder) item;
            // getFolderIconId() must be a valid index into Constant.FOLDER_ICON. An out-of-range
            // id throws ArrayIndexOutOfBoundsException.
            holder.typeIcon.setImageResource(Constant.FOLDER_ICON[folder.getFolderIconId()]);
            holder.typeName.setText(folder.getFolderName());
            holder.typeCount.setText(folder.getFilesCount() + "首");
        } else {
            QTFolder folder = (QTFolder) item;
            // Uses QTConstant.FOLDER_ICON, which has ten entries, so the id must be in 0..9.
            holder.typeIcon.setImageResource(QTConstant.FOLDER_ICON[folder.getFolderIconId()]);
            holder.typeName.setText(folder.getFolderName());
            holder.typeCount.setText(folder.getFilesCount() + "首");
        }
        // With three folders, only position 2 hides its divider. The else branch is needed because
        // a recycled row may have been the last row before.
        if (position == mFolders.size() - 1) {
            convertView.findViewById(R.id.add_songs_types_listitem_divider).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.add_songs_types_listitem_divider).setVisibility(View.VISIBLE);
        }

        convertView.setTag(holder);

        return convertView;
    }

    class ViewHolder {
        ImageView typeIcon;
        TextView typeName;
        TextView typeCount;
    }
}
