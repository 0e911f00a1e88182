/*
 * Shows song folders as QTItemView rows with an icon, a name and a song count, and accepts
 * QMTTFolder and QTFolder items in the same list. A ViewHolder stored in the tag caches each row's
 * child views. getView branches on the item type to choose the matching icon table.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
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
import com.fendevel.qmtt.widget.custom.QTItemView;

import java.util.List;

/**
 * 收藏界面适配器
 */
public class FolderAdapter extends BaseAdapter {

    private final List<?> folders;
    private final Context context;

    /**
     * @param folders 歌单：QTFolder，或第一版的 QMTTFolder
     */
    public FolderAdapter(List<?> folders, Context context) {
        this.folders = folders;
        this.context = context;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Rows are built in code rather than inflated, and the delete control is turned off
            // for every row.
            convertView = new QTItemView(context);
            ((QTItemView) convertView).setDeleteEnable(false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.qmtt_item_view_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.qmtt_item_view_desc);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.qmtt_item_view_behind);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For a QMTTFolder, the icon id indexes Constant.FOLDER_ICON, so it must be inside that
        // array. A folder with 8 files shows 8首.
        if (getItem(position) instanceof QMTTFolder) {
            QMTTFolder old = (QMTTFolder) getItem(position);
            viewHolder.imageView.setImageResource(Constant.FOLDER_ICON[old.getFolderIconId()]);
            viewHolder.nameView.setText(old.getFolderName());
            viewHolder.countView.setText(old.getFilesCount() + "首");
            return convertView;
        }
        // Any item that is not a QMTTFolder is cast to QTFolder, and its icon id must lie within
        // QTConstant.FOLDER_ICON.
        QTFolder folder = (QTFolder) getItem(position);
        viewHolder.imageView.setImageResource(QTConstant.FOLDER_ICON[folder.getFolderIconId()]);
        viewHolder.nameView.setText(folder.getFolderName());
        viewHolder.countView.setText(folder.getFilesCount() + "首");
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView countView;
    }
}
