/*
 * Checks pieces the screens rest on, each on its own. Deflated text must inflate back with a
 * standard zlib Inflater, the notification resource lookups must give the shipped layout and view
 * ids, and the voicemail screen must dial or show its placeholder. Starting the application must
 * create its two private tables, and the application bar must show each style's buttons and texts.
 */
package com.pribeza.dialer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribeza.dialer.phone.contacts.ContactDatabase;
import com.umeng.common.compress.DeflateHelper;
import com.umeng.common.resource.DownloadNotificationRes;
import com.umeng.common.resource.NotificationViewRes;

import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deflateGivesZlibThatInflatesBackAndNullForEmptyText() throws Exception {
        // A default Inflater expects a zlib header, so this inflating proves the output is zlib,
        // not raw deflate.
        byte[] packed = DeflateHelper.compress("dial dial dial", "UTF-8");
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        // 64 bytes hold the 14 byte text with room to spare, so one inflate call returns all of
        // it.
        byte[] out = new byte[64];
        int n = inflater.inflate(out);
        assertEquals("dial dial dial", new String(out, 0, n, "UTF-8"));
        // The static length is read right after the compress call it describes.
        assertEquals(packed.length, DeflateHelper.compressedLength);
        assertNull(DeflateHelper.compress("", "UTF-8"));
    }

    @Test
    public void umengResourcesResolveToTheShippedLayoutAndViews() {
        assertEquals(R.layout.umeng_common_download_notification,
                DownloadNotificationRes.getDownloadNotificationResId(app));
        assertArrayEquals(new int[] { R.id.umeng_common_title, R.id.umeng_common_description,
                R.id.umeng_common_progress_text, R.id.umeng_common_progress_bar, R.id.umeng_common_appIcon },
                new int[] { NotificationViewRes.getTitleResId(app), NotificationViewRes.getDescriptionResId(app),
                        NotificationViewRes.getProgressTextResId(app), NotificationViewRes.getProgressBarResId(app),
                        NotificationViewRes.getAppIconResId(app) });
    }

    @Test
    public void voiceMailDialsTheVoicemailAndFinishes() {
        shadowOf(TelephonyManager.getDefault()).setVoiceMailNumber("5550100");
        VoiceMailActivity activity = Robolectric.buildActivity(VoiceMailActivity.class).setup().get();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses the voicemail scheme, not the configured number as a tel uri.
        assertEquals("voicemail", call.getData().getScheme());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceMailWithoutNumberShowsThePlaceholder() {
        shadowOf(TelephonyManager.getDefault()).setVoiceMailNumber(null);
        ActivityController<VoiceMailActivity> plain = Robolectric.buildActivity(VoiceMailActivity.class).setup();
        ViewGroup content = plain.get().findViewById(android.R.id.content);
        // With no voicemail number the content is a bare View and nothing is started.
        assertEquals(View.class, content.getChildAt(0).getClass());
        assertNull(shadowOf(plain.get()).getNextStartedActivity());

        Intent sim = new Intent(app, VoiceMailActivity.class).putExtra("product", "s1960540");
        content = Robolectric.buildActivity(VoiceMailActivity.class, sim).setup().get().findViewById(android.R.id.content);
        // With the product extra set, something other than a bare View is shown.
        assertNotEquals(View.class, content.getChildAt(0).getClass());
    }

    @Test
    public void applicationStartCreatesThePrivateTables() {
        // Asks sqlite_master for the two table names, sorted; both must exist.
        Cursor c = ContactDatabase.getInstance().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name IN (?, ?) ORDER BY name",
                new String[] { "person", "pgroup" });
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    public void applicationBarShowsEachStylesButtonsAndTexts() {
        // Inflates a layout that contains an ApplicationBar, to test the bar outside any screen.
        View root = LayoutInflater.from(app).inflate(R.layout.photo_editor, null);
        ApplicationBar bar = root.findViewById(R.id.secondary_title);
        TextView title = bar.findViewById(R.id.appBarCenterTextView);

        // Style 2 shows the centre filter buttons, hides the left button, labels the right Edit,
        // and starts on the all calls filter.
        bar.setBarStyle(2);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.appBarCenterAllButtons).getVisibility());
        assertEquals(View.GONE, bar.getLeftButton().getVisibility());
        assertEquals(app.getString(R.string.app_bar_edit), bar.getRightButton().getText().toString());
        assertEquals("allcalls", bar.getActiveFilter());

        // Style 13 hides the left button, blanks the right one, and titles the bar Favorites.
        bar.setBarStyle(13);
        assertEquals(View.GONE, bar.getLeftButton().getVisibility());
        assertEquals("", bar.getRightButton().getText().toString());
        assertEquals(app.getString(R.string.app_bar_favorites), title.getText().toString());

        bar.setBarStyle(17);
        // INVISIBLE, not GONE: the left button still keeps its space in style 17.
        assertEquals(View.INVISIBLE, bar.getLeftButton().getVisibility());
        assertEquals(View.VISIBLE, title.getVisibility());

        bar.setBarStyle(20);
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.appBarCenterAllButtons).getVisibility());
        assertEquals(app.getString(R.string.app_bar_back), bar.getLeftButton().getText().toString());
        // The style set last is the one reported.
        assertEquals(20, bar.getBarStyle());
    }
}
