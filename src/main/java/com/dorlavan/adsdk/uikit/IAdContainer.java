package com.dorlavan.adsdk.uikit;

import android.app.Activity;
import android.os.Bundle;

/**
 * Content of an ADActivity: the activity hands its life cycle to the container, which builds the
 * screen in onCreate.
 */
public interface IAdContainer {

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onResume();

    void onPause();

    void onDestroy();

    /** True lets the back key close the screen. */
    boolean onBackPressed();

    /** Closes the screen; every close of an ADActivity passes here. */
    void finish();

    /**
     * Container that keeps its activity and closes it on finish; subclasses override what they
     * need and call super.
     */
    class SimpleAdContainer implements IAdContainer {

        private Activity mHostActivity;

        public Activity getActivity() {
            return mHostActivity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState, Activity activity) {
            mHostActivity = activity;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
            mHostActivity = null;
        }

        @Override
        public boolean onBackPressed() {
            return true;
        }

        @Override
        public void finish() {
            Activity activity = mHostActivity;
            if (activity instanceof ADActivity) {
                ((ADActivity) activity).finishActivity();
            } else if (activity != null) {
                activity.finish();
            }
        }
    }
}
