/*
 * Names the two screen orientations, portrait and landscape, as enum constants.
 */
package com.welvilio.agent.android.obj.data;

public enum OrientationType {
	//竖屏
	Portrait,
	//横屏
	Landscape

}
