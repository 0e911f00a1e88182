/*
 * Callback passed to SoleAgencySDK.startToCheckShouzhu, whose single method reports completion.
 */
package com.baidu.soleagencysdk.api;

public interface CheckCompletion {
	public void checkDidComplete();
}
