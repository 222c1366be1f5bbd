// Stand-in for the umeng SDK's resource lookup: ids of the app's resources by name.
package com.umeng.common;

import android.content.Context;

public class ResourceLookup {
	private final Context context;

	private ResourceLookup(Context context) {
		this.context = context;
	}

	public static ResourceLookup getInstance(Context context) {
		return new ResourceLookup(context.getApplicationContext());
	}

	public int getLayoutId(String name) {
		return getId(name, "layout");
	}

	public int getViewId(String name) {
		return getId(name, "id");
	}

	private int getId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
