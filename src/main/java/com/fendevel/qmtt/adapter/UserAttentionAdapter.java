/*
 * Binds a list of users to rows that show an avatar, a nickname, an anchor-level badge and a
 * follow toggle. getView inflates or recycles a row through ViewHolder, and showAttentionLayout
 * then paints the toggle from each user's following flag. A tap on the toggle's parent flips that
 * flag on the QMTTUser held in the list. onAttentionClick then repaints the toggle, adjusts the
 * logged-in user's following count in QMTTApplication, sends an add or delete request through
 * HttpUtils and finally notifies the optional OnAttentionClickListener.
 */
package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.QMTTImageView;

import java.util.List;

public class UserAttentionAdapter extends BaseAdapter {

    /**
     * When false, getView hides the toggle instead of painting it; only binds made after the
     * change read it, so change it before display or call notifyDataSetChanged.
     */
    private boolean isShowAttentionButton = true;

    private final Context mContext;
    /**
     * getCount and getItem read this list directly, and clicks change its elements in place.
     */
    private final List<QMTTUser> users;
    /**
     * Owner of the displayed list; the toggle's parent is shown only when this user's id equals
     * the logged-in id.
     */
    private final QMTTUser mUser;
    private final LayoutInflater inflater;

    private OnAttentionClickListener onAttentionClickListener;

