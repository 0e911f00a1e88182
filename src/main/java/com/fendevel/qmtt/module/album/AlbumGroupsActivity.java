/*
 * Builds, entirely in code, a scrolling grid of module entries passed in through the intent, three
 * per row, each showing a round image under a ring overlay and a caption. onCreate builds the
 * empty frame first, because createViewByModule fills mRootLayout, which only exists after
 * createContentView. Rows are horizontal layouts whose cells share the width equally and are
 * separated by one-pixel dividers, and a horizontal divider follows each row. Each cell stores its
 * QMTTColumn as the view tag; the shared click handler reads it back and lets the column act
 * through doByType.
 */
package com.fendevel.qmtt.module.album;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.QMTTColumn;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.QMTTImageView;

import java.util.List;

/**
 * 专辑分组
 */
public class AlbumGroupsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cells per row; a full row holds COLUMN_SIZE * 2 - 1 children, here 3 cells plus 2 dividers =
     * 5.
     */
    private final int COLUMN_SIZE = 3;
    private HeadView mHead;
    private LinearLayout mRootLayout;
    private List<QMTTColumn> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        // 初始化数据
        mData = getIntent().getParcelableArrayListExtra("intent_album_groups");
        createViewByModule();
    }

    /**
     * 动态创建根布局
     */
    private View createContentView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        // 创建头部
        mHead = new HeadView(this);
        mHead.setTitleText(getIntent().getStringExtra("intent_album_groups_name"));
        mHead.setLeftIconVisibility(View.VISIBLE);
        mHead.setLeftDrawable(R.drawable.icon_back);
        // 创建滚动布局，用来盛放内容布局
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootLayout = new LinearLayout(this);
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setBackgroundColor(Color.WHITE);
        scrollView.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
        // Only mRootLayout goes into the ScrollView, which takes a single direct child; the grid
        // rows are added to it later.
        scrollView.addView(mRootLayout);
        // 头部视图 和 内容视图，垂直叠加在根布局中
        linearLayout.addView(mHead);
        linearLayout.addView(scrollView);
        return linearLayout;
    }

    /**
     * 根据数据条目创建条目视图
     */
    private void createViewByModule() {
        // A null row means the next item starts a new row. Example with three columns: after an
        // item is added the child count is 1, 3 or 5; at 1 and 3 a divider follows, and at 5 the
        // row is closed.
        LinearLayout rowLayout = null;
        for (QMTTColumn columns : mData) {
            if (rowLayout == null) {
                rowLayout = createRowLayout();
                mRootLayout.addView(rowLayout);
                // Added right after its row, so the line sits below that row.
                mRootLayout.addView(createHDividerView()); // 水平分割线
            }
            rowLayout.addView(createItemView(columns));
            if (rowLayout.getChildCount() == (COLUMN_SIZE * 2 - 1)) { // 终止点，创建一个新的行容器
                rowLayout = null;
            } else { // 行容器内创建垂直分割线
                rowLayout.addView(createVDividerView());
            }
        }
        // 多余的空视图的处理
        if (rowLayout != null && rowLayout.getChildCount() != (COLUMN_SIZE * 2 - 1)) {
            int remain = (COLUMN_SIZE * 2 - 1) - rowLayout.getChildCount();
            for (int i = 0; i < remain; i += 2) {
                rowLayout.addView(createEmptyView());
                rowLayout.addView(createVDividerView());
            }
        }
    }

    /**
     * 创建一行，默认三列
     */
    private LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        return rowLayout;
    }

    /**
     * 创建行内空视图
     */
    private View createEmptyView() {
        View view = new View(this);
        // Width 0 with weight 1 gives the spacer the same share as an item cell.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    /**
     * 创建水平分割线
     */
    private View createHDividerView() {
        View view = new View(this);
        // One pixel high and full width, drawn in the same grey as the vertical dividers.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(getResources().getColor(R.color.black_c6c7ca));
        return view;
    }

    /**
     * 创建垂直分割线
     */
    private View createVDividerView() {
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(getResources().getColor(R.color.black_c6c7ca));
        return view;
    }

    /**
     * 根据数据创建条目布局
     *
     * @param columns 模块条目
     */
    private View createItemView(QMTTColumn columns) {
        /**
         * 创建最外层容器
         */
        LinearLayout itemLayout = new LinearLayout(this);
        // Zero width with weight 1 splits the row evenly among its cells.
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setBackgroundColor(Color.WHITE);
        /**
         * 上：创建图片容器
         */
        LinearLayout.LayoutParams fLParams = new LinearLayout.LayoutParams(HelpTools.dip2px(this, 45 + 30), HelpTools.dip2px(this, 45 + 30));
        fLParams.topMargin = HelpTools.dip2px(this, 10);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(fLParams);
        QMTTImageView imageView = new QMTTImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(HelpTools.dip2px(this, 45 + 30), HelpTools.dip2px(this, 45 + 30)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setRoundImageUrl(columns.getDefaultByTitle(), columns.getShowImg(), HelpTools.dip2px(this, 45 + 30));
        ImageView ringView = new ImageView(this);
        ringView.setLayoutParams(new ViewGroup.LayoutParams(HelpTools.dip2px(this, 45 + 30), HelpTools.dip2px(this, 45 + 30)));
        ringView.setScaleType(ImageView.ScaleType.FIT_XY);
        ringView.setImageResource(R.drawable.music_album_shadow_white);
        /**
         * 下：创建文字控件
         */
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = HelpTools.dip2px(this, 10);
        tvParams.bottomMargin = HelpTools.dip2px(this, 10);
        TextView textView = new TextView(this);
        textView.setLayoutParams(tvParams);
        textView.setTextColor(getResources().getColor(R.color.black_2d3037));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(Typeface.SERIF);
        textView.setText(columns.getShowName());
        /**
         * 组装视图
         */
        frameLayout.addView(imageView);
        // Added after the image, so the FrameLayout draws the ring on top of it.
        frameLayout.addView(ringView);
        itemLayout.addView(frameLayout);
        itemLayout.addView(textView);
        /**
         * 为条目设置数据和监听事件
         */
        itemLayout.setTag(columns);
        itemLayout.setOnClickListener(this);
        return itemLayout;
    }

    @Override
    public void onClick(View v) {
        // Only item cells get this listener, so the tag here is always a QMTTColumn.
        QMTTColumn columns = (QMTTColumn) v.getTag();
        columns.doByType(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so the head's playing animation matches playback after the
        // user returns from another screen.
        if (MusicUtils.isPlaying())
            mHead.startDisplayAnimation();
        else
            mHead.stopDisplayAnimation();
    }
}
