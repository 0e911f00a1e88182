/*
 * Holds the bridge, callback id and raw options of a pending JS call so the reply can be sent
 * later.
 */
package com.tencent.smtt.html5.sdk;

public class SDKJSParams {

	public SDKJSExtensions jse;
	public String callBackID;	
	public String options;
	
	public SDKJSParams(SDKJSExtensions jse, String callBackID, String options)
	{
		this.jse = jse;
		this.callBackID = callBackID;
		this.options = options;
	}
	
	public SDKJSParams()
	{
		
	}
	
}
