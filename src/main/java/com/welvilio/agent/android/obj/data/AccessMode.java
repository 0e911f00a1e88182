/*
 * Three constants, Wap, Net and Wifi; their ordinals follow this declaration order.
 */
package com.welvilio.agent.android.obj.data;

public enum AccessMode {
	
	Wap,Net,Wifi

}
