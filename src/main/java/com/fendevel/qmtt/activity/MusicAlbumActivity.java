/*
 * Lists the albums of one category, fetched over HTTP, under a title, type and id taken from the
 * intent extras. init reads the extras, wires the header and tip animations, then either shows the
 * loading view's network-unreachable state or starts the request. The success callback parses the
 * JSON, binds an adapter over the album list and hides the loading view. Tapping an album opens
 * AlbumDetailsActivity with that Album; the header's playing icon opens DisplayActivity or slides
 * in a tip when the play list is empty.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.gardevia.android.Gardevia;
import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.AlbumSearchResultAdapter;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.AlbumEntity;
import com.fendevel.qmtt.entity.ResponseObject;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.response.GSonHelper;
import com.fendevel.qmtt.help.Tools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.view.HeadView;
import com.fendevel.qmtt.view.LoadingView;

import java.util.List;

/**
 * @ClassName: MusicAlbumActivity
 * @Description: 资源专辑列表
 */
public class MusicAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Animation.AnimationListener {

	private ListView mStoryKingListView;
	private AlbumSearchResultAdapter mStoryKingDataAdapter;
	private HeadView mStoryHead;
	/**
	 * Both ids stay 0 until init reads them from the extras.
	 */
	private int mAlbumType = 0;
	private int mAlbumId = 0;
	private String mHeadText;
	private LoadingView mLoadingView;
	/**
	 * Last parsed response; mAlbumList comes from it and is the same list the adapter shows, so
	 * list positions index it directly.
	 */
	private ResponseObject<AlbumEntity> mAlbumResponse;
	private List<Album> mAlbumList;
	/**
	 * The only flag setCheckDisplayStateLayout handles.
	 */
	private final int DISPLAY_NOFILE = 1;
	private LinearLayout mAnimLayout;
	private TextView mAnimText;
	private Animation mInAnim;
	private Animation mOutAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_king);

		// When the base class reports a forced close, init is skipped, so no views are wired and
		// no request is sent.
		if (super.checkIsForceClose()) {

			this.finish();

		} else {

			init();

		}
	}

	private void init() {

		// Assumes extras are present; getExtras returns null without them and the calls below
		// would then throw.
		Bundle bundle = getIntent().getExtras();

		mHeadText = bundle.getString("music_album");
		// Bundle.getInt yields 0 for a missing key.
		mAlbumType = bundle.getInt("music_album_type");
		mAlbumId = bundle.getInt("music_album_type_id");

		mStoryKingListView = (ListView) findViewById(R.id.story_king_list_albums);
		mAnimLayout = (LinearLayout) findViewById(R.id.music_album_state_layout);
		mAnimText = (TextView) findViewById(R.id.music_album_state);

		// The in animation reports to this activity, whose listener callbacks do nothing.
		mInAnim = AnimationUtils.loadAnimation(MusicAlbumActivity.this, R.anim.test_tips_in);
		mInAnim.setAnimationListener(this);
		mOutAnim = AnimationUtils.loadAnimation(MusicAlbumActivity.this, R.anim.test_tips_out);
		// Delays the out animation by 500 ms once it is started.
		mOutAnim.setStartOffset(500);

		mStoryHead = (HeadView) findViewById(R.id.story_king_head);
		mStoryHead.setTitleText(mHeadText);
		mStoryHead.setLeftIconListener(this);
		mStoryHead.setRightIconListener(this);

		mLoadingView = (LoadingView) findViewById(R.id.story_king_loading_view);

		// Offline, the loading view stays up in its unreachable state and no request is made.
		if (!Tools.isConnected(this)) {
			mLoadingView.setNetworkUnreachable(true);
			mLoadingView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			// Passes type then id; HttpUtils.getAlbums takes id first, then type.
			getAlbums(mAlbumType, mAlbumId);
		}

	}

	private void setData() {

		// A new adapter is built on each call, over the current mAlbumList.
		mStoryKingDataAdapter = new AlbumSearchResultAdapter(this, mAlbumList);
		mStoryKingListView.setAdapter(mStoryKingDataAdapter);
		mStoryKingListView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:

			this.finish();

			break;

		case R.id.head_displaying:

			// With an empty play list the no-file tip is shown and DisplayActivity is not opened.
			if (QMTTApplication.mServiceManager.getMusicList() == null || QMTTApplication.mServiceManager.getMusicList().size() == 0) {
				setCheckDisplayStateLayout(DISPLAY_NOFILE);
				break;
			}

			Intent intent = new Intent(MusicAlbumActivity.this, DisplayActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 显示播放状态提示
	 * 
	 * @Title: setCheckDisplayStateLayout
	 * @return void
	 */
	private void setCheckDisplayStateLayout(int flag) {

		// For any flag other than DISPLAY_NOFILE these stay null and 0, so the tip would show no
		// text, no icon and a color value of 0.
		Drawable create_fail_img = null;
		String text = null;
		int textColor = 0;

		switch (flag) {

		case DISPLAY_NOFILE:
			create_fail_img = getResources().getDrawable(R.drawable.create_playlist_failure);
			text = getResources().getString(R.string.baby_space_display_nofile);
			textColor = getResources().getColor(R.color.create_playlist_failure_bg);
			break;
		}

		mAnimText.setText(text);
		mAnimLayout.setBackgroundColor(textColor);
		mAnimText.setCompoundDrawablesWithIntrinsicBounds(create_fail_img, null, null, null);
		// Only the in animation is started here.
		mAnimLayout.startAnimation(mInAnim);
		mAnimLayout.invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Gardevia.onResume(this);
		// Rechecked on every resume so the header animation matches playback changed in other
		// screens.
		if (QMTTApplication.mServiceManager.getPlayState() == Constant.MPS_PLAYING) {
			mStoryHead.startDisplayAnimation();
		} else {
			mStoryHead.stopDisplayAnimation();
		}

		if (Tools.checkIsXiaomiNote())
			return;

		if (Tools.getShadowShown(this, Constant.SHADOW_DISPLAYING_NEED_TAG) && !Tools.getShadowShown(this, Constant.SHADOW_DISPLAYING_TAG)) {
			Intent intent = new Intent(this, ShadowActivity.class);
			Bundle b = new Bundle();
			b.putInt(Constant.ACTION_SHADOW_FLAG, Constant.SHADOW_DISPLAYING);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Gardevia.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, AlbumDetailsActivity.class);
		Bundle bundle = new Bundle();
		// Position maps straight to mAlbumList because the adapter was built from that same list.
		bundle.putParcelable("album_details", mAlbumList.get(position));
		intent.putExtras(bundle);
		startActivity(intent);

	}

	private void getAlbums(int albumType, int albumId) {
		HttpUtils.getAlbums(albumId, albumType, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				mLoadingView.setNetworkUnreachable(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				// State 1 marks success; any other state, or a null album list, leaves the list
				// without an adapter while the loading view is still hidden.
				mAlbumResponse = GSonHelper.json2AlbumEntity(arg0);

				if (mAlbumResponse.getState() == 1) {
					mAlbumList = mAlbumResponse.getData().getAlbumList();
					if (mAlbumList != null) {
						setData();
					}
				}

				// Hidden only on success; after a failure the loading view shows the network error.
				mLoadingView.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Empty callbacks required by Animation.AnimationListener.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}
}
