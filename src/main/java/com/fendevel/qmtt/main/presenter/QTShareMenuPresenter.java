/*
 * Builds a grid of share buttons, one per channel code, and turns taps on them into share-platform
 * callbacks. createContentView walks mChannelArr in order and makes an icon-and-label unit for
 * each code through createUnitView. That method looks up the label with getTextStr and the icon
 * with getImgRes, then tags the unit with its code. Units are packed four to a row, and each row
 * is inserted into the caller's parent above its last two children. On a tap, onClick reads the
 * tag back, maps it to a SHARE_MEDIA value and hands it to the listener set with
 * setOnShareClickListener.
 */
package com.fendevel.qmtt.main.presenter;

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

/**
 * 负责分享菜单view的创建和事件监听
 */
public class QTShareMenuPresenter implements View.OnClickListener {

    /**
     * 微信好友常量
     */
    public static final String CHANNEL_WX_FRIEND = "1";
    /**
     * 微信朋友圈常量
     */
    public static final String CHANNEL_WX_CIRCLE = "2";
    /**
     * QQ好友常量
     */
    public static final String CHANNEL_QQ = "3";
    /**
     * 新浪微博常量
     */
    public static final String CHANNEL_SINA = "4";
    /**
     * 复制链接常量
     */
    public static final String CHANNEL_COPY = "5";
    /**
     * QQ空间常量
     */
    public static final String CHANNEL_QQ_ZONE = "6";

    /**
     * 分享渠道数组
     */
    private String[] mChannelArr = {CHANNEL_WX_FRIEND, CHANNEL_WX_CIRCLE, CHANNEL_QQ, CHANNEL_QQ_ZONE, CHANNEL_SINA, CHANNEL_COPY};

    /**
     * 设置分享渠道
     *
     * @param channels 渠道常量的集合
     */
    public void setChannel(String[] channels) {
        // The array is kept as given, not copied, and is read only by createContentView, so this
        // must be called before building. Its order sets the grid positions: the first four codes
        // fill the first row and the next four fill the second.
        mChannelArr = channels;
    }

    /**
     * 创建分享view，并添加到ViewGroup中
     *
     * @param context context
     * @param parent  parent
     */
    public void createContentView(Context context, ViewGroup parent) {
        // 按照数量，四个为一组
        // 行布局
        LinearLayout containView = createRowLayout(context);
        // With the default six codes, the first row gets WX friend, WX circle, QQ and QQ Zone and
        // is inserted once its fourth unit is added; Sina and copy-link stay in the next row,
        // which is handled after the loop.
        for (int i = 0; i < mChannelArr.length; i++) {
            String channel = mChannelArr[i];
            LinearLayout view = createUnitView(context, channel);
            containView.addView(view);
            if (containView.getChildCount() == 4) {
                // Inserting at childCount - 2 puts each row just above the parent's last two
                // children, so those two stay at the bottom. Each later row is inserted at the
                // same distance from the end, after the earlier rows, so rows keep their order.
                parent.addView(containView, parent.getChildCount() - 2);
                // A fresh row is started so the next unit does not go into the row that is already
                // attached.
                containView = createRowLayout(context);
            }
        }

        // Fills a short final row with invisible units so its visible units keep the same quarter
        // width as in a full row; with the default six codes, the second row gets two placeholders
        // after Sina and copy-link.
        if (containView.getChildCount() != 4) {
            int len = 4 - containView.getChildCount();
            for (int i = 0; i < len; i++) {
                // The empty code falls through to the QQ Zone icon and label in both lookups,
                // which does not show because the unit is hidden.
                LinearLayout view = createUnitView(context, "");
                view.setVisibility(View.INVISIBLE);
                containView.addView(view);
            }
        }

        // The last row is attached only when the parent already has children; with an empty parent
        // it is dropped.
        if (parent.getChildCount() != 0) {
            parent.addView(containView, parent.getChildCount() - 2);
        }
    }

