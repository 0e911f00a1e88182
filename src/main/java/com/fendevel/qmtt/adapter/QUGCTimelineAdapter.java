/*
 * Binds QTSong timeline items into cards showing the uploader's avatar and name, the song name,
 * the cover and the like count. Tapping the avatar opens the uploader's home page. Tapping the
 * like label first runs a login check. It then sends a like or unlike request, updates the song's
 * local count and state at once, and repaints the label through refreshPraiseState.
 * QTBaseRecyclerAdapter creates and fills rows through onCreate and onBind.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;

import java.util.ArrayList;

import org.xutils.x;

/**
 * UGC首页实体对象列表适配器
 */
public class QUGCTimelineAdapter extends QTBaseRecyclerAdapter<QTSong> {

    /**
     * Taken from the parent in onCreate, so it is set before any onBind, and the click handlers
     * use it.
     */
    private Context mContext;

    private final String[] mCircleColors = {"#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5"};

    public QUGCTimelineAdapter(ArrayList<QTSong> mData) {
        super(mData);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_ugc_timeline, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    /**
     * Each bind sets every shown field and replaces both click listeners, so a recycled holder
     * keeps nothing from its previous song.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, final QTSong song) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final QTUser recordUser = song.getUser();
        viewHolder.userAvatarSdv.setUser(recordUser);
        viewHolder.userNameTv.setImageText(recordUser.getShowName());
        viewHolder.songNameTv.setImageText(song.getSongName());
        viewHolder.songImgSdv.setImageURI(song.getMiddleImg());
        refreshPraiseState(song, viewHolder.songPraiseTv);

        viewHolder.userAvatarSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toHomePageActivity(mContext, recordUser);
            }
        });
        viewHolder.songPraiseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes unless HelpTools.checkIsLogin passes; the login_for_praise text
                // is passed to it.
                if (HelpTools.checkIsLogin(mContext, mContext.getString(R.string.login_for_praise))) {
                    QTUser user = HelpTools.getUser();
                    // The count and like state change locally without waiting for the request. For
                    // example, a liked song with 5 likes becomes unliked with 4, and the label
                    // reads 赞 (4).
                    if (song.isLike()) {
                        QTHttpUtils.unlikeSong(user.getUserLongId(), song.getSongId());
                        song.setLikeCount(song.getLikeCount() - 1);
                        song.setIsLike(0);
                    } else {
                        QTHttpUtils.likeSong(user.getUserLongId(), song.getSongId());
                        song.setLikeCount(song.getLikeCount() + 1);
                        song.setIsLike(1);
                    }
                    refreshPraiseState(song, viewHolder.songPraiseTv);
                }
            }
        });
    }

    /**
     * 刷新赞按钮状态
     */
    private void refreshPraiseState(QTSong song, TextView praiseTv) {
        // Colors come from the application resources through xUtils x.app(), so this method does
        // not depend on mContext; the label always reads 赞 (N) with the current count.
        if (song.isLike()) {
            praiseTv.setTextColor(x.app().getResources().getColor(R.color.pink));
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise, 0, 0, 0);
        } else {
            praiseTv.setTextColor(x.app().getResources().getColor(R.color.black_6c6c6c));
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_undo, 0, 0, 0);
        }
        praiseTv.setText("赞 (" + song.getLikeCount() + ")");
    }

    /**
     * Extends RecyclerAdapterWithHF.HeaderFooterViewHolder, the holder type of the header and
     * footer adapter library, and looks up the card's child views once when the holder is created.
     */
    private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

        QTAvatarView userAvatarSdv;
        QTFaceView userNameTv;
        QTFaceView songNameTv;
        TextView songPraiseTv;
        SimpleDraweeView songImgSdv;

        MyViewHolder(View convertView) {
            super(convertView);
            userAvatarSdv = (QTAvatarView) convertView.findViewById(R.id.ugc_user_avatar_sdv);
            userNameTv = (QTFaceView) convertView.findViewById(R.id.ugc_user_name_tv);
            songNameTv = (QTFaceView) convertView.findViewById(R.id.ugc_song_name_tv);
            songPraiseTv = (TextView) convertView.findViewById(R.id.ugc_praise_tv);
            songImgSdv = (SimpleDraweeView) convertView.findViewById(R.id.ugc_song_sdv);
        }
    }
}
