/*
 * Hosts a Tencent X5 WebView that loads the URL from the "intent_url" extra. It appends the app
 * version to the user agent and shows or hides the header bar based on the URL's host and its
 * shownav query. Pages whose initial host passes isOwnHost get the Android2Js bridge exposed to
 * JavaScript and can trigger qmtt: links, which QTMainCtrl handles. The bridge also hears of play
 * and pause events, finished page loads and local recording-upload broadcasts. It is created in
 * onCreate after init, and every later callback relies on it being set.
 */
package com.fendevel.qmtt.main.activity.web;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;

import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.controller.QTMainCtrl;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.help.Android2Js;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.utils.qt.MusicUtils;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

/**
 * 内嵌浏览器
 */

public class QTWebViewActivity extends QTBaseActivity {

	private QTHeadView mHead;
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private String mUrlStr;
	// 消息通知中心类
	private LocalBroadcastManager mManager;
	// 录音上传结果的广播接收类
	private PlayBroadcastReceiver mPlayReceiver;
	// Android与web端互相调用的方法类
	private Android2Js mJsBridge;
	// 请求码回调监听回调
	private WebViewResultListener onResultListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_web_view);
		// 注册录音上传结果的消息广播
		mManager = LocalBroadcastManager.getInstance(this);
		mPlayReceiver = new PlayBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_new_web_record");
		filter.addAction("broadcast_new_native_record");
		// Only broadcasts sent through LocalBroadcastManager in this process reach this receiver;
		// onDestroy unregisters it.
		mManager.registerReceiver(mPlayReceiver, filter);
		//初始化
		init();
		showHead();
		// QMTTJSInterface是JS调用方法类的类名, 只给自有域名的页面
		mJsBridge = new Android2Js(this, mWebView);
		// Only the initial URL is checked, so later pages in the same WebView keep or lack the
		// interface according to that first decision.
		if (isOwnHost(mUrlStr)) {
			mWebView.addJavascriptInterface(mJsBridge, "QMTTJSInterface");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		mHead = (QTHeadView) findViewById(R.id.web_head);
		mWebView = (WebView) findViewById(R.id.web_view_content);
		String innerUA = mWebView.getSettings().getUserAgentString();
		// The result is the default user agent followed by " QMTT/V" and VERSION_NAME.
		innerUA = innerUA + " QMTT/V" + QTApplication.VERSION_NAME;
		mWebView.getSettings().setUserAgentString(innerUA);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);
		if (getIntent().hasExtra("intent_url")) {
			mUrlStr = getIntent().getStringExtra("intent_url");
		}
		if (!HelpTools.isStrEmpty(mUrlStr)) {
			mWebView.loadUrl(mUrlStr);
		}
		// 设置支持js脚本执行
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new QMTTWebChromeClient());
		mWebView.setWebViewClient(new QMTTWebClient());
		// 支持HTML5的本地存储
		mWebView.getSettings().setDomStorageEnabled(true);
		// 设置app缓存路径
		String cacheDir = getApplicationContext().getCacheDir().getAbsolutePath();
		mWebView.getSettings().setAppCachePath(cacheDir);
		// 设置允许应用以WebView读取文件
		mWebView.getSettings().setAllowFileAccess(true);
		// 设置允许使用应用缓存
		mWebView.getSettings().setAppCacheEnabled(true);
	}

	/**
	 * 设置是否显示头部：以192/dev开头或包含7mtt.cn的链接默认隐藏头部，
	 * 其它外部链接显示头部以便安全退出
	 */
	private void showHead() {
		//默认隐藏头部
		mHead.setVisibility(View.GONE);
		// With no URL the header stays hidden, as set just above.
		if (HelpTools.isStrEmpty(mUrlStr)) {
			return;
		}
		Uri uri = Uri.parse(mUrlStr);
		if (uri != null) {
			String host = uri.getHost();
			String show = uri.getQueryParameter("shownav");
			//host为空或以192/dev开头或包含7mtt.cn的链接
			if (host == null || host.startsWith("192") || host.startsWith("dev") || host.contains("7mtt.cn")) {
				//URL链接中包含shownav=1则显示头部   否则隐藏头部
				if (show != null && show.equalsIgnoreCase("1")) {
					mHead.setVisibility(View.VISIBLE);
				}
			}else{
				//其它链接默认显示头部
				mHead.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 自有域名：showHead认作自有的以192/dev开头或包含7mtt.cn的域名，或qmtt.server指向的服务器（测试中为服务器替身）
	 */
	private boolean isOwnHost(String url) {
		if (HelpTools.isStrEmpty(url)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String server = System.getProperty("qmtt.server");
		// The host of the URL held in the qmtt.server system property also counts as own. Because
		// && binds tighter than ||, that comparison only runs when the property is set.
		return host != null && (host.startsWith("192") || host.startsWith("dev") || host.contains("7mtt.cn")
				|| server != null && host.equals(Uri.parse(server).getHost()));
	}

	/**
	 * 自定义的WebChromeClient客户端设置监听事件
	 */
	private class QMTTWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mHead.setTitleText(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is hidden. Any lower value re-shows it and sets the bar's progress to
			// that value.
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

	/**
	 * 自定义的WebViewClient客户端设置监听事件
	 */
	private class QMTTWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if (uri.getScheme().equalsIgnoreCase("qmtt")) {
				// 只执行自有域名页面里的app链接
				if (isOwnHost(view.getUrl())) {
					Intent intent = new Intent();
					intent.setData(uri);
					new QTMainCtrl().doBrowserAction(QTWebViewActivity.this, intent);
				}
			} else {
				view.loadUrl(url);
			}
			// Returning true after calling loadUrl keeps every non-qmtt navigation inside this
			// WebView.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page so that each newly loaded page is told the current
			// song state.
			mJsBridge.executeJSSongId();
		}
	}

	/**
	 * 广播接收类
	 */
	private class PlayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A web record broadcast is reported to the page as a successful upload, and a native
			// record broadcast as a failed one.
			if (action.equals("broadcast_new_web_record")) {
				mJsBridge.uploadAudioSuccess();//调用JS的方法，通知web端
			} else if (action.equals("broadcast_new_native_record")) {
				mJsBridge.uploadAudioFail();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header animation is resynced on each resume, since playback may have changed while
		// the activity was in the background.
		if (MusicUtils.isPlaying()) {
			mHead.startDisplayAnimation();
		} else {
			mHead.stopDisplayAnimation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
		mManager.unregisterReceiver(mPlayReceiver);
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first and only leaves the activity once there is no
		// earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onMusicPlay(QTSong data) {
		super.onMusicPlay(data);
		// Play and pause both push the current song state to the page through the same bridge
		// call.
		mJsBridge.executeJSSongId();
	}

	@Override
	protected void onMusicPause(QTSong data) {
		super.onMusicPause(data);
		mJsBridge.executeJSSongId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results always go to UMShareAPI. The listener only receives results whose
		// resultCode is non-zero, so a canceled result (0) is not passed on.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode != 0 && onResultListener != null){
			onResultListener.onActivityResultListener(requestCode, resultCode, data);
		}
	}

	/**
	 * Lets code outside this activity receive activity results that pages started through this
	 * screen.
	 */
	public interface WebViewResultListener{
		void onActivityResultListener(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Only one listener is held. Each call replaces the previous one, and passing null stops
	 * delivery.
	 */
	public void setOnResultListener(WebViewResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}
}
