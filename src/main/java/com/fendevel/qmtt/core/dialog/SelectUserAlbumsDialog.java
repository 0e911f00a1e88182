package com.fendevel.qmtt.core.dialog;

import android.app.Dialog;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.repository.UserAlbumRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 选择个人专辑: lists the login user's albums and hands the tapped one to the listener.
 */
public class SelectUserAlbumsDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnItemClickListener {
        void onItemClick(UserAlbum album);
    }

    private OnItemClickListener mListener;
    private final List<UserAlbum> mAlbums = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTipTv;
    private final MutableLiveData<ResultData<List<UserAlbum>>> mData = new MutableLiveData<>();
    private final UserAlbumRepository mRepo = new UserAlbumRepository(this);

    private final Observer<ResultData<List<UserAlbum>>> mObserver = new Observer<ResultData<List<UserAlbum>>>() {
        @Override
        public void onChanged(@Nullable ResultData<List<UserAlbum>> result) {
            if (result == null) return;
            switch (result.getNetStatus()) {
                case START:
                    mTipTv.setText("正在加载...");
                    break;
                case ERROR:
                    mTipTv.setText(result.getDescription());
                    break;
                case SUCCESS:
                    mAlbums.clear();
                    mNames.clear();
                    if (result.getData() != null) mAlbums.addAll(result.getData());
                    for (UserAlbum album : mAlbums) mNames.add(album.getAlbumName());
                    mAdapter.notifyDataSetChanged();
                    mTipTv.setText(mAlbums.isEmpty() ? "还没有专辑" : "选择专辑");
                    break;
                default:
                    break;
            }
        }
    };

    public SelectUserAlbumsDialog(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dip2px(15);
        mTipTv = new TextView(getContext());
        mTipTv.setPadding(pad, pad, pad, pad);
        root.addView(mTipTv);
        ListView listView = new ListView(getContext());
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mData.observeForever(mObserver);
        mRepo.requestUserAlbums(mData, UserViewModel.getLoginUserId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(mAlbums.get(position));
        }
    }

    @Override
    public void dismiss() {
        mData.removeObserver(mObserver);
        super.dismiss();
    }
}
