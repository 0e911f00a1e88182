/*
 * Builds a two-level book category picker from the category tree that BookViewModel loads, and
 * shows a BookTypeFragment for the chosen subcategory below it. On the first successful load, each
 * top-level category gets a "全部" subcategory at the front, and the first subcategory of the first
 * category is selected. mParentCat, mChildCat and mShowChild hold the current selection and
 * whether the subcategory grid is expanded. Every tap updates these fields and then calls
 * refreshView, which rebuilds all tab views from the ViewModel's current category list. Only
 * tapping a subcategory swaps the content fragment.
 */
package com.fendevel.qmtt.core.fragment.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.PointConstant;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.fragment.book.BookTypeFragment;
import com.fendevel.qmtt.core.model.BookViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.book.BookCategory;
import com.fendevel.qmtt.widget.LoadingView;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图书分类列表
 */
@ContentView(R.layout.fragment_main_book)
public class MainTabBookFragment extends BaseLazyFragment implements Observer<ResultData<List<BookCategory>>>, LoadingView.OnReload {
    @ViewInject(R.id.book_category_root_ll)
    private LinearLayout mTabRootLl;
    @ViewInject(R.id.book_category_child_ll)
    private LinearLayout mTabChildLl;
    @ViewInject(R.id.book_category_loading)
    private LoadingView mLoadingLl;

    private BookViewModel mBookViewModel;
    /**
     * True while the subcategory grid of mParentCat is expanded; tapping a top-level tab toggles
     * or sets it, and tapping a subcategory clears it.
     */
    private boolean mShowChild = false;
    // 当前显示一级标签
    private BookCategory mParentCat;
    // 当前显示二级标签
    private BookCategory mChildCat;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        mBookViewModel = ViewModelProviders.of(this).get(BookViewModel.class);
        // The fragment is both lifecycle owner and observer, so each load phase of the category
        // list arrives in onChanged.
        mBookViewModel.getBookCategories().observe(this, this);

