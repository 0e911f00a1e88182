/*
 * Logs user actions (clicks, item clicks and selections, menu and options items, page changes) for
 * the crash trail by forwarding each one to ActionRecorder, and also keeps a list of
 * CrashTrailActionBean objects that callers fill and clear. Each handler first checks that the
 * agent has started and that crash trail is enabled. It then stamps the action with milliseconds
 * since agent start and builds a bean. It forwards the bean's fields, the target's name and the
 * current activity to the recorder. The bean list is not filled by the handlers; only
 * addCrashTrailActionBeans writes to it, under a static lock shared with clear.
 */
package com.welvilio.agent.android.harvest.crash;

import android.os.SystemClock;
import android.view.View;

import com.welvilio.agent.android.util.ActionRecorder;
import com.welvilio.agent.android.util.ActivityHolder;
import com.welvilio.core.Agent;
import com.welvilio.log.Logger;
import com.welvilio.log.LoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CrashTrail {
	private static Logger logger = LoggerFactory.getLogger();
	private static Agent agent=Agent.getInstance();
	/**
	 * Static, so one lock orders add and clear across every CrashTrail object, not only the shared
	 * one.
	 */
	private static Lock lock = new ReentrantLock();
	private static CrashTrail instance;
	/**
	 * Raw copy-on-write list: a reader iterating it sees a snapshot while add or clear run.
	 */
	private CopyOnWriteArrayList actionBeans;
	
	public CrashTrail(){
		actionBeans = new CopyOnWriteArrayList();
	}
	/**
	 * Builds the shared object lazily on the first call; the public constructor lets other objects
	 * with their own lists exist too.
	 */
	public static CrashTrail getInstance(){
		if (instance == null){
			instance = new CrashTrail();
		}
		return instance;
	}
	
	/**
	 * Null beans are dropped; the others are appended in call order.
	 */
	public void addCrashTrailActionBeans(CrashTrailActionBean actionBean){
		lock.lock();
		if (actionBean != null){
			actionBeans.add(actionBean);
		}
		lock.unlock();
	}
	
	public void clearCrashTrailActionBeanList(){
		lock.lock();
		// Clear is skipped when the list is already empty.
		if (actionBeans.size() > 0){
			actionBeans.clear();
		}
		lock.unlock();
	}
	
	/**
	 * Hands out the live list, not a copy, so later add and clear calls show through it.
	 */
	public List getCrashTrailActionBeanList(){
		return actionBeans;
	}
	
	public void onClickEventEnter(View v,Object target) {
		// Not started: an error is logged. Started but crash trail disabled: the handler returns
		// without logging.
		if (!agent.isStarted()) {
			logger.error("CrashTrail -- Agent not start");
			return;
		}
		if (Agent.getInstance().isCrashTrailEnabled()) {
			try {
				// Uptime minus agent start uptime, e.g. 15000 - 12000 = 3000 ms into the session.
				long actionTime =
						SystemClock.uptimeMillis() - Agent.getInstance().getStartUptime();
				// -1 fills the position slot, since a plain click has none.
				CrashTrailActionBean actionBean = new CrashTrailActionBean(actionTime,target, ActionType.Clicked, v, true, -1, null);
				ActionRecorder recorder = ActionRecorder.getInstance();
				String flag = recorder.getTargetName(actionBean.target);
				// The bean is only read here and never added to actionBeans.
				ActionRecorder.getInstance().recordAction(actionBean.type, actionBean.view, actionBean.userAction, flag, ActivityHolder.getCurrentActivity(), actionBean.time, actionBean.extra);
			} catch (Exception e) {
				logger.error(e.toString());
			}
		}
	}
	public void onItemClickEnter(View v, int position,Object target) {
		if (!agent.isStarted()) {
			logger.error("CrashTrail -- Agent not start");
			return;
		}
		if (Agent.getInstance().isCrashTrailEnabled()) {
					try {
						long actionTime =
								SystemClock.uptimeMillis() - Agent.getInstance().getStartUptime();
						// The list position goes into the bean next to the view, in place of the
						// -1 used for plain clicks.
						CrashTrailActionBean actionBean = new CrashTrailActionBean(actionTime,target, ActionType.ItemClicked, v, true, position, null);
						ActionRecorder recorder = ActionRecorder.getInstance();
						String flag = recorder.getTargetName(actionBean.target);
						ActionRecorder.getInstance().recordAction(actionBean.type, actionBean.view, actionBean.userAction, flag, ActivityHolder.getCurrentActivity(), actionBean.time, actionBean.extra);
					} catch (Exception e) {
						logger.error(e.toString());
					}
		}
	}
	public void onItemSelectedEnter(View v, int position,Object target) {
		if (!agent.isStarted()) {
			logger.error("CrashTrail -- Agent not start");
			return;
		}
		if (Agent.getInstance().isCrashTrailEnabled()) {
			try {
				long actionTime =
						SystemClock.uptimeMillis() - Agent.getInstance().getStartUptime();
				CrashTrailActionBean actionBean = new CrashTrailActionBean(actionTime,target, ActionType.ItemSelected, v, true, position, null);
				ActionRecorder recorder = ActionRecorder.getInstance();
				String flag = recorder.getTargetName(actionBean.target);
				ActionRecorder.getInstance().recordAction(actionBean.type, actionBean.view, actionBean.userAction, flag, ActivityHolder.getCurrentActivity(), actionBean.time, actionBean.extra);
			} catch (Exception e) {
				logger.error(e.toString());
			}
		}
	}
	
	public void onMenuItemClickEnter(Object item,Object target) {
		if (!agent.isStarted()) {
			logger.error("CrashTrail -- Agent not start");
			return;
		}
		if (Agent.getInstance().isCrashTrailEnabled()) {
			try {
				long actionTime =
						SystemClock.uptimeMillis() - Agent.getInstance().getStartUptime();
				// A menu item carries no view here, so one is looked up in the current activity;
				// the bean takes whatever that lookup returns.
				View v = ActionRecorder.getInstance().findMenuItemView(item, ActivityHolder.getCurrentActivity());
				CrashTrailActionBean actionBean = new CrashTrailActionBean(actionTime,target, ActionType.MenuItemClick, v, true, -1, null);
				ActionRecorder recorder = ActionRecorder.getInstance();
				String flag = recorder.getTargetName(actionBean.target);
				ActionRecorder.getInstance().recordAction(actionBean.type, actionBean.view, actionBean.userAction, flag, ActivityHolder.getCurrentActivity(), actionBean.time, actionBean.extra);
			} catch (Exception e) {
				logger.error(e.toString());
			}
		}
	}
	public void onOptionsItemSelectedEnter(Object item,Object target) {
		if (!agent.isStarted()) {
			logger.error("CrashTrail -- Agent not start");
			return;
		}
		if (Agent.getInstance().isCrashTrailEnabled()) {
			try {
				long actionTime =
						SystemClock.uptimeMillis() - Agent.getInstance().getStartUptime();
				View v = ActionRecorder.getInstance().findMenuItemView(item, ActivityHolder.getCurrentActivity());
				// Same lookup as for menu item clicks; only the action type differs.
				CrashTrailActionBean actionBean = new CrashTrailActionBean(actionTime,target, ActionType.OptionsItemSelected, v, true, -1, null);
				ActionRecorder recorder = ActionRecorder.getInstance();
				String flag = recorder.getTargetName(actionBean.target);
				ActionRecorder.getInstance().recordAction(actionBean.type, actionBean.view, actionBean.userAction, flag, ActivityHolder.getCurrentActivity(), actionBean.time, actionBean.extra);
			} catch (Exception e) {
				logger.error(e.toString());
			}
		}
	}
	
	public void onPageSelectedEnter(int position,Object target) {
		if (!agent.isStarted()) {
			logger.error("CrashTrail -- Agent not start");
			return;
		}
		if (Agent.getInstance().isCrashTrailEnabled()) {
			try {
				long actionTime =
						SystemClock.uptimeMillis() - Agent.getInstance().getStartUptime();
				// No view is passed: the page is described by its position and target alone.
				CrashTrailActionBean actionBean = new CrashTrailActionBean(actionTime,target, ActionType.PageSelected, null, true, position, null);
				ActionRecorder recorder = ActionRecorder.getInstance();
				String flag = recorder.getTargetName(actionBean.target);
				ActionRecorder.getInstance().recordAction(actionBean.type, actionBean.view, actionBean.userAction, flag, ActivityHolder.getCurrentActivity(), actionBean.time, actionBean.extra);
			} catch (Exception e) {
				logger.error(e.toString());
			}
		}
	}

}
