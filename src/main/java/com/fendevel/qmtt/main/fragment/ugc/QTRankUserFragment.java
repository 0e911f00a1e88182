/*
 * Loads one page of ranked users for a playlist into the base fragment's list. Each request uses
 * the playlist id and callbacks with 0 as the third argument. Page 1 replaces mUsers, later pages
 * append, and mPageNo advances only on success. A request error shows the network-unreachable
 * state only when nothing is listed, while a non-success state shows it regardless.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.view.View;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class QTRankUserFragment extends QTRankUserBaseFragment {

    @Override
    protected void getData(final int pageNo) {
        QTHttpUtils.getUGCPlayListDetail(mList.getPlaylistId(), mList.getCallbacks(), 0, pageNo, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The full loading view appears only while the list is empty; refreshes and
                // load-more use the layout's own indicators.
                if (mUsers.size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoading();
                }
            }

            @Override
            public void onAfter(int id) {
                // Ends whichever indicator is active, so pull-to-refresh and load-more do not stay
                // spinning.
                if (mRefreshPfl.isRefreshing()) {
                    mRefreshPfl.refreshComplete();
                }
                if (mRefreshPfl.isLoadingMore()) {
                    mRefreshPfl.loadMoreComplete(true);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTUser>> resultData = GSonHelper.json2PageUsers(response);
                // Skips all UI updates once the fragment is detached or being removed.
                if (getActivity() == null || isRemoving()) return;
                if (resultData.getState() != 1) {
                    mLoadingView.setNetworkUnreachable(true);
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    if (pageNo == 1) {
                        mUsers.clear();
                    }
                    mUsers.addAll(resultData.getData());
                    mAdapter.notifyDataSetChangedHF();
                    // Load more stays on while fewer users are held than the server total; e.g. 40
                    // of 55 keeps it on, 55 of 55 ends it.
                    mRefreshPfl.loadMoreComplete(mUsers.size() < resultData.getTotalCount());
                    mPageNo = pageNo;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null || isRemoving()) return;
                if (mUsers.size() == 0) {
                    mLoadingView.setNetworkUnreachable(true);
                }
            }
        });
    }
}
