/*
 * Each public method looks a name up under one resource type (id, string or drawable) in the
 * application's own package.
 */
package com.obnora.util;

import android.content.Context;

/**
 * Finds a resource id of the application's package by its name.
 */
public class ResourceUtility {

	public static int getID(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStringIdByString(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDrawableIdByString(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	/**
	 * getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
	 * than an exception.
	 */
	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
