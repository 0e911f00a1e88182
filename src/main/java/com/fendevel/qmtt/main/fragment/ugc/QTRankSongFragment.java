/*
 * Loads rank songs page by page, using the playlist id and callbacks from mList plus mType. The
 * full-screen loading or error view is shown only while the list is empty. Page 1 replaces the
 * list and later pages append to it. Load-more stays enabled while the loaded count is below the
 * server's total.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.view.View;

import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 榜单歌曲列表界面
 */
public class QTRankSongFragment extends QTRankSongBaseFragment {

    @Override
    protected void getData(final int pageNo) {
        QTHttpUtils.getUGCPlayListDetail(mList.getPlaylistId(), mList.getCallbacks(), mType, pageNo, new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The full-screen loader appears only on the first load. Later refreshes rely on
                // the pull header.
                if (mSongs.size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoading();
                }
            }

            @Override
            public void onAfter(int id) {
                // Runs after success or failure alike, so the refresh and load-more spinners never
                // stay stuck.
                if (mRefreshPfl.isRefreshing()) {
                    mRefreshPfl.refreshComplete();
                }
                if (mRefreshPfl.isLoadingMore()) {
                    mRefreshPfl.loadMoreComplete(true);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // An error after data is already shown keeps the existing list. The activity and
                // removal checks skip UI work on a detached fragment.
                if (getActivity() != null && !isRemoving() && mSongs.size() == 0) {
                    mLoadingView.setNetworkUnreachable(true);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                QTResultData<List<QTSong>> resultData = GSonHelper.json2SongEntity(response, -1, "录音");
                if (getActivity() != null && !isRemoving()) {
                    if (resultData.getState() != 1) {
                        mLoadingView.setNetworkUnreachable(true);
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                        // Page 1 comes from the initial load or a pull-to-refresh, so old rows are
                        // dropped before adding.
                        if (pageNo == 1) {
                            mSongs.clear();
                        }
                        mSongs.addAll(resultData.getData());
                        mAdapter.notifyDataSetChangedHF();
                        // For example, with a total of 45 and 20 songs per page, 20 < 45 and 40 <
                        // 45 keep load-more on, and 45 < 45 turns it off.
                        mRefreshPfl.loadMoreComplete(mSongs.size() < resultData.getTotalCount());
                        // Updated only on success, so a failed page is requested again by the next
                        // load-more.
                        mPageNo = pageNo;
                    }
                }
            }
        });
    }

}
