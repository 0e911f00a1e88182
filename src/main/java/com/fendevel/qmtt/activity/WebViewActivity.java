package com.fendevel.qmtt.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fendevel.qmtt.AppManager;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.qmtt.Android2Js;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.help.MainActivityManager;
import com.fendevel.qmtt.help.MusicUtils;
import com.fendevel.qmtt.view.HeadView;

/**
 * 显示网页
 *
 */
public class WebViewActivity extends BaseActivity {


	private final String mFilePath = QMTTApplication.recordPath;
	private String mPicName = "myPic.jpg";

	private HeadView mHead;
	private WebView mWebView;

	private String mUrlStr;
	private QMTTWebChromeClient mChromeClient;
	private ProgressBar mProgressBar;

	private Android2Js js;

	private WebViewResultListener onResultListener;
	private PlayBroadcastReceiver playReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		init();
		showHead();
		// The bridge is decided once from the starting URL; later navigation inside the WebView
		// does not add or remove it.
		js = new Android2Js(WebViewActivity.this, mWebView);
		//js接口只给自有网站的页面
		if (isOwnHost(mUrlStr)) {
			mWebView.addJavascriptInterface(js, "QMTTJSInterface");
		}

	}




	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		mHead = (HeadView) findViewById(R.id.web_head);
		mWebView = (WebView) findViewById(R.id.web_view_content);
		//在webview的UserAgent上追加QMTT版本标识
		String ua = mWebView.getSettings().getUserAgentString() + " QMTT/V" + QMTTApplication.VERSION_NAME;
		mWebView.getSettings().setUserAgentString(ua);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);

		if (getIntent().hasExtra("intent_url")) {
			mUrlStr = getIntent().getStringExtra("intent_url");
		}
		if (!HelpTools.isStrEmpty(mUrlStr)) {
			mWebView.loadUrl(mUrlStr);
		}
		mChromeClient = new QMTTWebChromeClient();
		mWebView.setWebChromeClient(mChromeClient);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 所有的页面加载都会走到这里

				//允许web页面通过qmtt:// 协议来进行URL的跳转
				Uri uri = Uri.parse(url);
				// Returning true below means this client handles every navigation itself. qmtt
				// links go to MainActivityManager only when the current page is an own host and
				// are otherwise dropped. Every other URL loads in this same WebView.
				if (uri.getScheme().equalsIgnoreCase("qmtt")) {
					//只跳转内部网站页面里的qmtt://链接
					if (isOwnHost(view.getUrl())) {
						Intent schemeIt = new Intent();
						schemeIt.setData(uri);
						MainActivityManager.doBrowserAction(WebViewActivity.this, schemeIt);
					}
				} else {
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// js is assigned in onCreate after init returns; this callback reads it after a
				// load finishes.
				js.executeJSSongId();
			}

		});
	}

	//内部网站：showHead认作内部的192开头或www.7mtt.cn的域名，或qmtt.server指向的服务器（测试中为服务器替身）
	private boolean isOwnHost(String url) {
		if (HelpTools.isStrEmpty(url)) {
			return false;
		}
		String domain = Uri.parse(url).getHost();
		String server = System.getProperty("qmtt.server");
		return domain != null && (domain.startsWith("192") || domain.equalsIgnoreCase("www.7mtt.cn")
				|| server != null && domain.equals(Uri.parse(server).getHost()));
	}

	/**
	 * The header starts hidden. Both the early returns and the play receiver registration depend
	 * on mUrlStr having a host and a shownav query parameter.
	 */
	private void showHead() {
		mHead.setVisibility(View.GONE);
		if (!HelpTools.isStrEmpty(mUrlStr)) {
			Uri uri = Uri.parse(mUrlStr);
			if (uri == null) {
				return;
			}

			String domain = uri.getHost();
			String shownav = uri.getQueryParameter("shownav");

			if (domain == null || shownav == null) {
				return;
			}

			// Unlike isOwnHost, this check ignores qmtt.server. Example: an internal host needs
			// shownav=1 to show the header, while an external host with shownav=0 still shows it.
			if (domain.startsWith("192") || domain.equalsIgnoreCase("www.7mtt.cn")) {
				//如果是内部网站，使用shownav参数，决定是否加载导航条
				if (shownav != null && shownav.equalsIgnoreCase("1")) {
					mHead.setVisibility(View.VISIBLE);
				}
			} else {
				//如果是外部网站
				mHead.setVisibility(View.VISIBLE);
			}

			playReceiver = new PlayBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.fendevel.music.broadcast");
			AppManager.getInstance().addBroadcastReceiver(this, playReceiver, intentFilter);
		}

	}

	/**
	 * 播放页面刷新广播
	 *
	 */
	private class PlayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-runs the song-id script and starts or stops the header animation to match the
			// current playback state.
			js.executeJSSongId();
			if (MusicUtils.isPlaying()) {
				mHead.startDisplayAnimation();
			} else {
				mHead.stopDisplayAnimation();
			}
		}
	}

	private class QMTTWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mHead.setTitleText(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// 100 hides the bar; any lower value shows it again, so a new page load brings the bar
			// back.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(newProgress);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the same playback check as the broadcast receiver, so the header animation is in
		// sync when the activity returns to the foreground.
		if (MusicUtils.isPlaying()) {
			mHead.startDisplayAnimation();
		} else {
			mHead.stopDisplayAnimation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
		// playReceiver is only set when showHead registered it.
		AppManager.getInstance().removeBroadcastReceiver(this, playReceiver);

	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are never forwarded, and nothing happens while no listener is set.
		if (resultCode != RESULT_CANCELED && onResultListener != null) {
			onResultListener.onActivityResultListener(requestCode, resultCode, data);
		}
	}

	public void setOnResultListener(WebViewResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public interface WebViewResultListener {

		public void onActivityResultListener(int requestCode, int resultCode,
				Intent data);
	}


}
