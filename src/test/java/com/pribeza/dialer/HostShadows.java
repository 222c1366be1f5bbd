/*
 * Shadows that leave TabHost, its TabSpec and TabActivity to the platform's own code, so tabs
 * really start their activities, plus one that treats no intent as an SDK sandbox activity intent.
 * The empty bodies are the point: they replace Robolectric's default shadows while adding no
 * behaviour.
 */
package com.pribeza.dialer;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host as a phone is: Robolectric's own shadows of TabHost, its TabSpec and TabActivity keep
 * tabs in a list and start nothing, where a phone shows the tab bar and starts each tab's
 * activity. These shadows shadow nothing, so the platform's own classes run; and since
 * Robolectric's package manager can't say whether an intent is for the SDK sandbox, no activity
 * is. Listed in robolectric.properties.
 */
public final class HostShadows {
    private HostShadows() {
    }

    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    @Implements(TabActivity.class)
    public static class PlatformTabActivity extends ShadowActivity {
    }

    @Implements(android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority.class)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Every intent counts as outside the sandbox, whatever its target.
            return false;
        }
    }
}
