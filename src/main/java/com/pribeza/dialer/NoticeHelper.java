package com.pribeza.dialer;

import android.app.Activity;
import android.widget.Toast;

/**
 * Static entry points that take the host activity and the notice text.
 */
public class NoticeHelper {
	public static void showNotice(Activity activity, String info) {
		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
	}
	
	public static void showNoticeWithDuration(Activity activity, String info, int duration) {
		Toast.makeText(activity, info, duration).show();
	}
}
