/*
 * Shows one of three update dialogs, picked by the integer flag in the launching intent's extras:
 * 0 offers a new version with its log, 1 asks to continue a download, and 2 says the app is
 * already current. onCreate reads only the flag, and onStart reads the rest of that flag's extras,
 * sets the matching layout by resource name and routes the buttons to onClick. Starting marks a
 * notice as showing and an update as running, and stopping clears only the showing mark. Cancel
 * and acknowledge buttons clear the running mark, while the submit buttons for flags 0 and 1 start
 * a DownloadTask instead.
 */
package com.gardevia.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class UpdateNotifyActivity extends Activity implements
		View.OnClickListener {

	/**
	 * onStart reads from this, so it must be filled in onCreate first.
	 */
	private Bundle 		extras 		  = null;
	/**
	 * Only 0, 1 and 2 match a case in onStart, and any other value sets no layout.
	 */
	private int 		dialogFlag;   
	private String 		downloadUrl;
	private String 		localPath;
	
	private int 		newVersionCode;
	private String 		newVersionName;
	private String 		updateLog;
	private int 		displayStyle; // 0 means plain text; otherwise html
	/**
	 * DownloadTask receives true only when this equals 1, and false for every other value.
	 */
	private int 		patchFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		extras = new Bundle();
		extras = getIntent().getExtras();
		// Bundle.getInt gives 0 for an absent key, so a missing flag shows the new-version dialog.
		dialogFlag = extras.getInt("flag");
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// the back key is swallowed so the dialog can only be closed by its buttons
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Both marks are set again on every start, including a return from the background, so they
		// stay true while the dialog is visible.
		UpdateStateManager.setNotifyShowing(true);		
		UpdateStateManager.setUpdating(true);
		
		TextView 	tvTitleInfo  = null;
		TextView 	tvPromptInfo = null;  
		WebView 	webView 	 = null;
		Button 		tvCancel 	 = null;
		Button 		tvSubmit 	 = null;
					
		// Extras are read again on each start, and each view lookup is null-checked because a
		// layout may lack that id.
		switch(dialogFlag)
		{
		case 0:
			newVersionCode = extras.getInt("vercode");
			newVersionName = extras.getString("vername");
			downloadUrl    = extras.getString("url");			
			updateLog      = extras.getString("log");
			displayStyle   = extras.getInt("style");
			patchFlag      = extras.getInt("patch");
			setContentView(ResourceUtil.getIdentifier(this, "layout", "gardevia_download_dialog0"));
			
			tvTitleInfo = (TextView)findViewById(ResourceUtil.getIdentifier(this, "id", "tvTitleInfo0"));
			if(tvTitleInfo != null)
			{
				// The resolved string is a format pattern whose placeholder takes the version
				// name.
				tvTitleInfo.setText(String.format(StringResolver.getString(this, "gardevia_update_new_version"), newVersionName));
			}
			
			tvPromptInfo = (TextView)findViewById(ResourceUtil.getIdentifier(this, "id", "tvPromptInfo0"));
			webView = (WebView)findViewById(ResourceUtil.getIdentifier(this, "id", "webView"));
			// The log area is filled only when both views exist and the log is non-empty, and
			// otherwise both keep the layout's own visibility.
			if(tvPromptInfo!=null && webView!=null && updateLog!=null && updateLog.length()>0)
			{
				// Style 0 shows the log as scrollable plain text, and any other value renders it
				// as HTML in the WebView.
				if(displayStyle == 0)
				{
					tvPromptInfo.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					tvPromptInfo.setText(updateLog);
					ScrollingMovementMethod motion = (ScrollingMovementMethod) ScrollingMovementMethod.getInstance();
					tvPromptInfo.setMovementMethod(motion);
				}
				else
				{
					tvPromptInfo.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					webView.getSettings().setDefaultTextEncodingName("utf-8");
					String data = updateLog;
					try
					{
						// The log is loaded as an HTML string under an about:blank base, and an
						// exception is only printed, so the dialog still opens.
						webView.loadDataWithBaseURL("about:blank", data,"text/html", "utf-8", "");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			tvCancel = (Button)findViewById(ResourceUtil.getIdentifier(this, "id", "tvCancel0"));
			tvSubmit = (Button)findViewById(ResourceUtil.getIdentifier(this, "id", "tvSubmit0"));
			if(tvCancel != null)
			{
				tvCancel.setOnClickListener(this);
			}
			if(tvSubmit != null)
			{
				tvSubmit.setOnClickListener(this);
			}
			break;
		case 1:
			downloadUrl = extras.getString("url");
			localPath   = extras.getString("lpath");
			setContentView(ResourceUtil.getIdentifier(this, "layout", "gardevia_download_dialog1"));
			
			tvTitleInfo = (TextView)findViewById(ResourceUtil.getIdentifier(this, "id", "tvTitleInfo1"));
			if(tvTitleInfo != null)
			{
				tvTitleInfo.setText(StringResolver.getString(this, "gardevia_update_continue_hint"));
			}
			
			tvPromptInfo = (TextView)findViewById(ResourceUtil.getIdentifier(this, "id", "tvPromptInfo1"));
			if(tvPromptInfo!=null)
			{
				// Off Wi-Fi a scrollable warning is shown, and on Wi-Fi the prompt is emptied and
				// hidden.
				if(!ResourceUtil.isWifi(ResourceUtil.getNetworkType(this)))
				{
					tvPromptInfo.setVisibility(View.VISIBLE);
					tvPromptInfo.setText(StringResolver.getString(this, "gardevia_nowifi_dialog_title"));
					ScrollingMovementMethod motion = (ScrollingMovementMethod) ScrollingMovementMethod.getInstance();
					tvPromptInfo.setMovementMethod(motion);
				}
				else
				{
					tvPromptInfo.setText("");
					tvPromptInfo.setVisibility(View.GONE);
				}
			}
			
			tvCancel = (Button)findViewById(ResourceUtil.getIdentifier(this, "id", "tvCancel1"));
			tvSubmit = (Button)findViewById(ResourceUtil.getIdentifier(this, "id", "tvSubmit1"));
			if(tvCancel != null)
			{
				tvCancel.setOnClickListener(this);
			}
			if(tvSubmit != null)
			{
				tvSubmit.setOnClickListener(this);
			}
			break;
		case 2:
			// This dialog wires only a submit button and has no cancel action.
			setContentView(ResourceUtil.getIdentifier(this, "layout", "gardevia_download_dialog2"));
			
			tvPromptInfo = (TextView)findViewById(ResourceUtil.getIdentifier(this, "id", "tvPromptInfo2"));
			if(tvPromptInfo != null)
			{
				tvPromptInfo.setText(StringResolver.getString(this, "gardevia_already_latest"));
				ScrollingMovementMethod motion = (ScrollingMovementMethod) ScrollingMovementMethod.getInstance();
				tvPromptInfo.setMovementMethod(motion);
			}
			tvSubmit = (Button)findViewById(ResourceUtil.getIdentifier(this, "id", "tvSubmit2"));
			if(tvSubmit != null)
			{
				tvSubmit.setOnClickListener(this);
			}
			break;
		}
		
		
		
	}
	
	@Override
	protected void onStop() {
		// The updating mark is left as it is here, because only the cancel and acknowledge buttons
		// clear it.
		UpdateStateManager.setNotifyShowing(false);
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Timestamps taken on resume and pause bracket each period this screen is in the
		// foreground.
		UsageTimer.resume(System.currentTimeMillis());
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		UsageTimer.pause(System.currentTimeMillis());
	}
	

	@Override
	public void onClick(View arg0) {
		// Each branch resolves a button id by name, the same way onStart looked the buttons up.
		if(arg0.getId() == (ResourceUtil.getIdentifier(this, "id", "tvCancel0")))
		{
			UpdateStateManager.setUpdating(false);
			finish();
		}
		else if(arg0.getId() == (ResourceUtil.getIdentifier(this, "id", "tvSubmit0")))
		{
			/**
			 * start downloading the new version.
			 */
			new DownloadTask(this, newVersionCode, (patchFlag==1)?true:false, downloadUrl).execute();	
			// The updating mark is left set, so the update still counts as running after the
			// dialog closes.
			finish();
		}
		else if(arg0.getId() == (ResourceUtil.getIdentifier(this, "id", "tvCancel1")))
		{
			UpdateStateManager.setUpdating(false);
			finish();
		}
		else if(arg0.getId() == (ResourceUtil.getIdentifier(this, "id", "tvSubmit1")))
		{
			/**
			 * continue the interrupted download.
			 */
			new DownloadTask(this).execute();
			// Unlike the new-version path, no version, patch flag or URL is passed to the task
			// here.
			finish();
		}
		else if(arg0.getId() == (ResourceUtil.getIdentifier(this, "id", "tvSubmit2")))
		{
			// Acknowledging the already-latest notice ends the update the same way a cancel does.
			UpdateStateManager.setUpdating(false);
			finish();
		}
		
	}

}
