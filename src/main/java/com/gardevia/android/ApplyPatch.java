/*
 * Loading this class loads the native library behind the static patch call.
 */
package com.gardevia.android;

public class ApplyPatch
{
	static
	{
		System.loadLibrary("patch-jni");
	}
	
	public static native int patch(String oldFile, String newFile, String patchFile);
}
