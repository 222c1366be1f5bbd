/*
 * Shows toast notices on an activity, skipping any null or empty text.
 */
package com.pribeza.dialer;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

public class NoticeHelper {
	/**
	 * Uses the short toast duration.
	 */
	public static void showNotice(Activity activity, String info) {
		showNoticeWithDuration(activity, info, Toast.LENGTH_SHORT);
	}
	
	/** A notice with no text shows nothing. */
	public static void showNoticeWithDuration(Activity activity, String info, int duration) {
		if (TextUtils.isEmpty(info))
			return;
		Toast.makeText(activity, info, duration).show();
	}
}
