/*
 * Shows a chain of full-screen guide overlays. The intent's flag extra picks the first one, and
 * each tap saves that overlay as shown through HelpTools, moves mShadowFlag to the next step and
 * calls checkShadowImage to swap the content layout, or finishes when the chain ends. The chain
 * forks on screen width and, on the baby-space path, on whether other guides are needed but not
 * yet shown. A static listener, set beforehand, hears scroll requests so the screen underneath can
 * bring the part being pointed at into view.
 */
package com.fendevel.qmtt.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.interfaces.IOnShadowShownListener;
import com.fendevel.qmtt.view.BabySpaceFavouriteShadow;
import com.fendevel.qmtt.view.BabyspaceCreateTypeShadow;
import com.fendevel.qmtt.view.BabyspaceTypeShadowView;
import com.fendevel.qmtt.view.DisplayingShadow;
import com.fendevel.qmtt.view.MainActivityShadowView;
import com.fendevel.qmtt.view.RadioListShadowView;
import com.fendevel.qmtt.view.StoreContentTypeShadowView;

public class ShadowActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mShadowImage;

	/**
	 * Current step, one of the Constant SHADOW_ values read from the intent; each tap moves it on.
	 */
	private int mShadowFlag = 0;

	private LinearLayout mContentLayout;

	/**
	 * Reused across the three main-tab steps, so the same overlay view is reconfigured instead of
	 * rebuilt; other steps replace the layout's content.
	 */
	private MainActivityShadowView mMainShadow;

	/**
	 * Static, so it can be set before the activity starts and stays set across instances until
	 * replaced; every use checks it for null.
	 */
	private static IOnShadowShownListener mShadowListener;

	private WindowManager mWindowManager;

	private int mScreenWidth;

	/**
	 * Read from the displaying_view_baby_space extra. Only when it is true can the create-type and
	 * displaying steps go on to the displaying or favourite guides.
	 */
	private boolean isFromBabySpaceContent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shadow);
		init();
	}

	private void init() {
		// Without extras there is no step to show, so the screen closes at once.
		if (getIntent() != null && getIntent().getExtras() != null) {
			mShadowFlag = getIntent().getExtras().getInt(
					Constant.ACTION_SHADOW_FLAG);
			isFromBabySpaceContent = getIntent().getExtras().getBoolean("displaying_view_baby_space");
			mWindowManager = ((WindowManager) getSystemService("window"));
			// Width in pixels, compared in onClick against Constant.SCREEN_WIDTH_720 to decide
			// whether the store-type step follows the store list.
			mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();

			mShadowImage = (ImageView) findViewById(R.id.shadow_image);
			mShadowImage.setOnClickListener(this);
			mContentLayout = (LinearLayout) findViewById(R.id.shadow_content_layout);
			mMainShadow = new MainActivityShadowView(ShadowActivity.this);
			checkShadowImage();
		} else
			finish();
	}

	public static void setShadowListener(IOnShadowShownListener listener) {
		mShadowListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Acts on the step being left, not the next one. For example, a tap on
		// SHADOW_MAIN_STORE_CONTENT_TAB records its tag, sets SHADOW_MAIN_BABY_SPACE_TAB and
		// redraws; the next taps move on to the online radio tab and then the store list.
		switch (mShadowFlag) {
		case Constant.SHADOW_MAIN_BABY_SPACE_TAB:
			HelpTools.saveShadowShown(this, Constant.SHADOW_MAIN_BABY_SPACE_TAB_TAG, true);
			mShadowFlag = Constant.SHADOW_MAIN_ONLINE_RADIO_TAB;
			checkShadowImage();
			break;
		case Constant.SHADOW_MAIN_STORE_CONTENT_TAB:
			HelpTools.saveShadowShown(this, Constant.SHADOW_MAIN_STORE_CONTENT_TAB_TAG, true);
			mShadowFlag = Constant.SHADOW_MAIN_BABY_SPACE_TAB;
			checkShadowImage();
			break;
		case Constant.SHADOW_MAIN_ONLINE_RADIO_TAB:
			HelpTools.saveShadowShown(this, Constant.SHADOW_MAIN_ONLINE_RADIO_TAB_TAG, true);
			mShadowFlag = Constant.SHADOW_STORE_CONTENT_STORE_LIST;
			checkShadowImage();
			break;
		case Constant.SHADOW_STORE_CONTENT_STORE_LIST:
			HelpTools.saveShadowShown(this, Constant.SHADOW_STORE_CONTENT_STORE_LIST_TAG, true);
			// Screens no wider than the 720 constant get one more step and a custom scroll
			// request; wider ones finish here.
			if(mScreenWidth <= Constant.SCREEN_WIDTH_720){
				mShadowFlag = Constant.SHADOW_STORE_CONTENT_TYPE;
				checkShadowImage();
				if(mShadowListener != null){
					mShadowListener.onShadowShown(Constant.SHADOW_NEED_SCROLL_CUSTOM);
				}
			}
			else{
				finish();
			}
			checkShadowImage();
			break;
		case Constant.SHADOW_STORE_CONTENT_TYPE:
			HelpTools.saveShadowShown(this, Constant.SHADOW_STORE_CONTENT_TYPE_TAG, true);
			finish();
			break;
		case Constant.SHADOW_ONLINE_RADIO_LIST:
			checkShadowImage();
			HelpTools.saveShadowShown(this, Constant.SHADOW_ONLINE_RADIO_LIST_TAG, true);
			finish();
			break;
		case Constant.SHADOW_BABY_SPACE_TYPE_LIST:
			HelpTools.saveShadowShown(this, Constant.SHADOW_BABY_SPACE_TYPE_LIST_TAG, true);
			mShadowFlag = Constant.SHADOW_BABY_SPACE_CREATE_TYPE;
			checkShadowImage();
			if(mShadowListener != null){
				mShadowListener.onShadowShown(Constant.SHADOW_NEED_SCROLL_BOTTOM);
			}
			break;
		case Constant.SHADOW_BABY_SPACE_CREATE_TYPE:
			HelpTools.saveShadowShown(this, Constant.SHADOW_BABY_SPACE_CREATE_TYPE_TAG, true);
			if(isFromBabySpaceContent){
				// A later guide is offered only if it is flagged as needed and not yet shown.
				// Displaying is checked before favourite, and break leaves the switch without
				// reaching finish.
				if(HelpTools.getShadowShown(this, Constant.SHADOW_DISPLAYING_NEED_TAG) && !HelpTools.getShadowShown(this, Constant.SHADOW_DISPLAYING_TAG)){
					mShadowFlag = Constant.SHADOW_DISPLAYING;
					checkShadowImage();
					break;
				}
				if(HelpTools.getShadowShown(this, Constant.SHADOW_FAVOURITE_NEED_TAG) && !HelpTools.getShadowShown(this, Constant.SHADOW_FAVOURITE_TAG)){
					mShadowFlag = Constant.SHADOW_FAVOURITE;
					checkShadowImage();
					if(mShadowListener != null){
						mShadowListener.onShadowShown(Constant.SHADOW_NEED_SCROLL_TOP);
					}
					break;
				}
			}
			finish();
			
			break;
		case Constant.SHADOW_FAVOURITE:
			HelpTools.saveShadowShown(this, Constant.SHADOW_FAVOURITE_TAG, true);
			finish();
			break;
		case Constant.SHADOW_DISPLAYING:
			HelpTools.saveShadowShown(this, Constant.SHADOW_DISPLAYING_TAG, true);
			if(isFromBabySpaceContent){
				if(HelpTools.getShadowShown(this, Constant.SHADOW_FAVOURITE_NEED_TAG) && !HelpTools.getShadowShown(this, Constant.SHADOW_FAVOURITE_TAG)){
					mShadowFlag = Constant.SHADOW_FAVOURITE;
					checkShadowImage();
					break;
				}
			}
			finish();
			break;
		case Constant.SHADOW_FIND_SIMILAR_FIRST:
			// The listener hears the first-step value itself, so the screen below can react before
			// the last overlay appears. Only the last step saves the tag, so a guide left at the
			// first step is not recorded.
			if(mShadowListener != null){
				mShadowListener.onShadowShown(Constant.SHADOW_FIND_SIMILAR_FIRST);
			}
			mShadowFlag = Constant.SHADOW_FIND_SIMILAR_LAST;
			checkShadowImage();
			break;
		case Constant.SHADOW_FIND_SIMILAR_LAST:
			mShadowFlag = Constant.SHADOW_FIND_SIMILAR_LAST;
			HelpTools.saveShadowShown(this, Constant.SHADOW_FIND_SIMILAR_TAG, true);
			finish();
			break;
		default:
			break;
		}
	}

	private void checkShadowImage() {
		// Rebuilds the overlay for mShadowFlag; an unknown value leaves the current content
		// untouched.
		switch (mShadowFlag) {
		case Constant.SHADOW_MAIN_BABY_SPACE_TAB:

			// Creates and adds the main overlay only when none exists; otherwise the existing
			// instance just gets new images and a new arrow side.
			if (mMainShadow == null) {
				mContentLayout.removeAllViews();
				mMainShadow = new MainActivityShadowView(ShadowActivity.this);
				mContentLayout.addView(mMainShadow);
			}
			mMainShadow.setShadowImage(R.drawable.main_shadow_babyspace,
					R.drawable.main_shadow_babyspace_arrow,
					R.drawable.main_shadow_babyspace_tip_image);
			mMainShadow.setArrowLocation(MainActivityShadowView.ARROW_LOCATION_LEFT);
			mMainShadow.setOnClickListener(this);
			break;

		case Constant.SHADOW_MAIN_STORE_CONTENT_TAB:
			// This step always starts from a fresh main overlay and discards what the layout held.
			mContentLayout.removeAllViews();
			mMainShadow = new MainActivityShadowView(ShadowActivity.this);
			mMainShadow.setShadowImage(R.drawable.main_shadow_bottom_store,
					R.drawable.main_shadow_store_arrow,
					R.drawable.main_shadow_store_tip_image);
			mMainShadow.setArrowLocation(MainActivityShadowView.ARROW_LOCATION_CENTER);
			mMainShadow.setOnClickListener(this);
			mContentLayout.addView(mMainShadow);
			break;

		case Constant.SHADOW_MAIN_ONLINE_RADIO_TAB:
			if (mMainShadow == null) {
				mContentLayout.removeAllViews();
				mMainShadow = new MainActivityShadowView(ShadowActivity.this);
				mContentLayout.addView(mMainShadow);
			}
			mMainShadow.setShadowImage(R.drawable.main_shadow_bottom_radio,
					R.drawable.main_shadow_radio_arrow,
					R.drawable.main_shadow_radio_tip_image);
			mMainShadow.setArrowLocation(MainActivityShadowView.ARROW_LOCATION_RIGHT);
			mMainShadow.setOnClickListener(this);
			break;

		case Constant.SHADOW_STORE_CONTENT_STORE_LIST:
			mContentLayout.removeAllViews();
			
			View storeListShadow = LayoutInflater.from(this).inflate(R.layout.view_storelist_shadow, null);
			
			mContentLayout.addView(storeListShadow);
			break;

		case Constant.SHADOW_STORE_CONTENT_TYPE:
			mContentLayout.removeAllViews();
			StoreContentTypeShadowView shadow = new StoreContentTypeShadowView(ShadowActivity.this);
			mContentLayout.addView(shadow);
			break;
		case Constant.SHADOW_ONLINE_RADIO_LIST:
			mContentLayout.removeAllViews();
			mContentLayout.addView(new RadioListShadowView(ShadowActivity.this));
			break;
		case Constant.SHADOW_BABY_SPACE_TYPE_LIST:
			mContentLayout.removeAllViews();
			mContentLayout.addView(new BabyspaceTypeShadowView(ShadowActivity.this));
			break;
		case Constant.SHADOW_BABY_SPACE_CREATE_TYPE:
			mContentLayout.removeAllViews();
			mContentLayout.addView(new BabyspaceCreateTypeShadow(ShadowActivity.this));
			break;
		case Constant.SHADOW_FAVOURITE:
			mContentLayout.removeAllViews();
			mContentLayout.addView(new BabySpaceFavouriteShadow(ShadowActivity.this));
			break;
		case Constant.SHADOW_DISPLAYING:
			mContentLayout.removeAllViews();
			mContentLayout.addView(new DisplayingShadow(ShadowActivity.this));
			break;
		case Constant.SHADOW_FIND_SIMILAR_FIRST:
			mContentLayout.removeAllViews();
			mContentLayout.addView(createImageView(R.drawable.shadow_similar_song_first));
			break;
		case Constant.SHADOW_FIND_SIMILAR_LAST:
			mContentLayout.removeAllViews();
			mContentLayout.addView(createImageView(R.drawable.shadow_similar_song_last));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a view that fills its parent and stretches the image both ways with FIT_XY, for the
	 * two find-similar steps.
	 */
	private ImageView createImageView(int resId){
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(resId);
		return imageView;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// leaving the screen advances the current shadow like a tap
		if (mShadowImage != null) {
			mShadowImage.performClick();
		}
	}
}
