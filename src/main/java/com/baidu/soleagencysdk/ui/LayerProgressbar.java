package com.baidu.soleagencysdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * progress bar with custom LayerDrawable as its background
 * which defined by an xml
 *
 */
@SuppressLint("UseSparseArrays")
public class LayerProgressbar extends RelativeLayout {

	/**
	 * Upper bound of every progress value; it matches the 0..10000 range of Drawable levels.
	 */
	public static final int FULL_PROGRESS = 10000;

	protected LayerDrawable mLayerDrawable = null;

	/**
	 *record progress information
	 *
	 */
	private class ProgressBarInfo {
		//progress bar id, the layer id inside the LayerDrawable
		public int mId;

		//drawable to display this progress bar (changing its 'Level')
		public Drawable mDrawable = null;

		//current progress of this progress bar
		public int mCurrentProgress = 0;

		//progress of this progress bar after graduate changing
		public int mTargetProgress = 0;
	}

	/**
	 * Keyed by layer id. Only ids whose layer exists in the LayerDrawable are ever stored here.
	 */
	private HashMap<Integer, ProgressBarInfo> mProgressBars
			= new HashMap<Integer, ProgressBarInfo>();

	/**
	 * listener used to notify caller some progress event
	 */
	public interface ProgressChangeListener {
		void onProgressChange(int progressId);
	}

	public ProgressChangeListener mListener = null;

	public LayerProgressbar(Context context) {
		this(context, null);
	}

	public LayerProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	/**
	 * The LayerDrawable is taken once, from the background set at inflation. A background set
	 * later is not picked up.
	 */
	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs) {
		// Skips setup in the layout editor, so no layers are tracked there.
		if (isInEditMode()) {
			return;
		}

		//close hardware-acceleration of current view
		//we want to use Drawable.setLevel method
		//which is not supporting hardware
		//only used when SDK >= HONEYCOMB
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		//get LayerDrawable
		Drawable drawable = getBackground();
		if (drawable instanceof LayerDrawable) {
			mLayerDrawable = (LayerDrawable) drawable;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//finishing graduate progress by using draw request
		for (Map.Entry<Integer, ProgressBarInfo> entry : mProgressBars.entrySet()) {
			//only handle valid progress bar
			if (entry.getValue().mDrawable == null) {
				continue;
			}

			//before state
			int currentProgress = handleOverRange(entry.getValue().mCurrentProgress);
			int targetProgress = handleOverRange(entry.getValue().mTargetProgress);
			// Moves one step toward the target per draw pass and never overshoots it.
			if (currentProgress < targetProgress) {

				// Worked numbers: current 0, target 5000 gives (1000-5000+0)/100 = -40, capped by
				// min to -40, then max(2,-40) = 2, so the step is 2500 (half the gap).
				int stepCount = (1000 - targetProgress + currentProgress) / 100;
				// Example: current 9000, target 9500 gives min((10000-9500)/1000 = 0, 5) = 0, then
				// max(2,0) = 2, so the step is 250.
				stepCount = Math.min((FULL_PROGRESS - targetProgress) / 1000, stepCount);
				int step = (targetProgress - currentProgress) / Math.max(2, stepCount);

				// Once the gap is smaller than the divisor, integer division yields 0; snapping to
				// the target ends the animation.
				if (step == 0) {
					currentProgress = targetProgress;
				} else {
					currentProgress += step;
				}
				entry.getValue().mCurrentProgress = currentProgress;
				entry.getValue().mDrawable.setLevel(currentProgress);

				//notify listener
				if (mListener != null) {
					mListener.onProgressChange(entry.getValue().mId);
				}
			}
		}
	}

	/**
	 * set specific progressbar's current progress immediately
	 */
	public void setProgressImmediatelyById(int progressKey, int progress) {
		// Unknown layer ids return null, so the call is ignored.
		ProgressBarInfo proBarInfo = getProgressBarInfo(progressKey);
		if (null != proBarInfo) {
			progress = handleOverRange(progress);
			proBarInfo.mCurrentProgress = progress;
			proBarInfo.mTargetProgress = progress;
			proBarInfo.mDrawable.setLevel(progress);
		}
	}

	/**
	 * get progressbar's current progress represented in an ID
	 */
	public int getProgressById(int progressKey) {
		ProgressBarInfo proBarInfo = getProgressBarInfo(progressKey);
		if (null != proBarInfo) {
			return proBarInfo.mCurrentProgress;
		} else {
			// Also returned for ids with no matching layer, so 0 cannot tell "missing" from
			// "empty".
			return 0;
		}
	}

	/**
	 * set specific progressbar's target progress, which will change its current progress
	 * gradually
	 */
	public void setProgressGradualById(int progressKey, int progress) {
		ProgressBarInfo proBarInfo = getProgressBarInfo(progressKey);
		if (null != proBarInfo) {
			progress = handleOverRange(progress);
			// A lower target is ignored unless the bar was aimed at full. In that case it restarts
			// from 0 rather than animating backwards.
			if (progress < proBarInfo.mTargetProgress) {
				if (proBarInfo.mTargetProgress != FULL_PROGRESS) {
					return;
				}
				proBarInfo.mCurrentProgress = 0;
			}

			proBarInfo.mTargetProgress = progress;

			// Starts the stepping done in onDraw.
			invalidate();
		}
	}

	/**
	 * set progress change listener
	 */
	public void setProgressListener(ProgressChangeListener listener) {
		mListener = listener;
	}

	/**
	 * get ProgressBarInfo reference
	 */
	private ProgressBarInfo getProgressBarInfo(int progressKey) {
		// Lazily registers a layer on first use. A failed lookup is not cached, so it is retried
		// on each call.
		ProgressBarInfo res = mProgressBars.get(progressKey);
		if (res != null) {
			return res;
		}

		ProgressBarInfo proBarInfo = new ProgressBarInfo();
		if (null != mLayerDrawable) {

			proBarInfo.mDrawable =
					mLayerDrawable.findDrawableByLayerId(progressKey);
			if (null != proBarInfo.mDrawable) {
				//record
				proBarInfo.mId = progressKey;
				proBarInfo.mCurrentProgress = 0;
				proBarInfo.mTargetProgress = 0;
				mProgressBars.put(progressKey, proBarInfo);

				return proBarInfo;
			}

		}

		return null;
	}

	/**
	 * handle progress in case of beyond range
	 */
	private int handleOverRange(int progress) {
		int res = progress;
		if (progress < 0) {
			res = 0;
		}
		// Both bounds are checked on the original value, so the result always lies in
		// 0..FULL_PROGRESS.
		if (progress > FULL_PROGRESS) {
			res = FULL_PROGRESS;
		}
		return res;
	}
}
