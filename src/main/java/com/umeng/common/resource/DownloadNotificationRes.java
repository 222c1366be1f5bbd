/*
 * Looks up the download notification layout id by name through ResourceLookup for the given
 * context.
 */
package com.umeng.common.resource;

import android.content.Context;

import com.umeng.common.ResourceLookup;

public class DownloadNotificationRes {
	public static int getDownloadNotificationResId(Context context) {
		return ResourceLookup.getInstance(context)
				.getLayoutId("umeng_common_download_notification");
	}
}