    /**
     * 创建行布局
     *
     * @param context context
     * @return 返回创建的行布局
     */
    private LinearLayout createRowLayout(Context context) {
        LinearLayout rowLayout = new LinearLayout(context);
        // Each row spans the parent's width and is 130 dp tall, converted to pixels through
        // DensityUtil.
        rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(130)));
        rowLayout.setBackgroundColor(context.getResources().getColor(R.color.head_bg_color));
        rowLayout.setGravity(Gravity.CENTER);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        return rowLayout;
    }

    /**
     * 创建文字和图标的分享view
     *
     * @param context context
     * @param channel 分享渠道标识
     * @return 返回创建的分享view
     */
    private LinearLayout createUnitView(Context context, String channel) {
        // Zero width with weight 1 makes the four units in a row split its width equally, whatever
        // the label length.
        LinearLayout.LayoutParams containViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout containView = new LinearLayout(context);
        containView.setLayoutParams(containViewParams);
        containView.setOrientation(LinearLayout.VERTICAL);
        containView.setGravity(Gravity.CENTER);

        ImageView iconView = new ImageView(context);
        // The icon sits centered and unscaled in a fixed 58 dp square over the shared background
        // drawable.
        iconView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(58), DensityUtil.dip2px(58)));
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setBackgroundResource(R.drawable.bg_new_songs_menu_image);
        iconView.setImageResource(getImgRes(channel));

        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = DensityUtil.dip2px(15);
        TextView textView = new TextView(context);
        textView.setLayoutParams(textViewParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.baby_space_middle_text_color));
        textView.setTypeface(Typeface.SERIF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText(getTextStr(context, channel));

        containView.addView(iconView);
        containView.addView(textView);
        // The tag carries the channel code that onClick reads back to pick the platform.
        containView.setTag(channel);
        containView.setOnClickListener(this);
        return containView;
    }

    /**
     * 根据渠道获取对应文字
     *
     * @param context context
     * @param channel 分享渠道标识
     * @return 渠道文字
     */
    private String getTextStr(Context context, String channel) {
        String textStr;
        // The else branch covers CHANNEL_QQ_ZONE and also any code that matches none of the
        // others, including the empty placeholder code.
        if (channel.equals(CHANNEL_COPY)) {
            textStr = context.getResources().getString(R.string.share_copy);
        } else if (channel.equals(CHANNEL_QQ)) {
            textStr = context.getResources().getString(R.string.share_qq_friend);
        } else if (channel.equals(CHANNEL_SINA)) {
            textStr = context.getResources().getString(R.string.share_sina_weibo);
        } else if (channel.equals(CHANNEL_WX_CIRCLE)) {
            textStr = context.getResources().getString(R.string.share_circle_of_friend);
        } else if (channel.equals(CHANNEL_WX_FRIEND)) {
            textStr = context.getResources().getString(R.string.share_weixin_friend);
        } else {
            textStr = context.getResources().getString(R.string.share_qq_zone);
        }
        return textStr;
    }

    /**
     * 根据渠道获取对应图片id
     *
     * @param channel 分享渠道标识
     * @return 图片id
     */
    private int getImgRes(String channel) {
        int resId;
        // The checks run in the same order as in getTextStr, so the label and the icon always
        // agree for a given code.
        if (channel.equals(CHANNEL_COPY)) {
            resId = R.drawable.share_menu_copy_link;
        } else if (channel.equals(CHANNEL_QQ)) {
            resId = R.drawable.share_menu_qq_friend;
        } else if (channel.equals(CHANNEL_SINA)) {
            resId = R.drawable.share_menu_sina_weibo;
        } else if (channel.equals(CHANNEL_WX_CIRCLE)) {
            resId = R.drawable.share_menu_weixin_circle;
        } else if (channel.equals(CHANNEL_WX_FRIEND)) {
            resId = R.drawable.share_menu_wexin_friend;
        } else {
            resId = R.drawable.share_menu_qq_zone;
        }

        return resId;
    }

    /**
     * 点击事件监听接口
     */
    public interface OnShareClickListener {
        /**
         * 分享渠道被点击时回调
         *
         * @param platform UM分享平台常量类
         */
        void onShareClick(SHARE_MEDIA platform);
    }

    private OnShareClickListener onShareClickListener;

    /**
     * 设置监听接口
     *
     * @param shareClickListener 监听接口实现类
     */
    public void setOnShareClickListener(OnShareClickListener shareClickListener) {
        this.onShareClickListener = shareClickListener;
    }

    /**
     * 分享菜单点击事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Copy-link maps to SHARE_MEDIA.MORE rather than to a platform of its own. A tag that
        // matches none of the six codes leaves platform null, and that null is still passed to the
        // listener.
        String tag = view.getTag().toString();
        SHARE_MEDIA platform = null;
        if (tag.equals(CHANNEL_COPY)) {
            platform = SHARE_MEDIA.MORE;
        } else if (tag.equals(CHANNEL_QQ)) {
            platform = SHARE_MEDIA.QQ;
        } else if (tag.equals(CHANNEL_SINA)) {
            platform = SHARE_MEDIA.SINA;
        } else if (tag.equals(CHANNEL_WX_CIRCLE)) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (tag.equals(CHANNEL_WX_FRIEND)) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (tag.equals(CHANNEL_QQ_ZONE)) {
            platform = SHARE_MEDIA.QZONE;
        }
        // Without a listener, the tap has no effect.
        if (onShareClickListener != null) {
            onShareClickListener.onShareClick(platform);
        }
    }
}
