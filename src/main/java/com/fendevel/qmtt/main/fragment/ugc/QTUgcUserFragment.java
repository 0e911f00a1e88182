/*
 * Shows a vertical list of suggested users under a tappable header, with a follow toggle on each
 * row. After the view is created it fetches suggestions for the logged-in user and appends them to
 * mUsers, the list the adapter reads, then refreshes the adapter. Tapping a row's follow button
 * flips that user's following flag, restyles the button and updates the logged-in user's following
 * count. It then sends the follow or unfollow request and broadcasts the change locally. The
 * checkUsers list records which rows have been toggled and switches the header between its normal
 * and "checked" text and style. Tapping the header reloads the main screen's UGC pager, but only
 * once the logged-in user follows at least one account.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.personal.QTUserHomeActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAvatarView;
import com.fendevel.qmtt.widget.custom.QTFaceView;
import com.fendevel.qmtt.widget.recycler.QTBaseRecyclerAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.common.util.DensityUtil;

/**
 * 个人UGC模块，精选推荐的用户
 */
public class QTUgcUserFragment extends QTUgcBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created in code in onCreateView rather than inflated from a layout, and returned as the
     * fragment's scrollable view.
     */
    protected RecyclerView mUsersRv;
    private MyAdapter mAdapter;
    /**
     * Shared with mAdapter, so adding to this list and calling notifyDataSetChanged is how new
     * rows appear.
     */
    private final ArrayList<QTUser> mUsers = new ArrayList<>();
    private TextView mTopTv;
    /**
     * Users whose follow button was toggled an odd number of times; a second toggle removes them
     * again. Only whether the list is empty matters, because that decides the header style.
     */
    private final List<QTUser> checkUsers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built from a plain Activity context, so onCreateView must run while the
        // fragment is attached.
        mUsersRv = new RecyclerView(getActivity());
        mUsersRv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mUsersRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mUsersRv.setBackgroundColor(getResources().getColor(R.color.white));
        return mUsersRv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here rather than in onCreateView so that the header can be
        // attached right after it.
        mAdapter = new MyAdapter(mUsers);
        mUsersRv.setAdapter(mAdapter);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_ugc_suggested_user, null);
        mTopTv = (TextView) headerView.findViewById(R.id.ugc_suggest_user_tv);
        mAdapter.setHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager refresh is skipped while the user is logged out or follows no one.
                if (HelpTools.getUser() != null && HelpTools.getUser().getFollowingCount() > 0) {
                    // Assumes the fragment is hosted by QTMainActivity; any other host fails this
                    // cast.
                    QTMainActivity activity = (QTMainActivity) getActivity();
                    activity.getUgcFragment().getPagerAdapter().refresh();
                }
            }
        });
        showSuggestedUser();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Passes the tapped user to QTUserHomeActivity under the "intent_user" extra.
        QTUser user = (QTUser) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), QTUserHomeActivity.class);
        intent.putExtra("intent_user", user);
        startActivity(intent);
    }

    /**
     * Does nothing when no user is logged in. Network errors are ignored, so the list stays empty
     * and only the header shows.
     */
    private void showSuggestedUser() {
        if (HelpTools.getUser() != null) {
            QTHttpUtils.getSuggestUsers(HelpTools.getUser().getUserLongId(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    QTResultData<List<QTUser>> resultData = GSonHelper.json2PageUsers(response);
                    // The response can arrive after the fragment has left its activity; returning
                    // here avoids touching the adapter in that case.
                    if (getActivity() == null) {
                        return;
                    }
                    // A state of 1 with non-null data is the only case that adds rows. Any other
                    // response leaves the list unchanged.
                    if (resultData.getState() == 1 && resultData.getData() != null) {
                        // Appends rather than replaces, so the rows from this call follow any
                        // users already in the list.
                        mUsers.addAll(resultData.getData());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public View getScrollableView() {
        return mUsersRv;
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; the listener is told right away that the refresh is complete, so
        // the pull-to-refresh indicator stops.
        if (onRefreshCompleteListener != null) {
            onRefreshCompleteListener.onRefreshComplete();
        }
    }

    /**
     * Rows come from item_my_attention. The base adapter hands onBind the QTUser for each data
     * position, while the header is managed by setHeaderView.
     */
    private class MyAdapter extends QTBaseRecyclerAdapter<QTUser> {

        public MyAdapter(ArrayList<QTUser> mData) {
            super(mData);
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_attention, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int RealPosition, final QTUser user) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.avatarSdv.setUser(user);
            viewHolder.nameTv.setImageText(user.getNickname());
            // The anchor level is used as a drawable resource id shown at the end of the name; a
            // value of 0 shows no drawable.
            viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getAnchorLevel(), 0);
            showAttentionLayout(viewHolder.attentionLl, user.isFollowing());
            ((View) viewHolder.attentionTv.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first because onAttentionClick reads the new value to
                    // decide between follow and unfollow.
                    user.setFollowing(!user.isFollowing());
                    onAttentionClick(viewHolder.attentionLl, user);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap anywhere else on the row opens the user's home page through
                    // MusicUtils.
                    MusicUtils.toHomePageActivity(view.getContext(), user);
                }
            });
        }

        /**
         * Extends the header/footer library's holder type so the adapter can hold it next to the
         * header view.
         */
        private class MyViewHolder extends RecyclerAdapterWithHF.HeaderFooterViewHolder {

            QTAvatarView avatarSdv;
            QTFaceView nameTv;
            TextView attentionTv;
            LinearLayout attentionLl;

            public MyViewHolder(View itemView) {
                super(itemView);
                avatarSdv = (QTAvatarView) itemView.findViewById(R.id.attention_avatar_sdv);
                nameTv = (QTFaceView) itemView.findViewById(R.id.attention_name_tv);
                attentionTv = (TextView) itemView.findViewById(R.id.attention_tv);
                attentionLl = (LinearLayout) itemView.findViewById(R.id.attention_ll);
            }
        }

        /**
         * Relies on the layout of attentionLl: child 0 is an ImageView, child 1 a TextView, and
         * the background is a GradientDrawable. Any other layout fails these casts.
         */
        private void showAttentionLayout(LinearLayout attentionLayout, boolean isAttention) {
            ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
            TextView textView = (TextView) attentionLayout.getChildAt(1);
            GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();
            int txtColor;
            int txtDrawableRes;
            int boundColor;
            String txt;
            if (isAttention) {
                txtColor = getActivity().getResources().getColor(R.color.black_6c6c6c);
                txtDrawableRes = R.drawable.ic_my_attention;
                boundColor = getActivity().getResources().getColor(R.color.black_d2d2d2);
                txt = "已关注";
            } else {
                boundColor = getActivity().getResources().getColor(R.color.pink);
                txtColor = getActivity().getResources().getColor(R.color.pink);
                txtDrawableRes = R.drawable.ic_add_attention_pink;
                txt = "关注";
            }
            textView.setTextColor(txtColor);
            textView.setText(txt);
            imageView.setImageResource(txtDrawableRes);
            // The border is 0.5dp, converted to pixels for the current screen density.
            drawable.setStroke(DensityUtil.dip2px(0.5f), boundColor);
        }

        /**
         * Unlike showAttentionLayout, this also changes server and app state, and only when a user
         * is logged in. With no login the flag flipped by the caller stays flipped, but the button
         * is not restyled.
         */
        private void onAttentionClick(LinearLayout attentionLayout, QTUser checkUser) {
            if (HelpTools.getUser() != null) {
                ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
                TextView textView = (TextView) attentionLayout.getChildAt(1);
                GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();
                QTUser user = HelpTools.getUser();
                int txtColor;
                int txtDrawableRes;
                int boundColor;
                String txt;
                //切换后为已关注状态
                if (checkUser.isFollowing()) {
                    txtColor = getActivity().getResources().getColor(R.color.black_6c6c6c);
                    txtDrawableRes = R.drawable.ic_my_attention;
                    boundColor = getActivity().getResources().getColor(R.color.black_d2d2d2);
                    txt = "已关注";
                    // The count is changed locally before the request is sent, and the request is
                    // given no callback. The new count is stored in the application whether or not
                    // the server accepts it.
                    user.setFollowingCount(user.getFollowingCount() + 1);
                    ((QTApplication) getActivity().getApplicationContext()).setUser(user);
                    QTHttpUtils.addAttention(user.getUserLongId(), checkUser.getUserLongId(), null);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("broadcast_user_add_attention"));
                } else {
                    boundColor = getActivity().getResources().getColor(R.color.pink);
                    txtColor = getActivity().getResources().getColor(R.color.pink);
                    txtDrawableRes = R.drawable.ic_add_attention_pink;
                    txt = "关注";
                    user.setFollowingCount(user.getFollowingCount() - 1);
                    ((QTApplication) getActivity().getApplicationContext()).setUser(user);
                    QTHttpUtils.deleteAttention(user.getUserLongId(), checkUser.getUserLongId(), null);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("broadcast_user_delete_attention"));
                }
                textView.setTextColor(txtColor);
                textView.setText(txt);
                imageView.setImageResource(txtDrawableRes);
                drawable.setStroke(DensityUtil.dip2px(0.5f), boundColor);

                // checkUser is the same object captured by the row's click listener, so a repeat
                // toggle of that row finds and removes it.
                if (checkUsers.contains(checkUser)) {
                    checkUsers.remove(checkUser);
                } else {
                    checkUsers.add(checkUser);
                }
                // With one toggled user the header shows the pink "checked" tip. When toggles
                // return the list to empty, the grey default tip comes back.
                if (checkUsers.size() > 0) {
                    mTopTv.setText(getResources().getString(R.string.ugc_suggested_user_tip_checked));
                    mTopTv.setTextColor(getResources().getColor(R.color.pink));
                    mTopTv.setBackground(getResources().getDrawable(R.drawable.bg_input_box_pink));
                } else {
                    mTopTv.setText(getResources().getString(R.string.ugc_suggested_user_tip));
                    mTopTv.setTextColor(getResources().getColor(R.color.black_a0a0a0));
                    mTopTv.setBackground(getResources().getDrawable(R.drawable.bg_input_box));
                }
            }
        }
    }
}
