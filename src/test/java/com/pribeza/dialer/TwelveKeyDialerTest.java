/*
 * Tests the twelve-key dialer activity by clicking its keys as a user would. setUp seeds one
 * contact (Alice, 5550100) and one incoming call from 5559999 before the activity is built.
 * press() finds each key by a tag equal to its character. The tests then read back the digits
 * field, the match list's adapter items, and the intents, dialogs and broadcasts the dialer
 * produces. Together they cover calling, matching, special codes and SIM contact lookup.
 */
package com.pribeza.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TwelveKeyDialerTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private TwelveKeyDialer dialer;

    @Before
    public void setUp() {
        HostProviders.register();
        ContentValues values = new ContentValues();
        // An empty raw contact is inserted first so its id can own the name and phone data rows.
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
        addData(raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Alice");
        addData(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "5550100");
        addCall("5559999");
        // The activity is built last, so the seed data already exists when it loads.
        dialer = Robolectric.buildActivity(TwelveKeyDialer.class).setup().get();
    }

    private void addData(long raw, String mime, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, raw);
        values.put(Data.MIMETYPE, mime);
        values.put(column, value);
        resolver.insert(Data.CONTENT_URI, values);
    }

    private void addCall(String number) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.DATE, System.currentTimeMillis());
        values.put(Calls.TYPE, Calls.INCOMING_TYPE);
        resolver.insert(Calls.CONTENT_URI, values);
    }

    private void press(String keys) {
        for (char key : keys.toCharArray()) {
            // Keys are found by tag under the content view; a character with no key gives a null
            // view and throws here.
            dialer.findViewById(android.R.id.content).findViewWithTag(String.valueOf(key)).performClick();
        }
    }

    private String digits() {
        return ((EditText) dialer.findViewById(R.id.digits)).getText().toString();
    }

    private List<String> matches() {
        ListView list = dialer.findViewById(R.id.matches);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The match list's adapter items are Strings, one per shown match.
            shown.add((String) list.getAdapter().getItem(i));
        }
        return shown;
    }

    @Test
    public void keysTypeTheDigitsAndCallCallsThem() {
        press("5551234");
        assertEquals("5551234", digits());
        dialer.findViewById(R.id.call_button).performClick();
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getData().toString());
    }

    @Test
    public void typingShowsMatchingContactsAndRecentNumbersReloadedWhenACallEnds() {
        addCall("5557777");
        // The call from 5557777 is added after the activity started. The call state is set to idle
        // before typing, and the expected matches include that number.
        shadowOf(dialer.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        press("555");
        // Contacts come first as name, two spaces and number, then the recent numbers. After a
        // fourth digit, 5550, only Alice's number still matches.
        assertEquals(List.of("Alice  5550100", "5557777", "5559999"), matches());
        press("0");
        assertEquals(List.of("Alice  5550100"), matches());
    }

    @Test
    public void specialCodesShowTheDeviceIdAndBroadcastSecretCodes() {
        TelephonyManager telephony = dialer.getSystemService(TelephonyManager.class);
        // The phone type is set to GSM and a device id is given; the *#06# code then shows that id
        // in a dialog titled IMEI.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setDeviceId("490154203237518");
        press("*#06#");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("IMEI", shadowOf(dialog).getTitle().toString());
        assertEquals("490154203237518", shadowOf(dialog).getMessage().toString());

        ((EditText) dialer.findViewById(R.id.digits)).setText("");
        // The field is emptied first so this code is read on its own. Here 4636 becomes the host
        // of an android_secret_code URI in a secret-code broadcast.
        press("*#*#4636#*#*");
        // Index 0 is the first broadcast the application sent in this test.
        Intent secret = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.provider.Telephony.SECRET_CODE", secret.getAction());
        assertEquals("android_secret_code://4636", secret.getDataString());
    }

    @Test
    public void simContactCodePutsThatContactsNumberInTheField() throws Exception {
        // Two SIM entries are stored in the icc/adn provider, in order.
        for (String number : new String[] { "111", "222" }) {
            ContentValues values = new ContentValues();
            values.put("tag", "SIM " + number);
            values.put("number", number);
            resolver.insert(Uri.parse("content://icc/adn"), values);
        }
        // 2# asks for the second SIM entry, whose number, 222, is written into the field.
        press("2#");
        // The lookup answers asynchronously, so the test polls up to 300 times, 10 ms apart,
        // idling the main looper between checks.
        for (int i = 0; i < 300 && !digits().equals("222"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("222", digits());
        // A dialog was shown during the lookup, and it is closed once the number is in.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
