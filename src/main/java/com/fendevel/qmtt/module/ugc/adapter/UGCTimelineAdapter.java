/*
 * Binds QMTTSong records to timeline rows for a ListView, showing the author, publish time, cover
 * image, a coloured marker, a date label, play count, song name, type and a like button. getView
 * reuses row views through a ViewHolder stored as the view tag and rebinds every field on each
 * call, because a recycled row still carries the previous record's state. The list is kept by
 * reference, so the adapter reads whatever the owner puts in it. Tapping like flips the record's
 * like state and count locally, sends the like or unlike request without waiting for it, and shows
 * a banner through the shared HeadView.
 */
package com.fendevel.qmtt.module.ugc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;
import com.fendevel.qmtt.view.QMTTTextView;

import java.util.List;

public class UGCTimelineAdapter extends BaseAdapter {
    private final List<QMTTSong> data;
    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * Six marker colours cycled by position: row 0 uses the first, and row 7 uses the second
     * because 7 % 6 = 1.
     */
    private final String[] mCircleColors = {"#acd598", "#d59898", "#98cad5", "#d598cd", "#d4d598", "#9898d5"};
    private final HeadView headView;

    public UGCTimelineAdapter(final Context context, final HeadView head, final List<QMTTSong> data) {
        this.mContext = context;
        this.data = data;
        this.headView = head;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the row, not the record, when the list
        // changes.
        return position;
    }

