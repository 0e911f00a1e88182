/*
 * Binds songs into timeline cards that show the uploader's avatar and name, the song title and
 * cover, and a like counter. Each bind wires two click handlers. The avatar opens the uploader's
 * home page. The like label first runs a login check, then sends a like or unlike request and at
 * once flips the song's local like flag and count. refreshPraiseState then repaints the label. The
 * context is captured from the parent in onCreate and reused by those handlers.
 */
package com.fendevel.qmtt.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;
import com.fendevel.qmtt.widget.custom.FaceView;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;

import org.xutils.x;

public class QUGCTimelineAdapter extends BaseRecyclerAdapter<Song> {

    /**
     * Taken from the parent in onCreate and overwritten on every holder creation; the click
     * handlers read it when they fire.
     */
    private Context mContext;

    public QUGCTimelineAdapter(ArrayList<Song> list) {
        super(list);
    }

    private final String[] mCircleColors = {"#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5"};

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        mContext = parent.getContext();

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ugc_timeline, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.setIsRecyclable(true);

        return myViewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int RealPosition, final Song song) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final User user = song.getUser();

        // 用户头像和用户昵称
        myViewHolder.userAvatarSdv.setUser(user);
        myViewHolder.userNameTv.setImageText(user.getShowName());
        // 作品名称和作品封面
        myViewHolder.songNameTv.setImageText(song.getSongName());
        myViewHolder.songImgSdv.setImageURI(song.getMiddleImg());
        // 点赞数量和点赞状态
        refreshPraiseState(song, myViewHolder.songPraiseTv);

        // 点击用户头像
        myViewHolder.userAvatarSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toHomePageActivity(mContext, user);
            }
        });
        // 点击点赞
        myViewHolder.songPraiseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt string is handed to checkIsLogin, and the like logic runs only when
                // it returns true.
                if (HelpUtils.checkIsLogin(mContext, mContext.getString(R.string.login_for_praise))) {
                    User u = HelpUtils.getUser();

                    // The local flag and count change as soon as the request is issued, not on its
                    // reply. For example, a liked song with 12 likes becomes unliked with 11, and
                    // the label is repainted right away.
                    if (song.isLike()) {
                        HttpUtils.unlikeSong(u.getUserId(), song.getSongId());
                        song.setLikeCount(song.getLikeCount() - 1);
                        song.setIsLike(0);
                    } else {
                        HttpUtils.likeSong(u.getUserId(), song.getSongId());
                        song.setLikeCount(song.getLikeCount() + 1);
                        song.setIsLike(1);
                    }
                    refreshPraiseState(song, myViewHolder.songPraiseTv);
                }
            }
        });
    }

    /**
     * Shared by bind and the like click so both paint the label the same way: pink text and the
     * filled icon when liked, grey text and the outline icon otherwise. The current count is
     * appended in parentheses, so a count of 11 ends the label with (11).
     */
    private void refreshPraiseState(Song song, TextView tv) {
        if (song.isLike()) {
            tv.setTextColor(x.app().getResources().getColor(R.color.pink));
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise, 0, 0, 0);
        } else {
            tv.setTextColor(x.app().getResources().getColor(R.color.black_6c6c6c));
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_undo, 0, 0, 0);
        }
        tv.setText("赞 (" + song.getLikeCount() + ")");
    }

    /**
     * Looks up its five views once, at construction, so binding does no view searching.
     */
    private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

        // 用户头像
        AvatarView userAvatarSdv;

        // 用户名称
        FaceView userNameTv;

        // 歌曲名称
        FaceView songNameTv;

        // 歌曲封面
        NetImageView songImgSdv;

        // 点赞数量
        TextView songPraiseTv;

        /**
         * The casts rely on item_ugc_timeline declaring these IDs with these view types.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            userAvatarSdv = (AvatarView) itemView.findViewById(R.id.ugc_user_avatar_sdv);
            userNameTv = (FaceView) itemView.findViewById(R.id.ugc_user_name_tv);
            songNameTv = (FaceView) itemView.findViewById(R.id.ugc_song_name_tv);
            songPraiseTv = (TextView) itemView.findViewById(R.id.ugc_praise_tv);
            songImgSdv = (NetImageView) itemView.findViewById(R.id.ugc_song_sdv);
        }
    }
}
