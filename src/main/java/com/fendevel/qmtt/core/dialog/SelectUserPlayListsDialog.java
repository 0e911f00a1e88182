package com.fendevel.qmtt.core.dialog;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.repository.PlayListRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.Folder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * 选择歌单: lists the login user's playlists, leaving out the current one, and hands the tapped one
 * to the listener.
 */
public class SelectUserPlayListsDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    public interface OnItemClickListener {
        void onItemClick(Folder folder);
    }

    private OnItemClickListener mListener;
    private Folder mCurFolder;
    private final List<Folder> mFolders = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTipTv;
    private final MutableLiveData<ResultData<List<Folder>>> mData = new MutableLiveData<>();

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The playlist the songs come from; it is not offered as a target.
     */
    public void setCurFolder(Folder folder) {
        mCurFolder = folder;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtil.dip2px(15);
        mTipTv = new TextView(getActivity());
        mTipTv.setPadding(pad, pad, pad, pad);
        root.addView(mTipTv);
        ListView listView = new ListView(getActivity());
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mData.observe(this, new Observer<ResultData<List<Folder>>>() {
            @Override
            public void onChanged(@Nullable ResultData<List<Folder>> result) {
                if (result == null) return;
                switch (result.getNetStatus()) {
                    case START:
                        mTipTv.setText("正在加载...");
                        break;
                    case ERROR:
                        mTipTv.setText(result.getDescription());
                        break;
                    case SUCCESS:
                        mFolders.clear();
                        mNames.clear();
                        if (result.getData() != null) {
                            for (Folder folder : result.getData()) {
                                if (mCurFolder != null && mCurFolder.getFolderId() == folder.getFolderId()) continue;
                                mFolders.add(folder);
                                mNames.add(folder.getFolderName());
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mTipTv.setText(mFolders.isEmpty() ? "还没有歌单" : "选择歌单");
                        break;
                    default:
                        break;
                }
            }
        });
        new PlayListRepository(this).requestUserPlayLists(mData, UserViewModel.getLoginUserId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (mListener != null) {
            mListener.onItemClick(mFolders.get(position));
        }
    }
}
