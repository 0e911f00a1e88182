/*
 * Shows a full-screen overlay of guide images and takes it down in steps. onCreate reads two
 * parallel arrays from the intent, drawable keys and "x,y" positions, and builds one ImageView per
 * pair at those absolute coordinates. It then starts a 5-second timer on the handler. Each handler
 * message hides the next image and sets the timer again. Once every image is hidden, or the
 * background is tapped, the activity is passed to AppManager's removeActivity. Looking up some
 * keys also records through HelpTools that that guide has been shown.
 */
package com.fendevel.qmtt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 遮罩引导
 */
public class GuideActivity extends BaseActivity {

    // 布局
    private AbsoluteLayout rootLayout;
    // 图片控件
    private final List<ImageView> mImageViews = new ArrayList<ImageView>();
    // 引导图片位置
    private String[] mLocations;
    // 引导图片类型
    private String[] mKeys;
    // 当前显示
    private int index;

    /**
     * Every 5000 ms this hides mImageViews[index] and moves index forward. For example, with three
     * images they disappear at 5 s, 10 s and 15 s, and the message at 20 s removes the activity.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 隐藏
            if (index >= mImageViews.size()) {
                AppManager.getInstance().removeActivity(GuideActivity.this);
            } else {
                ImageView imageView = mImageViews.get(index);
                imageView.setVisibility(View.GONE);
                index++;
                sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the loop below, because createContentView assigns rootLayout, and
        // the loop adds the image views to it.
        setContentView(createContentView());
        // 获取参数
        mLocations = this.getIntent().getStringArrayExtra("intent_guide_locations");
        mKeys = this.getIntent().getStringArrayExtra("intent_guide_keys");
        if (mLocations != null && mKeys != null) {
            // 创建引导图片
            for (int i = 0; i < mLocations.length; ++i) {
                // mKeys is indexed up to mLocations.length, so it needs at least as many entries
                // as mLocations.
                ImageView imageView = createImageView(mKeys[i], mLocations[i]);
                mImageViews.add(imageView);
                rootLayout.addView(imageView);
            }
            // 显示
            handler.sendEmptyMessageDelayed(0, 5000);
        } else {
            // Without both extras there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    private View createContentView() {
        rootLayout = new AbsoluteLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap anywhere on the overlay ends the guide early, without waiting for the timer.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().removeActivity(GuideActivity.this);
            }
        });
        return rootLayout;
    }

    /**
     * 创建引导图片
     */
    private ImageView createImageView(String key, String location) {
        // location must be two integers separated by a comma. For example, "120,340" puts the
        // image's top-left corner at x=120, y=340. A missing comma or a non-number throws here.
        String locations[] = location.split(",");
        int x = Integer.valueOf(locations[0]);
        int y = Integer.valueOf(locations[1]);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, x, y);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(getResourceId(key));
        return imageView;
    }

    private int getResourceId(String key) {
        // id stays -1 for a key that matches no branch. Only some branches call saveShadowShown;
        // the others only choose a drawable.
        int id = -1;
        if (key.equals("guide_ugc_play")) {
            id = R.drawable.icon_guide_ugc_play;
            HelpTools.saveShadowShown(this, "guide_ugc_play", true);
        } else if (key.equals("guide_ugc_record")) {
            id = R.drawable.icon_guide_ugc_record;
        } else if (key.equals("guide_user_attention")) {
            id = R.drawable.icon_guide_user_attention;
            HelpTools.saveShadowShown(this, "guide_user_attention", true);
        } else if (key.equals("guide_user_voice")) {
            id = R.drawable.icon_guide_user_voice;
        } else if (key.equals("guide_record_display_user")) {
            id = R.drawable.icon_guide_record_display_user;
            HelpTools.saveShadowShown(this, "guide_record_display_user", true);
        } else if (key.equals("guide_record_display_attention")) {
            id = R.drawable.icon_guide_record_display_attention;
        } else if (key.equals("guide_personal_may_know")) {
            id = R.drawable.icon_guide_personal_may_know;
            HelpTools.saveShadowShown(this, "guide_personal_may_know", true);
        } else if (key.equals("guide_user_voice")) {
            id = R.drawable.icon_guide_user_voice;
            HelpTools.saveShadowShown(this, "guide_user_voice", true);
        }
        return id;
    }

}
