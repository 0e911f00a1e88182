/*
 * Connects a web view's page events to the screen hosting it: the page title goes to an optional
 * HeadView, load progress to a ProgressBar, and file-chooser requests to photo picking.
 * openFileChooser stores the page's callback and starts picking through SelectPhotoPresenter from
 * whichever fragment or activity built this client. The host must forward onActivityResult here.
 * The presenter then calls showPhoto, which delivers the Uri to the stored callback and clears it.
 * Each constructor sets only one of the two owners.
 */
package com.fendevel.qmtt.core.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import com.fendevel.qmtt.core.presenter.SelectPhotoPresenter;
import com.fendevel.qmtt.core.view.ISelectPhotoView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页标题、加载进度显示，以及通过选取图片实现的文件选择
 */
public class MyWebChromeClient extends WebChromeClient implements ISelectPhotoView {

    private ProgressBar mProgressBar;
    private ValueCallback<Uri> mUploadMsg;
    private Fragment mFragment;
    private Activity mActivity;
    private SelectPhotoPresenter mPresenter;
    private HeadView mHead;

    /**
     * Package-private, so only classes in this package can build an activity-owned client; the
     * fragment constructor is public.
     */
    MyWebChromeClient(Activity activity, ProgressBar progressBar) {
        this.mActivity = activity;
        this.mProgressBar = progressBar;
        this.mPresenter = new SelectPhotoPresenter(this);
    }

    public MyWebChromeClient(Fragment fragment, ProgressBar progressBar) {
        this.mFragment = fragment;
        this.mProgressBar = progressBar;
        this.mPresenter = new SelectPhotoPresenter(this);
    }

    public void setHead(HeadView head) {
        mHead = head;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The header is optional, and titles are dropped until setHead is called.
        if (mHead != null) {
            mHead.setTitleText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // Traced: progress 40 shows the bar at 40, progress 100 hides it, and a later value below
        // 100 shows it again.
        if (progress == 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * 文件选择器
     *
     * @param filePathCallback
     * @param fileChooserParams
     */
    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // The multi-file chooser is passed straight to the superclass; only the openFileChooser
        // overloads start photo picking.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The three overloads behave the same and ignore acceptType and capture.
        this.mUploadMsg = uploadMsg;
        if (mFragment != null) {
            this.mPresenter.pickPhoto(mFragment);
        }
        if (mActivity != null) {
            mPresenter.pickPhoto(mActivity);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.mUploadMsg = uploadMsg;
        if (mFragment != null) {
            this.mPresenter.pickPhoto(mFragment);
        }
        if (mActivity != null) {
            mPresenter.pickPhoto(mActivity);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.mUploadMsg = uploadMsg;
        if (mFragment != null) {
            this.mPresenter.pickPhoto(mFragment);
        }
        if (mActivity != null) {
            mPresenter.pickPhoto(mActivity);
        }
    }

    @Override
    public void showPhoto(Uri photoUri) {
        // Needs a callback stored by openFileChooser; clearing it afterwards means each request is
        // answered only once.
        this.mUploadMsg.onReceiveValue(photoUri);
        this.mUploadMsg = null;
    }

    /**
     * The host screen has to call this; the result goes to the presenter with whichever owner this
     * client was built with.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mActivity != null) {
            this.mPresenter.onActivityResult(this.mActivity, requestCode, resultCode, data);
        }

        if (this.mFragment != null) {
            this.mPresenter.onActivityResult(this.mFragment, requestCode, resultCode, data);
        }
    }
}