        mLoadingLl.setOnReload(this);
    }

    @Override
    protected void onFirstUserVisible() {
        // The category list is first requested here, when the fragment first becomes visible.
        mBookViewModel.loadBookCategories();
    }

    @Override
    public void onChanged(@Nullable ResultData<List<BookCategory>> listResultData) {
        switch (listResultData.getNetStatus()) {
            case START:
                mLoadingLl.showLoading();
                break;
            case SUCCESS:
                mLoadingLl.setVisibility(View.GONE);
                List<BookCategory> categories = listResultData.getData();
                for (BookCategory category : categories) {
                    List<BookCategory> children = category.getChildren();
                    // Checks only the first child for the "全部" entry, because that entry is always
                    // inserted at index 0.
                    if (!children.isEmpty() && "全部".equals(children.get(0).getCatName())) {
                        // Already added when this cached result was delivered before.
                        continue;
                    }
                    BookCategory all = new BookCategory();
                    all.setCatName("全部");
                    // The synthetic entry has no server id, so its id comes from its own identity
                    // hash code; showFragment and the highlight compare against this value.
                    all.setCatId(all.hashCode());
                    category.getChildren().add(0, all);
                }
                // Called before mChildCat is updated, because showFragment compares against the
                // previous selection. On the first load mChildCat is null, so a fragment is always
                // created.
                showFragment(categories.get(0).getChildren().get(0));
                // Expects at least one category with at least one child, which the "全部" insertion
                // provides. The selection is reset to the first category on every successful
                // delivery.
                mParentCat = categories.get(0);
                mChildCat = categories.get(0).getChildren().get(0);
                refreshView(categories);
                break;
            case ERROR:
                mLoadingLl.setNetworkUnreachable(true);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新显示内容
     *
     * @param categories 图书分类列表
     */
    private void refreshView(List<BookCategory> categories) {
        // Both containers are emptied first, so calling this again after each tap never leaves
        // duplicate tabs.
        mTabRootLl.removeAllViews();
        mTabChildLl.removeAllViews();
        if (null != categories) {
            for (int i = 0; i < categories.size(); i++) {
                // Only the last tab gets a right margin, so the row has equal 15dp gaps at both
                // ends.
                createRootTabView(categories.get(i), i == categories.size() - 1 ? true : false);
            }
            if (mShowChild) {
                createChildTabView(mParentCat);
            }
        }
    }

    /**
     * 创建一级分类标签
     *
     * @param category 图书分类实体
     * @param isLast   是否是最后一个标签
     */
    private void createRootTabView(final BookCategory category, boolean isLast) {
        boolean isShow = mParentCat != null && mParentCat.getCatId() == category.getCatId();
        if (isShow && mShowChild) {
            isShow = true;
        } else {
            isShow = false;
        }
        // A width of 0 with weight 1 makes all top-level tabs share the row width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        params.leftMargin = DensityUtil.dip2px(15);
        if (isLast) {
            params.rightMargin = DensityUtil.dip2px(15);
        }

        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(params);

        // The grey block has the same 30dp height as the label box and is added first, so it sits
        // behind the label. It is visible only for the expanded tab.
        RelativeLayout.LayoutParams shadowParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30));
        shadowParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View shadowView = new View(getActivity());
        shadowView.setLayoutParams(shadowParam);
        shadowView.setBackgroundColor(Color.parseColor("#eeeeee"));
        shadowView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(30)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(R.drawable.sharp_corner_solid_eeeeee_5);
        linearLayout.setGravity(Gravity.CENTER);

        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(getResources().getColor(R.color.black_2d3037));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
        // Example: if the selected child "Y" belongs to category "X", this tab reads "Y"; if the
        // selection is X's "全部" entry or belongs to another category, it reads "X".
        if (mChildCat != null && category.getChildren().contains(mChildCat) && !mChildCat.getCatName().equals("全部")) {
            tv.setText(mChildCat.getCatName());
        } else {
            tv.setText(category.getCatName());
        }

        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivParams.leftMargin = DensityUtil.dip2px(4);
        ImageView iv = new ImageView(getActivity());
        iv.setLayoutParams(ivParams);
        // Shows an up arrow on the expanded tab and a down arrow on the others.
        iv.setImageResource(isShow ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mParentCat is already set by the success branch before any tab exists, so it is
                // not null here. Tapping the open parent collapses it; tapping another parent
                // switches to it and expands it.
                if (mParentCat.getCatId() == category.getCatId()) {
                    mShowChild = !mShowChild;
                } else {
                    mParentCat = category;
                    mShowChild = true;
                }
                // Rebuilds from the list the ViewModel currently holds, which is the same list
                // that received the "全部" entries.
                refreshView(mBookViewModel.getBookCategories().getValue().getData());
            }
        });
        linearLayout.addView(tv);
        linearLayout.addView(iv);

        rootLayout.addView(shadowView);
        rootLayout.addView(linearLayout);
        mTabRootLl.addView(rootLayout);
    }

    /**
     * 创建二级分类标签
     *
     * @param category 图书分类实体
     */
    private void createChildTabView(final BookCategory category) {
        List<BookCategory> categories = category.getChildren();
        LinearLayout rowLayout = null;
        // Each cell is a quarter of the screen width, giving four subcategories per row.
        int width = DensityUtil.getScreenWidth() / 4;
        for (int i = 0; i < categories.size(); i++) {
            final BookCategory c = categories.get(i);
            // A new row starts at every index divisible by 4, including index 0, so rowLayout is
            // set before the first add. Example: 10 children give rows of 4, 4 and 2.
            if (i % 4 == 0) {
                rowLayout = new LinearLayout(getActivity());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = DensityUtil.dip2px(15);
                rowParams.bottomMargin = DensityUtil.dip2px(15);
                rowLayout.setLayoutParams(rowParams);
                mTabChildLl.addView(rowLayout);
            }
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            // The selected subcategory (matched by catId) is shown in pink and the others in the
            // default text colour.
            tv.setTextColor(mChildCat.getCatId() == c.getCatId() ? getResources().getColor(R.color.pink) : getResources().getColor(R.color.black_2d3037));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
            tv.setText(categories.get(i).getCatName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "home_book_category" and the tapped subcategory's name to
                    // PointConstant.bPoint before the selection changes.
                    PointConstant.bPoint("home_book_category", c.getCatName());

                    mShowChild = false;
                    // Runs before mChildCat is reassigned, so tapping the subcategory that is
                    // already selected does not recreate the fragment.
                    showFragment(c);
                    mChildCat = c;
                    refreshView(mBookViewModel.getBookCategories().getValue().getData());
                }
            });
            rowLayout.addView(tv);
        }
    }

    /**
     * 显示二级标签对应的图书列表分类Fragment
     *
     * @param category 图书分类实体
     */
    private void showFragment(BookCategory category) {
        // A new fragment is built only when the category's catId differs from the current
        // selection.
        if (!(mChildCat != null && category.getCatId() == mChildCat.getCatId())) {
            BookTypeFragment fragment = new BookTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("book_category", category);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.book_category_fl, fragment);
            // commitAllowingStateLoss lets the swap go through even after the activity state has
            // been saved, though such a change may be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void reload() {
        // Requests the categories again; the result goes through onChanged just like the first
        // load.
        mBookViewModel.loadBookCategories();
    }
}
