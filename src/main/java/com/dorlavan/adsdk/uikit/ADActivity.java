package com.dorlavan.adsdk.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * Full-screen host of an ad screen (splash, landing page). startAdActivity keeps the container
 * under a key passed in the intent; the activity takes it in onCreate and hands its life cycle to
 * it. Any finish() of the activity goes through the container's finish().
 */
public class ADActivity extends Activity {

    private static final String EXTRA_CONTAINER = "com.dorlavan.adsdk.container";
    private static final SparseArray<IAdContainer> sContainers = new SparseArray<IAdContainer>();
    private static int sNextKey = 1;

    private IAdContainer mContainer;
    private boolean mFinishing = false;

    public static void startAdActivity(Context context, IAdContainer container) {
        if (context == null || container == null) {
            return;
        }
        int key;
        synchronized (sContainers) {
            key = sNextKey++;
            sContainers.put(key, container);
        }
        Intent intent = new Intent(context, ADActivity.class);
        intent.putExtra(EXTRA_CONTAINER, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int key = getIntent().getIntExtra(EXTRA_CONTAINER, 0);
        synchronized (sContainers) {
            mContainer = sContainers.get(key);
            sContainers.remove(key);
        }
        if (mContainer == null) {
            // started again by the system after the process died: nothing to show
            finishActivity();
            return;
        }
        mContainer.onCreate(savedInstanceState, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mContainer != null) {
            mContainer.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (mContainer != null) {
            mContainer.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mContainer != null) {
            mContainer.onDestroy();
            mContainer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mContainer == null || mContainer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if (mContainer != null && !mFinishing) {
            mFinishing = true;
            mContainer.finish();
            if (!isFinishing()) {
                finishActivity();
            }
        } else {
            finishActivity();
        }
    }

    /** Closes the activity without asking the container again. */
    void finishActivity() {
        mFinishing = true;
        super.finish();
    }
}
