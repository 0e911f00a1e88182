package com.welvilio.agent.android.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the activity in the foreground (the one resumed last) through the application's life
 * cycle callbacks; held weakly so a closed activity can be collected.
 */
public class ActivityHolder {

	private static WeakReference<Activity> sCurrent = new WeakReference<Activity>(null);

	private static final Application.ActivityLifecycleCallbacks sCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			setCurrentActivity(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			setCurrentActivity(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (getCurrentActivity() == activity) {
				setCurrentActivity(null);
			}
		}
	};

	public static void register(Application application) {
		application.registerActivityLifecycleCallbacks(sCallbacks);
	}

	public static Activity getCurrentActivity() {
		return sCurrent.get();
	}

	public static void setCurrentActivity(Activity activity) {
		sCurrent = new WeakReference<Activity>(activity);
	}
}
