/*
 * Checks the contact options screen against the contacts provider with Robolectric. Opened from
 * the details screen's menu, it shows the ringtone and the send to voicemail flag. Each change is
 * written to the provider at once. Back writes the flag again from the screen, even if the
 * provider changed under it. The options helper reads both values back from the provider for each
 * assertion.
 */
package com.pribeza.dialer;

import static com.pribeza.dialer.RecentCallsTest.addContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ContactOptionsActivityTest {
    /**
     * The application's resolver, which reaches the providers that setUp registers.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() {
        HostProviders.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Returns the contact's custom ringtone as a string (null when unset) and its send to
     * voicemail flag as an Integer.
     */
    private Object[] options(Uri contact) {
        try (Cursor c = resolver.query(contact, new String[] { Contacts.CUSTOM_RINGTONE, Contacts.SEND_TO_VOICEMAIL }, null, null, null)) {
            c.moveToFirst();
            // getInt is boxed to Integer here, so assertEquals(1, ...) compares it equal to a
            // boxed 1.
            return new Object[] { c.getString(0), c.getInt(1) };
        }
    }

    @Test
    public void showsTheOptionsAndSavesTheToggleThePickedRingtoneAndOnBack() {
        Uri contact = ContentUris.withAppendedId(Contacts.CONTENT_URI, addContact("Hal", "5550100"));
        // The details screen's menu item opens the options of the contact on show.
        ViewContactActivity details = Robolectric.buildActivity(ViewContactActivity.class,
                new Intent(Intent.ACTION_VIEW, contact)).setup().get();
        OptionsMenu.choose(details, R.string.contact_options_title);
        Intent options = shadowOf(details).getNextStartedActivity();
        assertEquals(ContactOptionsActivity.class.getName(), options.getComponent().getClassName());
        ContactOptionsActivity activity = Robolectric.buildActivity(ContactOptionsActivity.class, options).setup().get();
        CheckBox voicemail = activity.findViewById(R.id.checkbox);
        // With no custom ringtone the row names the default one.
        assertEquals("Default ringtone", ((TextView) activity.findViewById(R.id.data)).getText().toString());
        assertFalse(voicemail.isChecked());

        activity.findViewById(R.id.row_voicemail).performClick();
        assertTrue(voicemail.isChecked());
        // Clicking the row flips the checkbox and stores the flag at once, without waiting for
        // Back.
        assertEquals(1, options(contact)[1]);

        activity.findViewById(R.id.row_ringtone).performClick();
        // The ringtone row starts the system picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The audio shadow plays it; with no media store its title is its last segment.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The picked uri is stored in the contact as its string form.
        assertEquals(tone.toString(), options(contact)[0]);
        assertEquals("7", ((TextView) activity.findViewById(R.id.data)).getText().toString());

        // Changed behind the screen's back, the flag is written again from the screen on Back.
        ContentValues values = new ContentValues();
        values.put(Contacts.SEND_TO_VOICEMAIL, 0);
        // Clears the flag in the provider only, so the checkbox still shows it set.
        resolver.update(contact, values, null, null);
        ((ApplicationBar) activity.findViewById(R.id.action_bar)).getLeftButton().performClick();
        assertTrue(activity.isFinishing());
        // The flag is back to 1, written from the checkbox on Back.
        assertEquals(1, options(contact)[1]);
    }

    @Test
    public void aRingtoneThatNoLongerResolvesKeepsSendToVoicemail() {
        Uri contact = ContentUris.withAppendedId(Contacts.CONTENT_URI, addContact("Ivy", "5550101"));
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, "content://media/internal/audio/media/404");
        values.put(Contacts.SEND_TO_VOICEMAIL, 1);
        resolver.update(contact, values, null, null);

        ContactOptionsActivity activity = Robolectric.buildActivity(ContactOptionsActivity.class,
                new Intent(Intent.ACTION_EDIT, contact)).setup().get();
        // The flag loads even though the stored ringtone uri can't be resolved.
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        ((ApplicationBar) activity.findViewById(R.id.action_bar)).getLeftButton().performClick();
        assertEquals(1, options(contact)[1]);
    }
}
