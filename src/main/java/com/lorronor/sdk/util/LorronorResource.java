/*
 * Looks up resource ids by name and type in the host app's package, so the SDK's resources must be
 * merged into the app. An unknown name yields 0, which getString then rejects with
 * Resources.NotFoundException.
 */
package com.lorronor.sdk.util;

import android.content.Context;

public class LorronorResource {
	public static int GetString(Context context, String name) {
		return GetIdentifier(context, name, "string");
	}

	public static int GetID(Context context, String name) {
		return GetIdentifier(context, name, "id");
	}

	public static int GetLayout(Context context, String name) {
		return GetIdentifier(context, name, "layout");
	}

	private static int GetIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
