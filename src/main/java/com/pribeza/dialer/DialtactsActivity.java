package com.pribeza.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The main screen: keypad, recents, contacts, favourites and voicemail as tabs. A crash anywhere
 * in the process restarts it.
 */
public class DialtactsActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashRestartHandler(this));
		setContentView(R.layout.dialtacts);
		addTab("keypad", R.string.tab_keypad, new Intent(this, TwelveKeyDialer.class));
		addTab("recents", R.string.app_bar_recents, new Intent(this, RecentCallsListActivity.class));
		addTab("contacts", R.string.tab_contacts, new Intent(this, ContactsListActivity.class));
		addTab("favorites", R.string.app_bar_favorites, new Intent(this, ContactsListActivity.class).putExtra("favorites", true));
		addTab("voicemail", R.string.tab_voicemail, new Intent(this, VoiceMailActivity.class));
	}

	private void addTab(String tag, int label, Intent content) {
		TabHost tabs = getTabHost();
		tabs.addTab(tabs.newTabSpec(tag).setIndicator(getText(label)).setContent(content));
	}
}
