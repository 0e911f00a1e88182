package com.fendevel.qmtt.main.fragment.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.fendevel.qmtt.widget.custom.NetImageView;

/**
 * 播放歌曲封面图Fragment
 */
public class QTPlayerImageFragment extends QTBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NetImageView imageView = new NetImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        QTSong song = getArguments() == null ? null : (QTSong) getArguments().getParcelable("intent_song");
        String img = song == null ? null : song.getLargeImg();
        if (TextUtils.isEmpty(img) && song != null) {
            img = song.getSongImg();
        }
        if (!TextUtils.isEmpty(img)) {
            imageView.setImageURI(img);
        }
        return imageView;
    }
}
