package com.pribeza.dialer;

import android.app.Activity;

/**
 * Static entry points that take the host activity and the notice text.
 */
public class NoticeHelper {
	public static void showNotice(Activity activity, String info) {
	}
	
	public static void showNoticeWithDuration(Activity activity, String info, int duration) {
	}
}