    /**
     * 判断是否显示月份和日期
     * 当日期的值和前一条的值相同的时候不显示，否则直接显示
     */
    private boolean isShowMonthAndDay(QMTTSong record) {
        // Finds the record's place with indexOf, which scans from the start using equals; the
        // first row always shows its date.
        int pos = data.indexOf(record);
        if (pos != 0) {
            QMTTSong preRecord = data.get(pos - 1);
            // Only the day values of adjacent records are compared: days 12 then 12 hide the
            // second row's label, while 12 then 11 show it.
            if (record.getDay() == preRecord.getDay()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_ugc_timeline_item, null);

            viewHolder = new ViewHolder();

            viewHolder.ugcTimelineItemIcon = (QMTTImageView) convertView.findViewById(R.id.ugcTimelineItemIcon);
            viewHolder.ugcTimelineItemName = (TextView) convertView.findViewById(R.id.ugcTimelineItemName);
            viewHolder.ugcTimelineItemTime = (TextView) convertView.findViewById(R.id.ugcTimelineItemTime);
            viewHolder.ugcTimelineItemImage = (QMTTImageView) convertView.findViewById(R.id.ugcTimelineItemImage);
            viewHolder.ugcTimelineItemCircle = (ImageView) convertView.findViewById(R.id.ugcTimelineItemCircle);
            viewHolder.ugcTimelineItemDay = (TextView) convertView.findViewById(R.id.ugcTimelineItemDay);
            viewHolder.ugcTimelineItemMonth = (TextView) convertView.findViewById(R.id.ugcTimelineItemMonth);
            viewHolder.ugcTimelineItemPlayCount = (TextView) convertView.findViewById(R.id.ugcTimelineItemPlayCount);
            viewHolder.ugcTimelineItemSongName = (QMTTTextView) convertView.findViewById(R.id.ugcTimelineItemSongName);
            viewHolder.ugcTimelineItemPraiseText = (TextView) convertView.findViewById(R.id.ugcTimelineItemPraiseText);
            viewHolder.ugcTimelineItemTypeText = (TextView) convertView.findViewById(R.id.ugcTimelineItemTypeText);
            viewHolder.ugcTimelineItemDivider = convertView.findViewById(R.id.ugcTimelineItemDivider);

            // Storing the holder as the tag lets recycled rows skip the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final QMTTSong record = (QMTTSong) getItem(position);
        final QMTTUser recordUser = record.getUser();
        // recordUser is dereferenced, so each record needs a user. An empty avatar falls back to
        // the default icon; otherwise the image is loaded rounded, with 38dp converted to pixels.
        if (HelpTools.isStrEmpty(recordUser.getAvatar())) {
            viewHolder.ugcTimelineItemIcon.setImageResource(R.drawable.improve_userinfo_icon);
        }else {
            viewHolder.ugcTimelineItemIcon.setRoundImageUrl(recordUser.getAvatar(), HelpTools.dip2px(mContext, 38f));
        }
        // A new listener is set on every bind so that a recycled row opens the home page of its
        // current record's user.
        viewHolder.ugcTimelineItemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.toHomePageActivity(mContext, recordUser);
            }
        });
        viewHolder.ugcTimelineItemName.setText(recordUser.getNickname());
        // getAnchorLevel is used directly as the drawable resource id to the right of the name; 0
        // shows no drawable.
        viewHolder.ugcTimelineItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, recordUser.getAnchorLevel(), 0);
        // 发布时间
        viewHolder.ugcTimelineItemTime.setText(record.getBetweenTime());
        if (HelpTools.isStrEmpty(record.getMiddleImg())) {
            viewHolder.ugcTimelineItemImage.setImageResource(R.drawable.icon_ugc_default);
        }else {
            viewHolder.ugcTimelineItemImage.setImageUrl(record.getMiddleImg(), R.drawable.icon_ugc_default);
        }

        // mutate gives this row its own drawable state, so setting its colour does not recolour
        // other rows sharing the same drawable.
        GradientDrawable circle = (GradientDrawable) viewHolder.ugcTimelineItemCircle.getDrawable().mutate();
        circle.setColor(Color.parseColor(mCircleColors[position % 6]));

        if (isShowMonthAndDay(record)) {
            viewHolder.ugcTimelineItemDay.setVisibility(View.VISIBLE);
            viewHolder.ugcTimelineItemDay.setText("" + record.getDay());
            viewHolder.ugcTimelineItemMonth.setVisibility(View.VISIBLE);
            viewHolder.ugcTimelineItemMonth.setText(record.getMonthCN());
        } else {
            viewHolder.ugcTimelineItemDay.setVisibility(View.GONE);
            viewHolder.ugcTimelineItemMonth.setVisibility(View.GONE);
        }

        if (record.getPlayCount() == 0) {
            // INVISIBLE keeps the view's space, so the row layout does not shift when the count is
            // 0.
            viewHolder.ugcTimelineItemPlayCount.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ugcTimelineItemPlayCount.setVisibility(View.VISIBLE);
            viewHolder.ugcTimelineItemPlayCount.setText(record.getRecordPlayCountFormat());
        }

        viewHolder.ugcTimelineItemSongName.setImageText(record.getSongName());
        viewHolder.ugcTimelineItemTypeText.setText(record.getShowTypeStr());
        viewHolder.ugcTimelineItemPraiseText.setText("赞(" + record.getLikeCount() + ")");
        // A final copy is needed for the anonymous listener, and record is final for the same
        // reason.
        final ViewHolder holder = viewHolder;
        viewHolder.ugcTimelineItemPraiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseClick(record, holder.ugcTimelineItemPraiseText);
            }
        });
        if (record.isLike()) {
            viewHolder.ugcTimelineItemPraiseText.setTextColor(mContext.getResources().getColor(R.color.pink));
            viewHolder.ugcTimelineItemPraiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise, 0, 0, 0);
        } else {
            viewHolder.ugcTimelineItemPraiseText.setTextColor(mContext.getResources().getColor(R.color.black_6c6c6c));
            viewHolder.ugcTimelineItemPraiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_undo, 0, 0, 0);
        }

        // Hides the divider only on the last row; with 5 records, position 4 gives 5 >= 5.
        if ((position + 1) >= data.size()) {
            viewHolder.ugcTimelineItemDivider.setVisibility(View.GONE);
        } else {
            viewHolder.ugcTimelineItemDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Does nothing unless checkIsLogin passes. Otherwise it updates the record in place, so a
     * later getView shows the same state, and it sets the new state right after sending the
     * request rather than waiting for its response.
     */
    private void praiseClick(QMTTSong record, TextView ugcTimelineItemPraiseText) {
        if(!HelpTools.checkIsLogin(mContext, mContext.getResources().getString(R.string.login_for_praise))){
            return;
        }
        QMTTUser qmttUser = HelpTools.getUser(mContext);
        if (record.isLike()) {
            headView.showHeadStateAnim(R.drawable.icon_head_success, R.color.bottom_tab_text_press, "取消点赞");

            HttpUtils.unlikeSong(qmttUser.getUserId(), record.getSongId(), new AsyncHttpResponseHandler());

            record.setIsLike(0);
            // With 3 likes the count becomes 2, and the label rewritten below shows 2.
            record.setLikeCount(record.getLikeCount() - 1);

            ugcTimelineItemPraiseText.setTextColor(mContext.getResources().getColor(R.color.black_2d3037));
            ugcTimelineItemPraiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise_undo, 0, 0, 0);
        } else {
            headView.showHeadStateAnim(R.drawable.icon_head_success, R.color.bottom_tab_text_press, "成功点赞");

            HttpUtils.likeSong(qmttUser.getUserId(), record.getSongId(), new AsyncHttpResponseHandler());

            record.setIsLike(1);
            record.setLikeCount(record.getLikeCount() + 1);

            ugcTimelineItemPraiseText.setTextColor(mContext.getResources().getColor(R.color.pink));
            ugcTimelineItemPraiseText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_praise, 0, 0, 0);
        }

        // The label is set directly because the row is not rebound until the next getView.
        ugcTimelineItemPraiseText.setText("赞(" + record.getLikeCount() + ")");
    }

    /**
     * As a non-static inner class, each holder keeps a reference to the adapter; it only caches
     * the row's child views.
     */
    private class ViewHolder {
        public QMTTImageView ugcTimelineItemIcon;
        public TextView ugcTimelineItemName;
        public TextView ugcTimelineItemTime;
        public QMTTImageView ugcTimelineItemImage;
        public ImageView ugcTimelineItemCircle;
        public TextView ugcTimelineItemDay;
        public TextView ugcTimelineItemMonth;
        public TextView ugcTimelineItemPlayCount;
        public QMTTTextView ugcTimelineItemSongName;
        public TextView ugcTimelineItemPraiseText;
        public TextView ugcTimelineItemTypeText;
        public View ugcTimelineItemDivider;
    }
}