    public UserAttentionAdapter(Context context, List<QMTTUser> users, QMTTUser user) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.users = users;
        this.mUser = user;
    }

    public void setIsShowAttentionButton(boolean isShowAttentionButton) {
        this.isShowAttentionButton = isShowAttentionButton;
    }

    public void setOnAttentionClickListener(OnAttentionClickListener onAttentionClickListener) {
        this.onAttentionClickListener = onAttentionClickListener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_my_attention_item, null);

            viewHolder = new ViewHolder();
            viewHolder.iconView = (QMTTImageView) convertView.findViewById(R.id.myAttentionItemIcon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.myAttentionItemName);
            viewHolder.myAttentionDoText = (TextView) convertView.findViewById(R.id.myAttentionItemDoText);
            viewHolder.myAttentionItemLayout = (LinearLayout) convertView.findViewById(R.id.myAttentionItemLayout);

            // This check runs only when a row is inflated, and recycled rows keep the result. That
            // works because it depends on mUser and the login, not on position. A logged-out
            // viewer, or another user's list, gets GONE.
            if (HelpTools.getUser(mContext) != null && mUser.getUserId() == HelpTools.getUserID(mContext)) {
                ((View)viewHolder.myAttentionDoText.getParent()).setVisibility(View.VISIBLE);
            }
            else {
                ((View)viewHolder.myAttentionDoText.getParent()).setVisibility(View.GONE);
            }

            View rectView = ((View)viewHolder.myAttentionDoText.getParent());
            // The cast requires the toggle parent's background to be a GradientDrawable; a 0.5dp
            // grey border is drawn on it.
            GradientDrawable drawable = (GradientDrawable) rectView.getBackground();
            drawable.setStroke(HelpTools.dip2px(convertView.getContext(), 0.5f), mContext.getResources().getColor(R.color.black_d2d2d2));
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final QMTTUser user = (QMTTUser) getItem(position);

        if (HelpTools.isStrEmpty(user.getAvatar())) {
            viewHolder.iconView.setImageResource(R.drawable.improve_userinfo_icon);
        }
        else {
            // Loads the avatar as a rounded image sized 38dp, passing the default icon resource
            // along with the URL.
            viewHolder.iconView.setRoundImageUrl(R.drawable.improve_userinfo_icon, user.getAvatar(), HelpTools.dip2px(mContext, 38));
        }

        viewHolder.nameView.setText(user.getNickname());

        if (isShowAttentionButton) {
            showAttentionLayout(viewHolder.myAttentionItemLayout, user.isFollowing());
        }
        else {
            // INVISIBLE rather than GONE, so the toggle still takes its space in the row.
            viewHolder.myAttentionItemLayout.setVisibility(View.INVISIBLE);
        }

        // 主播标志
        viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getAnchorLevel(), 0);

        ((View)viewHolder.myAttentionDoText.getParent()).setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind, so a recycled row acts on the user it currently
            // shows.
            @Override
            public void onClick(View v) {
                // 点击关注按钮
                user.setFollowing(!user.isFollowing());
                // The flag was flipped just above, so onAttentionClick reads the new state: a user
                // whose following was false is now true, and gets the "已关注" look and a follow
                // request.
                onAttentionClick(viewHolder.myAttentionItemLayout, user);
            }
        });

        return convertView;
    }

    /**
     * 标识关注按钮及关注/已关注状态
     *
     * @param attentionLayout 关注按钮视图
     * @param isAttention 是否已关注
     */
    private void showAttentionLayout(LinearLayout attentionLayout, boolean isAttention) {
        // Requires the layout's first child to be the icon and its second the label; any other
        // order throws ClassCastException.
        ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
        TextView textView = (TextView) attentionLayout.getChildAt(1);
        GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();

        int txtColor;
        int txtDrawableRes;
        int boundColor;
        String txt;

        // A followed user gets grey text and border with the followed icon; a user not followed
        // gets pink text and border with the pink add icon.
        if (isAttention) {
            txtColor = mContext.getResources().getColor(R.color.black_6c6c6c);
            txtDrawableRes = R.drawable.icon_my_attention;
            boundColor = mContext.getResources().getColor(R.color.black_d2d2d2);
            txt = "已关注";
        }
        else {
            boundColor = mContext.getResources().getColor(R.color.pink);
            txtColor = mContext.getResources().getColor(R.color.pink);
            txtDrawableRes = R.drawable.icon_add_attention_pink;
            txt = "关注";
        }

        textView.setTextColor(txtColor);
        textView.setText(txt);
        imageView.setImageResource(txtDrawableRes);
        drawable.setStroke(HelpTools.dip2px(mContext, 0.5f), boundColor);
    }

    /**
     * 点击关注相应处理
     *
     * @param attentionLayout {@link LinearLayout}
     */
    private void onAttentionClick(LinearLayout attentionLayout, final QMTTUser checkUser) {
        // With no logged-in user, nothing is repainted, counted or sent, though the flag was
        // already flipped by the caller.
        if (HelpTools.getUser(mContext) != null) {
            ImageView imageView = (ImageView) attentionLayout.getChildAt(0);
            TextView textView = (TextView) attentionLayout.getChildAt(1);
            GradientDrawable drawable = (GradientDrawable) attentionLayout.getBackground();

            int txtColor;
            int txtDrawableRes;
            int boundColor;
            String txt;

            final QMTTUser user = HelpTools.getUser(mContext);

            if (checkUser.isFollowing()) {
                txtColor = mContext.getResources().getColor(R.color.black_6c6c6c);
                txtDrawableRes = R.drawable.icon_my_attention;
                boundColor = mContext.getResources().getColor(R.color.black_d2d2d2);
                txt = "已关注";

                // Example: a following count of 12 becomes 13 here, and the unfollow branch takes
                // it back to 12; setUser stores the changed user in the application.
                user.setFollowingCount(user.getFollowingCount() + 1);
                ((QMTTApplication) mContext.getApplicationContext()).setUser(user);

                // 关注
                HttpUtils.addAttention(HelpTools.getUserID(mContext), checkUser.getUserId(), new AsyncHttpResponseHandler());
            } else {
                boundColor = mContext.getResources().getColor(R.color.pink);
                txtColor = mContext.getResources().getColor(R.color.pink);
                txtDrawableRes = R.drawable.icon_add_attention_pink;
                txt = "关注";

                // Mirror of the follow branch: the count drops by one and the request removes the
                // follow.
                user.setFollowingCount(user.getFollowingCount() - 1);
                ((QMTTApplication) mContext.getApplicationContext()).setUser(user);

                // 取关
                HttpUtils.deleteAttention(HelpTools.getUserID(mContext), checkUser.getUserId(), new AsyncHttpResponseHandler());
            }

            textView.setTextColor(txtColor);
            textView.setText(txt);
            imageView.setImageResource(txtDrawableRes);
            drawable.setStroke(HelpTools.dip2px(mContext, 0.5f), boundColor);

            // Runs after the repaint and the request have been issued, and passes the user with
            // its new following flag.
            if (onAttentionClickListener != null) {
                onAttentionClickListener.onAttentionClick(checkUser);
            }
        }
    }

    /**
     * Stored on each inflated row with setTag, so findViewById runs once per inflation rather than
     * on every bind.
     */
    private class ViewHolder {
        public QMTTImageView iconView;
        public TextView nameView;
        public TextView myAttentionDoText;
        public LinearLayout myAttentionItemLayout;
    }

    /**
     * Lets the host react once a toggle tap has been fully handled, for example to refresh counts
     * elsewhere.
     */
    public interface OnAttentionClickListener {
        void onAttentionClick(QMTTUser user);
    }
}
