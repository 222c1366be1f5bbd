// Stand-in for the umeng SDK's string helper.
package com.umeng.common.compress;

public class StringUtil {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
