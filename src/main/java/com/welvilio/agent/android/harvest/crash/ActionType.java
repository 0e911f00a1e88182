package com.welvilio.agent.android.harvest.crash;

/**
 * Kinds of user action kept in the crash trail.
 */
public enum ActionType {
	Clicked,
	ItemClicked,
	ItemSelected,
	MenuItemClick,
	OptionsItemSelected,
	PageSelected
}
