/*
 * Shows a store page in a YouzanBrowser loaded from the "intent_url" extra, with a header bar
 * whose title follows the page title. Page events are bridged to native code: share requests open
 * a share dialog, user-info requests either sync the current user into the browser or start the
 * login screen for a result, and file-picker requests start activities whose results go back to
 * the browser. onActivityResult sorts results by request code, and back navigation first steps
 * through the page history.
 */
package com.fendevel.qmtt.main.activity.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.QTShareLink;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.umeng.socialize.UMShareAPI;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;

/**
 * 有赞商城
 */

public class QTMallWebViewActivity extends QTBaseActivity {

	/**
	 * Request code for the login screen; onActivityResult uses it to tell the login result apart
	 * from file-chooser results, so it must differ from the codes the browser passes to
	 * onWebViewChooseFile.
	 */
	public static final int REQUEST_LOGIN = 16;

	private ImageView mBackIv;
	private TextView mCloseTv;
	private TextView mTitleTv;
	private ImageView mShareIv;

	private YouzanBrowser mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_yz);

		// findView must run before initListener and the page setup below, since both use the view
		// fields it fills.
		findView();
		initListener();

		String url = getIntent().getStringExtra("intent_url");
		mWebView.loadUrl(url);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleTv.setText(title);
			}
		});

		// 分享
		mWebView.subscribe(new ShareDataEvent() {
			@Override
			public void call(IBridgeEnv iBridgeEnv, GoodsShareModel data) {
				showShareMenu(data);
			}
		});

		// 申请登陆授权
		mWebView.subscribe(new UserInfoEvent() {
			@Override
			public void call(IBridgeEnv iBridgeEnv) {
				// A logged-in user is synced to the browser at once; otherwise the login result
				// arrives in onActivityResult, which registers the user on RESULT_OK or goes back
				// otherwise.
				if (HelpTools.getUser() != null) {
					registerUser();
				} else {
					Intent intent = new Intent(QTMallWebViewActivity.this, QTLoginActivity.class);
					startActivityForResult(intent, REQUEST_LOGIN);
				}
			}
		});

		// 选择上传文件
		mWebView.setOnChooseFileCallback(new YouzanBrowser.OnChooseFile() {
			@Override
			public void onWebViewChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException {
				// The browser's own request code is kept, so onActivityResult can hand the result
				// back through isReceiveFileForWebView.
				startActivityForResult(intent, requestCode);
			}
		});
	}

	private void findView() {
		mBackIv = (ImageView) findViewById(R.id.head_back);
		mCloseTv = (TextView) findViewById(R.id.head_left_text);
		mTitleTv = (TextView) findViewById(R.id.head_title);
		mShareIv = (ImageView) findViewById(R.id.head_share);
		mWebView = (YouzanBrowser) findViewById(R.id.web_yz);

		mTitleTv.requestFocus();
		mTitleTv.requestFocusFromTouch();
	}

	private void initListener() {
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mCloseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mShareIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.sharePage();
			}
		});
	}

	/**
	 * Reads the current user again rather than taking a parameter; it is only reached after a
	 * non-null check or a successful login, because a null user would fail at getUserLongId. The
	 * numeric id is sent as a decimal string, for example 42 becomes "42", and gender is always 0.
	 */
	private void registerUser() {
		QTUser user = HelpTools.getUser();
		YouzanUser yzUser = new YouzanUser();
		yzUser.setUserId(String.valueOf(user.getUserLongId()));
		yzUser.setUserName(user.getNickname());
		yzUser.setAvatar(user.getAvatar());
		yzUser.setGender(0);
		yzUser.setNickName(user.getNickname());
		yzUser.setTelephone(user.getPhone());

		YouzanSDK.syncRegisterUser(mWebView, yzUser);
	}

	private void showShareMenu(GoodsShareModel data) {
		QTShareMenu menu = new QTShareMenu(this);
		// Copies title, description, image URL and link from the page's share model into the link
		// the dialog shares.
		menu.setData(new QTShareLink(data.getTitle(), data.getDesc(), data.getImgUrl(), data.getLink()));
		menu.showDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share SDK first, whatever its request code, so share callbacks
		// still complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == RESULT_OK) {
				registerUser();
			} else {
				// A cancelled login leaves through onBackPressed, which steps back one page or
				// closes the activity when there is no history.
				onBackPressed();
			}
		} else {
			// Any code other than REQUEST_LOGIN is treated as a file-chooser result.
			mWebView.isReceiveFileForWebView(requestCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// pageGoBack returns false when there is no page to go back to; only then does the
		// activity close.
		if (!mWebView.pageGoBack()) {
			super.onBackPressed();
		}
	}
}
