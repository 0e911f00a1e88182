/*
 * Shows the column page as a list of modules, each with an image, a name and a grid of item titles
 * laid out three per row. Modules are requested from MainHomeViewModel with the logged-in user's
 * id, or 0 when nobody is logged in. Each successful result replaces mModules and rebuilds every
 * view. Each title view carries its StoryItem as a tag, and onClick hands that item to doByType.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面---专栏
 */
@ContentView(R.layout.fragment_main_tab_category)
public class MainTabCategoryFragment extends BaseLazyFragment implements Observer<ResultData<List<StoryModule>>>, View.OnClickListener, LoadingView.OnReload {
    @ViewInject(R.id.main_tab_category_ll)
    private LinearLayout mContentLl;
    @ViewInject(R.id.main_tab_category_loading_ll)
    private LoadingView mLoadingLl;

    private MainHomeViewModel mModuleViewModel;
    /**
     * Holds the last loaded modules; it is used to decide whether the full-screen spinner should
     * appear during a later load.
     */
    private final List<StoryModule> mModules = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        mModuleViewModel = ViewModelProviders.of(this).get(MainHomeViewModel.class);
        mModuleViewModel.getConfModules().observe(this, this);
        mLoadingLl.setOnReload(this);
    }


    private void initData() {
        // Sends 0 as the user id when nobody is logged in.
        mModuleViewModel.loadCategoryModules(UserViewModel.getLoginUser() == null ? 0L : UserViewModel.getLoginUser().getUserId().longValue());
    }

    @Override
    public void onChanged(@Nullable ResultData<List<StoryModule>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                // The spinner is shown only when no modules are loaded yet, so a reload keeps the
                // current content visible.
                if (mModules.size() == 0) {
                    mLoadingLl.showLoading();
                }
                break;
            case SUCCESS:
                // Replaces the list instead of appending, and addView also clears the container,
                // so a repeated delivery does not duplicate modules.
                mModules.clear();
                mModules.addAll(listResultData.getData());
                addView(mModules);
                mLoadingLl.setVisibility(View.GONE);
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Sends the same request as initData, with the same fallback to 0 for a guest.
        mModuleViewModel.loadCategoryModules(UserViewModel.getLoginUser() == null ? 0L : UserViewModel.getLoginUser().getUserId().longValue());
    }

    /**
     * 动态添加布局
     *
     * @param modules 模块列表
     */
    private void addView(List<StoryModule> modules) {
        mContentLl.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (StoryModule module : modules) {
            // Inflating with a null parent means the layout_* attributes on the item's root are
            // not applied; mContentLl's default layout params are used instead.
            View view = inflater.inflate(R.layout.item_conf_main_category, null);
            ((NetImageView) view.findViewById(R.id.item_conf_category_niv)).setImageURI(module.getModuleImg());
            ((TextView) view.findViewById(R.id.item_conf_category_name_tv)).setText(module.getModuleName());
            addItemView((LinearLayout) view.findViewById(R.id.item_conf_category_child_ll), module);
            mContentLl.addView(view);
        }
    }

    /**
     * 动态添加模块条目，每行三个
     *
     * @param layout 添加至父类
     * @param module 模块
     */
    private void addItemView(LinearLayout layout, StoryModule module) {
        List<StoryItem> itemList = module.getItemList();
        LinearLayout rowLayout = null;
        // Example: on a 1080px screen at density 3, 75dp is 225px, so each cell is (1080 - 225) /
        // 3 = 285px.
        int unitWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(75)) / 3;
        for (int i = 0; i < itemList.size(); i++) {
            if (i % 3 == 0) {
                rowLayout = new LinearLayout(getActivity());
                // A module with three or fewer items fits in one row, which gets the taller 71dp
                // height; larger modules use 46dp rows.
                if (itemList.size() < 4) {
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(71)));
                } else {
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(46)));
                }
                layout.addView(rowLayout);

                // A 0.5dp divider indented 22dp is added directly after each new row. Example: 5
                // items give row, divider, row, divider.
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(0.5f));
                ivParams.leftMargin = DensityUtil.dip2px(22);
                ImageView lineIv = new ImageView(getActivity());
                lineIv.setLayoutParams(ivParams);
                lineIv.setImageResource(R.color.black_f4f4f4);
                layout.addView(lineIv);
            }
            StoryItem item = itemList.get(i);
            // Each item is linked to its module before it is stored as the view's tag.
            item.setModule(module);
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new LinearLayout.LayoutParams(unitWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setTextColor(getResources().getColor(R.color.black_2d3037));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_26));
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            // The tag is how onClick gets the item back, so every view that uses this listener
            // must carry a StoryItem tag.
            tv.setTag(item);
            tv.setOnClickListener(this);
            rowLayout.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        StoryItem storyItem = (StoryItem) v.getTag();
        storyItem.doByType(v, "home_category_column");
    }

    @Override
    public void reload() {
        // Retrying from the error view sends the module request again.
        initData();
    }
}
