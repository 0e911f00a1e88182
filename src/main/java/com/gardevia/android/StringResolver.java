package com.gardevia.android;

import android.content.Context;

/**
 * Reads the SDK's strings by resource name; a missing string gives the name itself.
 */
public class StringResolver {

	public static String getString(Context context, String name) {
		int id = ResourceUtil.getIdentifier(context, "string", name);
		return id == 0 ? name : context.getString(id);
	}
}
