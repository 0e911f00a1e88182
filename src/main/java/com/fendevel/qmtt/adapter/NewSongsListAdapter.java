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
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.dialog.QTToolMenu;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTFaceView;

import java.util.ArrayList;

public class NewSongsListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    private ArrayList<QTSong> mSongsList;

    private final Context mContext;

    class ViewHolder {
        SimpleDraweeView imgSdv;
        QTFaceView nameTv;
        TextView descTv;
        ImageView moreIv;
    }

    public NewSongsListAdapter(Context c, ArrayList<QTSong> mSongsList) {
        mInflater = LayoutInflater.from(c);
        this.mSongsList = mSongsList;
        this.mContext = c;
    }

    @Override
    public int getCount() {
        return mSongsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSongsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_folder_song, null);
            holder = new ViewHolder();
            holder.imgSdv = (SimpleDraweeView) convertView.findViewById(R.id.folder_song_img_sdv);
            holder.nameTv = (QTFaceView) convertView.findViewById(R.id.folder_song_name_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.folder_song_desc_tv);
            holder.moreIv = (ImageView) convertView.findViewById(R.id.folder_song_more_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final QTSong song = (QTSong) getItem(position);
        holder.imgSdv.setImageURI(song.getMiddleImg());
        holder.nameTv.setText(song.getSongName());
        // Shows the formatted time, then the uploader's name if there is one, otherwise the type
        // label.
        holder.descTv.setText(song.getFormatTime() + "  " + (song.getUser() != null ? song.getUser().getShowName() : song.getShowTypeStr()));
        // The row playing now is shown in pink. Both colors are reset for other rows because views
        // are reused.
        if (MusicUtils.isPlay(song.getSongId())) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.pink));
            holder.descTv.setTextColor(mContext.getResources().getColor(R.color.pink));
        } else {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black_2d3037));
            holder.descTv.setTextColor(mContext.getResources().getColor(R.color.black_7e8497));
        }

        // Runs a database lookup for every bound row. The icon is cleared explicitly so reused
        // rows do not keep it.
        if (QTDbManager.getInstance().isSongDownloaded(song.getSongId())) {
            holder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            holder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // A new listener is set on each bind, so the menu is always built for the song now in the
        // row.
        holder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QTToolMenu menu = MusicUtils.createNormalSongMoreMenu(mContext, mSongsList, song, null);
                menu.show();
            }
        });
        return convertView;
    }

}
