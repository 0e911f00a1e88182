package com.welvilio.agent.android.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MenuItem;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.ActionType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest user actions as readable lines, e.g.
 * "1200ms Clicked view=btn_play(Button) target=com.app.PlayListener activity=com.app.MainActivity
 * user=true", at most MAX_ACTIONS of them, for a crash report.
 */
public class ActionRecorder {

	public static final int MAX_ACTIONS = 50;

	private static final ActionRecorder sInstance = new ActionRecorder();

	private final LinkedList<String> actions = new LinkedList<String>();

	public static ActionRecorder getInstance() {
		return sInstance;
	}

	/** Class name of the listener that handled the action, "" without one. */
	public String getTargetName(Object target) {
		return target == null ? "" : target.getClass().getName();
	}

	/** The view showing the menu item in the activity (by the item's id), or null. */
	public View findMenuItemView(Object item, Activity activity) {
		if (!(item instanceof MenuItem) || activity == null) {
			return null;
		}
		int id = ((MenuItem) item).getItemId();
		return id == 0 ? null : activity.findViewById(id);
	}

	public void recordAction(ActionType type, View view, boolean userAction, String targetName,
			Activity activity, long time, String extra) {
		StringBuilder line = new StringBuilder();
		line.append(time).append("ms ").append(type);
		if (view != null) {
			line.append(" view=").append(viewName(view)).append('(').append(view.getClass().getSimpleName()).append(')');
		}
		if (targetName != null && targetName.length() > 0) {
			line.append(" target=").append(targetName);
		}
		if (activity != null) {
			line.append(" activity=").append(activity.getClass().getName());
		}
		line.append(" user=").append(userAction);
		if (extra != null) {
			line.append(' ').append(extra);
		}
		synchronized (actions) {
			actions.add(line.toString());
			while (actions.size() > MAX_ACTIONS) {
				actions.removeFirst();
			}
		}
	}

	public List<String> getActions() {
		synchronized (actions) {
			return new ArrayList<String>(actions);
		}
	}

	private static String viewName(View view) {
		int id = view.getId();
		if (id == View.NO_ID) {
			return "no_id";
		}
		try {
			return view.getResources().getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return "0x" + Integer.toHexString(id);
		}
	}
}
