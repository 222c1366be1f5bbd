/*
 * Resolves view ids by resource name through ResourceLookup for the given context: description,
 * progress text, progress bar, title and app icon.
 */
package com.umeng.common.resource;

import android.content.Context;

import com.umeng.common.ResourceLookup;

public class NotificationViewRes {
	public static int getDescriptionResId(Context context) {
		return ResourceLookup.getInstance(context)
				.getViewId("umeng_common_description");
	}

	public static int getProgressTextResId(Context context) {
		return ResourceLookup.getInstance(context)
				.getViewId("umeng_common_progress_text");
	}

	public static int getProgressBarResId(Context context) {
		return ResourceLookup.getInstance(context)
				.getViewId("umeng_common_progress_bar");
	}

	public static int getTitleResId(Context context) {
		return ResourceLookup.getInstance(context).getViewId(
				"umeng_common_title");
	}

	/**
	 * This name uses camel case (appIcon), unlike the underscore names above, and the lookup needs
	 * that exact spelling.
	 */
	public static int getAppIconResId(Context context) {
		return ResourceLookup.getInstance(context).getViewId(
				"umeng_common_appIcon");
	}
}
