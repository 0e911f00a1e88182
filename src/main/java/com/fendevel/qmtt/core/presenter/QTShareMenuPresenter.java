/*
 * Builds a grid of share-channel buttons, four per row, and inserts each row into a parent view
 * ahead of the parent's last two children. Each button is tagged with a channel code string; the
 * tag picks its icon and label and, on click, the SHARE_MEDIA passed to the registered listener.
 * setChannel replaces only the full channel list; the list without copy stays fixed.
 */
package com.fendevel.qmtt.core.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.common.util.DensityUtil;

public class QTShareMenuPresenter implements View.OnClickListener {

    public static final String CHANNEL_WX_FRIEND = "1"; // 微信好友
    public static final String CHANNEL_WX_CIRCLE = "2"; // 朋友圈
    public static final String CHANNEL_QQ = "3";
    public static final String CHANNEL_QQ_ZONE = "6";
    public static final String CHANNEL_SINA = "4";
    public static final String CHANNEL_COPY = "5"; // 复制链接

    /**
     * Array order is display order; the copy-link entry comes last.
     */
    private String[] mChannelFullArr = new String[]{CHANNEL_WX_FRIEND, CHANNEL_WX_CIRCLE, CHANNEL_QQ, CHANNEL_QQ_ZONE, CHANNEL_SINA, CHANNEL_COPY};
    /**
     * Used only by createContentView with hasCopy false, and setChannel does not change it.
     */
    private String[] mChannelNoCopyArr = new String[]{CHANNEL_WX_FRIEND, CHANNEL_WX_CIRCLE, CHANNEL_QQ, CHANNEL_QQ_ZONE, CHANNEL_SINA};

    public void setChannel(String[] channelArr){
        mChannelFullArr = channelArr;
    }

    // 创建分享方式视图
    public void createContentView(Context context, ViewGroup parent){

        // 先固定每行有4个 然后根据个数添加
        // 创建第一行
        LinearLayout rowlayout = createRowLayout(context);

        // With six channels, the first four fill a row that is inserted at once, and the last two
        // go into a new row padded in the block below.
        for (String channel : mChannelFullArr) {
            // 添加一个分享方式
            View view = createUnitView(context, channel);
            rowlayout.addView(view);

            // 如果够4个 先填入parent中 重新创建新行布局
            if (rowlayout.getChildCount() == 4) {
                // Inserting at childCount - 2 keeps the parent's last two children at the bottom
                // and stacks the rows above them in order.
                parent.addView(rowlayout, parent.getChildCount() - 2);
                rowlayout = createRowLayout(context);
            }
        }

        // 不足四个时 填满最后的布局 填充View并设置不可见
        if (rowlayout.getChildCount() != 4) {
            // Invisible placeholders keep the four equal weights, so real buttons stay a quarter
            // wide; five channels give a last row of one button and three placeholders.
            for (int i = 0, len = 4 - rowlayout.getChildCount(); i < len; i++) {
                View view = createUnitView(context, "");
                view.setVisibility(View.INVISIBLE);
                rowlayout.addView(view);
            }
        }

        // With a channel count that is a multiple of four (for example four), this adds a row made
        // only of four invisible placeholders.
        if (parent.getChildCount() != 0) {
            parent.addView(rowlayout, parent.getChildCount() - 2);
        }
    }

    // 创建分享方式视图
    public void createContentView(Context context, ViewGroup parent, boolean hasCopy){
        // The copy variant reuses the full list, which setChannel may have replaced.
        if(hasCopy){
            createContentView(context, parent);
        }else{
            // 先固定每行有4个 然后根据个数添加
            // 创建第一行
            LinearLayout rowlayout = createRowLayout(context);

            for (String channel : mChannelNoCopyArr) {
                // 添加一个分享方式
                View view = createUnitView(context, channel);
                rowlayout.addView(view);

                // 如果够4个 先填入parent中 重新创建新行布局
                if (rowlayout.getChildCount() == 4) {
                    parent.addView(rowlayout, parent.getChildCount() - 2);
                    rowlayout = createRowLayout(context);
                }
            }

            // 不足四个时 填满最后的布局 填充View并设置不可见
            if (rowlayout.getChildCount() != 4) {
                for (int i = 0, len = 4 - rowlayout.getChildCount(); i < len; i++) {
                    View view = createUnitView(context, "");
                    view.setVisibility(View.INVISIBLE);
                    rowlayout.addView(view);
                }
            }

            if (parent.getChildCount() != 0) {
                parent.addView(rowlayout, parent.getChildCount() - 2);
            }
        }
    }

