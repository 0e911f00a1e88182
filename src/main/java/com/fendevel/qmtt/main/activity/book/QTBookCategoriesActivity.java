/*
 * Book category screen: the presenter fetches the categories and calls back through the view
 * interface. createContent turns each category into one tab in the head bar and one fragment
 * stacked in a single FrameLayout. All fragments are added hidden in one transaction, and then the
 * first is shown. A tab click passes the matching fragment to the presenter to show and has the
 * presenter restyle the tabs. The head also has a back button and a music indicator that animates
 * while music plays; tapping it opens the player, or flashes a state message when nothing plays. A
 * failed load shows the error text and makes the content area tap-to-retry.
 */
package com.fendevel.qmtt.main.activity.book;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.book.QTBookCategory;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.dialog.QTProgressDialog;
import com.fendevel.qmtt.main.fragment.book.QTBookCategoryTabFragment;
import com.fendevel.qmtt.main.presenter.QTBookCategoriesPresenter;
import com.fendevel.qmtt.main.view.QTBookCategoriesView;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.custom.QTAnimView;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍分类列表
 */
public class QTBookCategoriesActivity extends QTBaseActivity implements QTBookCategoriesView{
    private ImageView mHeadIv;
    private QTAnimView mHeadAv;
    private TextView mHeadStateTv;
    private LinearLayout mHeadTabsLl;
    private FrameLayout mPageFl;
    private QTProgressDialog mDialog;

    /**
     * Parallel lists rebuilt by createContent: index i holds the fragment and the tab text view
     * for the same category.
     */
    private final List<QTBookCategoryTabFragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();

    private QTBookCategoriesPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_categories);
        mPresenter = new QTBookCategoriesPresenter(this);
        findView();
        // Requested after findView because the presenter's callbacks write to the head and content
        // views.
        mPresenter.getBookCategories(this);
        mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadAv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MusicUtils.isPlaying()){
                    MusicUtils.toMediaActivity(QTBookCategoriesActivity.this, null);
                }else{
                    showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg, getResources().getString(R.string.baby_space_display_nofile));
                }
            }
        });
        // Sets the indicator's starting state; onResume repeats the check for when the user
        // returns to this screen.
        if(MusicUtils.isPlaying()){
            mHeadAv.startDisplayAnimation();
        }else{
            mHeadAv.stopDisplayAnimation();
        }
    }

    private void findView(){
        mHeadIv = (ImageView) findViewById(R.id.book_head_back);
        mHeadAv = (QTAnimView) findViewById(R.id.book_head_av);
        mHeadStateTv = (TextView) findViewById(R.id.book_head_state);
        mHeadTabsLl = (LinearLayout) findViewById(R.id.book_head_tabs);
        mPageFl = (FrameLayout) findViewById(R.id.book_category_content_fl);
    }

    /**
     * Clearing first lets a repeated call restart the banner at once. The in-animation runs, and
     * when it ends the out-animation starts after a 500 ms offset, so the message stays visible
     * briefly before sliding out.
     */
    public void showHeadStateAnim(int drawableResId, int bgColorId, String text){
        mHeadStateTv.clearAnimation();
        mHeadStateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableResId), null, null, null);
        mHeadStateTv.setBackgroundColor(getResources().getColor(bgColorId));
        mHeadStateTv.setText(text);
        Animation mInAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_in);
        final Animation mOutAnimation = AnimationUtils.loadAnimation(this, R.anim.test_tips_out);
        mOutAnimation.setStartOffset(500);
        mInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                mHeadStateTv.startAnimation(mOutAnimation);
            }
        });
        mHeadStateTv.startAnimation(mInAnimation);
    }

    /**
     * Clears the old tab views and both lists before rebuilding. If the activity is finishing it
     * returns at that point, so no transaction is started. For example, 3 categories give 3 hidden
     * fragments and 3 tabs, after which the first fragment is shown and its tab highlighted. An
     * empty list leaves the head empty and commits an empty transaction.
     */
    @Override
    public void createContent(List<QTBookCategory> categories) {
        mHeadTabsLl.removeAllViews();
        mFragments.clear();
        mTabs.clear();
        if(isFinishing()){
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for(int i = 0; i < categories.size(); ++ i){
            final QTBookCategoryTabFragment fragment = new QTBookCategoryTabFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its category as a Parcelable under the key "book_category".
            bundle.putParcelable("book_category", categories.get(i));
            fragment.setArguments(bundle);
            transaction.add(R.id.book_category_content_fl, fragment);
            transaction.hide(fragment);

            // The tab view is built by the presenter. The click listener captures this tab and its
            // fragment, so each tab always switches to its own page.
            final TextView textView = mPresenter.createTabView(this, categories.get(i));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.showFragment(QTBookCategoriesActivity.this, mFragments, fragment);
                    mPresenter.refreshTabView(mTabs, textView);
                }
            });
            mHeadTabsLl.addView(textView);

            mFragments.add(fragment);
            mTabs.add(textView);
        }
        if(mFragments.size() > 0){
            transaction.show(mFragments.get(0));
            mPresenter.refreshTabView(mTabs, mTabs.get(0));
        }
        // The categories arrive asynchronously and may come after the activity state is saved; a
        // plain commit would throw in that case.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onGetCategoriesStart() {
        // A new dialog is created on every start; onGetCategoriesFinish dismisses whichever one
        // was created last.
        mDialog = new QTProgressDialog(this, getResources().getString(R.string.net_loading));
        mDialog.show();
    }

    @Override
    public void onGetCategoriesFinish() {
        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    @Override
    public void onGetCategoriesFail(String desc) {
        showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_bg_color, desc);
        // Tapping the content frame re-requests the categories, which runs the start and finish
        // callbacks again.
        mPageFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getBookCategories(QTBookCategoriesActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(MusicUtils.isPlaying()){
            mHeadAv.startDisplayAnimation();
        }else{
            mHeadAv.stopDisplayAnimation();
        }
    }
}
