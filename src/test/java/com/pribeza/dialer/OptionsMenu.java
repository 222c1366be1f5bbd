/*
 * Drives an activity's options menu without a real window: a Robolectric RoboMenu is filled
 * through the activity's create-panel and prepare-panel callbacks, in that order. The item whose
 * title matches the given string resource is then passed back to the activity as a selection.
 */
package com.pribeza.dialer;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import org.robolectric.fakes.RoboMenu;

/**
 * The window's options menu, as the menu key opens it: the activity creates and prepares the
 * panel's menu, then the item with the given title is chosen.
 */
public final class OptionsMenu {
    private OptionsMenu() {
    }

    /** Returns the chosen item as it was shown, or null when the menu has no such item. */
    public static MenuItem choose(Activity activity, int title) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles are compared as text against the resource string, so the first item with that
            // exact title wins; an item with a null title would throw here.
            if (activity.getString(title).equals(item.getTitle().toString())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return item;
            }
        }
        return null;
    }
}
