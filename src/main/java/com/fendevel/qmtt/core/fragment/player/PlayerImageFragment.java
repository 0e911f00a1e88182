package com.fendevel.qmtt.core.fragment.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.widget.custom.NetImageView;

/**
 * 播放页-图片页: the song's picture, or the book cover when the song has none.
 */
public class PlayerImageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NetImageView imageView = new NetImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Song song = getArguments() == null ? null : (Song) getArguments().getParcelable("intent_song");
        Book book = getArguments() == null ? null : (Book) getArguments().getParcelable("intent_book");
        String img = song == null ? null : song.getSongImg();
        if (TextUtils.isEmpty(img) && book != null) {
            img = book.getPressBookImg();
        }
        if (!TextUtils.isEmpty(img)) {
            imageView.setImageURI(img);
        }
        return imageView;
    }
}
