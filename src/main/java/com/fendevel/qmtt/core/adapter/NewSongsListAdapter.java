/*
 * Fills list rows from a list of Song objects: a cover image, the name, a time-and-source line, a
 * highlight for the playing song, a downloaded marker and a more button. Views are looked up once
 * per inflated row and kept in a holder in its tag. Every bind resets colors, the drawable and the
 * click listener, so a recycled row keeps nothing from an earlier song.
 */
package com.fendevel.qmtt.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.dialog.ToolMenu;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;

import java.util.ArrayList;

/**
 * 描述:种子最新歌曲adapter
 */
public class NewSongsListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    private ArrayList<Song> mSongsList;

    /**
     * Keeps the list reference as given, and getCount reads its size on each call.
     */
    public NewSongsListAdapter(Context context, ArrayList<Song> data) {
        mInflater = LayoutInflater.from(context);
        mSongsList = data;
        mContext = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Lookups run only when a row is first inflated, and later binds take the holder from the
        // tag set here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_folder_song, null);
            holder = new ViewHolder();
            holder.imgSdv = (NetImageView) convertView.findViewById(R.id.folder_song_img_sdv);
            holder.nameTv = (FaceTextView) convertView.findViewById(R.id.folder_song_name_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.folder_song_desc_tv);
            holder.moreIv = (ImageView) convertView.findViewById(R.id.folder_song_more_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Song song = (Song) getItem(position);
        holder.imgSdv.setImageURI(song.getMiddleImg());
        holder.nameTv.setText(song.getSongName());
        // The line is the formatted time, two spaces, then the user's show name when getUser() is
        // non-null, otherwise getVoiceFrom(); with no user it reads "<time>  <voiceFrom>".
        holder.descTv.setText(song.getFormatTime() + "  " + (song.getUser() != null ? song.getUser().getShowName() : song.getVoiceFrom()));
        // Both branches set colors because a recycled row would otherwise keep the pink of a song
        // that was playing when it was last bound.
        if (MusicUtils.isPlay(song.getSongId())) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.pink));
            holder.descTv.setTextColor(mContext.getResources().getColor(R.color.pink));
        } else {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.black_2d3037));
            holder.descTv.setTextColor(mContext.getResources().getColor(R.color.black_7e8497));
        }

        // Passing 0 for all four sides clears a downloaded icon left on a recycled row.
        if (DbManager.getInstance().isSongDownloaded(song)) {
            holder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
        } else {
            holder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // A new listener on each bind captures this call's final position, so the menu is built
        // from the whole list at the song the row now shows.
        holder.moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolMenu menu = MusicUtils.createNormalSongMoreMenu(mContext, mSongsList, position, null);
                menu.show();
            }
        });
        return convertView;
    }

    class ViewHolder {
        NetImageView imgSdv;
        FaceTextView nameTv;
        TextView descTv;
        ImageView moreIv;
    }
}