    // 创建行布局
    private LinearLayout createRowLayout(Context context){
        LinearLayout rowlayout = new LinearLayout(context);
        // Every row is a fixed 130dp tall and matches the parent's width.
        rowlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(130)));
        rowlayout.setBackgroundColor(context.getResources().getColor(R.color.black_f6f6f6));
        rowlayout.setGravity(Gravity.CENTER);
        rowlayout.setOrientation(LinearLayout.HORIZONTAL);

        return rowlayout;
    }

    // 创建一个分享方式视图
    private LinearLayout createUnitView(Context context, String channel){
        // Zero width with weight 1 splits each row into equal columns.
        LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(mainParam);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(58), DensityUtil.dip2px(58)));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundResource(R.drawable.bg_new_songs_menu_image);
        // A placeholder's empty channel gets the QQ-zone icon through the final else, but it stays
        // invisible.
        imageView.setImageResource(getImgRes(channel));

        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam.topMargin = DensityUtil.dip2px(15);
        TextView textView = new TextView(context);
        textView.setLayoutParams(textParam);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.black_2d3037));
        textView.setTypeface(Typeface.SERIF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(getTextStr(context, channel));

        mainLayout.addView(imageView);
        mainLayout.addView(textView);

        // The tag carries the channel code that onClick reads back.
        mainLayout.setTag(channel);
        mainLayout.setOnClickListener(this);

        return mainLayout;
    }

    // 获得渠道名 String
    private String getTextStr(Context context, String channel){
        String str;
        // CHANNEL_QQ_ZONE, the empty placeholder channel and any unknown code all reach the final
        // else and get the QQ-zone label.
        if(channel.equals(CHANNEL_COPY)) str = context.getResources().getString(R.string.share_copy);
        else if(channel.equals(CHANNEL_QQ)) str = context.getResources().getString(R.string.share_qq_friend);
        else if(channel.equals(CHANNEL_SINA)) str = context.getResources().getString(R.string.share_sina_weibo);
        else if(channel.equals(CHANNEL_WX_CIRCLE)) str = context.getResources().getString(R.string.share_circle_of_friend);
        else if(channel.equals(CHANNEL_WX_FRIEND)) str = context.getResources().getString(R.string.share_weixin_friend);
        else str = context.getResources().getString(R.string.share_qq_zone);

        return str;
    }

    private int getImgRes(String channel){
        int imgRes;
        if(channel.equals(CHANNEL_COPY)) imgRes = R.drawable.share_menu_copy_link;
        else if(channel.equals(CHANNEL_QQ)) imgRes = R.drawable.share_menu_qq_friend;
        else if(channel.equals(CHANNEL_SINA)) imgRes = R.drawable.share_menu_sina_weibo;
        else if(channel.equals(CHANNEL_WX_CIRCLE)) imgRes = R.drawable.share_menu_weixin_circle;
        else if(channel.equals(CHANNEL_WX_FRIEND)) imgRes = R.drawable.share_menu_wexin_friend;
        else imgRes = R.drawable.share_menu_qq_zone;

        return imgRes;
    }

    private OnShareClickListener onShareClickListener;

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    public void onClick(View v) {
        // Copy maps to SHARE_MEDIA.MORE. An unmatched tag leaves share_media null, and null is
        // passed to the listener.
        String tag = v.getTag().toString();
        SHARE_MEDIA share_media = null;

        if(tag.equals(CHANNEL_COPY)) share_media = SHARE_MEDIA.MORE;
        else if(tag.equals(CHANNEL_QQ)) share_media = SHARE_MEDIA.QQ;
        else if(tag.equals(CHANNEL_SINA)) share_media = SHARE_MEDIA.SINA;
        else if(tag.equals(CHANNEL_WX_CIRCLE)) share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
        else if(tag.equals(CHANNEL_WX_FRIEND)) share_media = SHARE_MEDIA.WEIXIN;
        else if(tag.equals(CHANNEL_QQ_ZONE)) share_media = SHARE_MEDIA.QZONE;

        // Clicks are ignored when no listener has been set.
        if(onShareClickListener != null) onShareClickListener.onShareClick(share_media);
    }

    public interface OnShareClickListener {
        void onShareClick(SHARE_MEDIA share_media);
    }
}
