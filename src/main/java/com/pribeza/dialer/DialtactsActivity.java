/*
 * Hosts the dialer's five tabs, each an activity started from its own intent, and keeps one
 * checkable menu item in step with the show_incall_screen preference. onCreate installs the
 * process-wide crash handler before building any tab. The menu's check mark is set from the
 * preference each time the menu opens, and a tap flips the stored value.
 */
package com.pribeza.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

/**
 * The main screen: keypad, recents, contacts, favourites and voicemail as tabs. A crash anywhere
 * in the process restarts it.
 */
public class DialtactsActivity extends TabActivity {
	private static final int MENU_CALL_SCREEN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before the layout and tabs are built, so a failure while starting any tab's
		// activity is handled too.
		Thread.setDefaultUncaughtExceptionHandler(new CrashRestartHandler(this));
		setContentView(R.layout.dialtacts);
		addTab("keypad", R.string.tab_keypad, new Intent(this, TwelveKeyDialer.class));
		addTab("recents", R.string.app_bar_recents, new Intent(this, RecentCallsListActivity.class));
		addTab("contacts", R.string.tab_contacts, new Intent(this, ContactsListActivity.class));
		// The favourites tab reuses the contacts list activity; only the boolean extra tells the
		// two tabs apart.
		addTab("favorites", R.string.app_bar_favorites, new Intent(this, ContactsListActivity.class).putExtra("favorites", true));
		addTab("voicemail", R.string.tab_voicemail, new Intent(this, VoiceMailActivity.class));
	}

	/** The one menu item switches "show_incall_screen", which opens the call screen for calls. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CALL_SCREEN, 0, R.string.menu_call_screen).setCheckable(true);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Read on every opening, so the check mark follows the stored value even if it changed
		// after the menu was built.
		menu.findItem(MENU_CALL_SCREEN).setChecked(
				PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_incall_screen", false));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_CALL_SCREEN)
			return super.onOptionsItemSelected(item);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Flips the stored value; commit writes it synchronously, so the next onPrepareOptionsMenu
		// already sees the new state.
		preferences.edit().putBoolean("show_incall_screen", !preferences.getBoolean("show_incall_screen", false)).commit();
		return true;
	}

	private void addTab(String tag, int label, Intent content) {
		TabHost tabs = getTabHost();
		tabs.addTab(tabs.newTabSpec(tag).setIndicator(getText(label)).setContent(content));
	}
}
