/*
 * Drives the call screen from start to end. Phone-state and outgoing-call broadcasts are delivered
 * to the receivers declared in the manifest. These start CallScreenActivity only when the system
 * in-call screen is on top and the menu preference allows it. The activity shows the caller from
 * the contacts provider, and its buttons answer, end, silence, switch the speaker or reply by SMS.
 * A TelecomManager shadow counts answer and end calls. Before each test, setUp resets those counts
 * and clears the last sent SMS. The last test covers CallScreen shown in an overlay window instead
 * of an activity.
 */
package com.pribeza.dialer.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.pribeza.dialer.DialtactsActivity;
import com.pribeza.dialer.HostProviders;
import com.pribeza.dialer.OptionsMenu;
import com.pribeza.dialer.R;
import com.pribeza.dialer.phone.contacts.ContactDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CallScreenTest.Telecom.class)
public class CallScreenTest {
    /** Robolectric's telecom shadow keeps no record of these two calls: count them. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static so that tests can read the counts without getting the shadow instance; setUp sets
         * them back to zero before each test.
         */
        static int ended;
        static int answered;

        @Implementation
        public boolean endCall() {
            // Reports success, as the system would after ending the call.
            ended++;
            return true;
        }

        @Implementation
        protected void acceptRingingCall() {
            answered++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);

    @Before
    public void setUp() {
        // Registers providers so that receivers and activities can query contacts.
        HostProviders.register();
        Telecom.ended = Telecom.answered = 0;
        // The reject test asserts that no SMS was sent, so a message left over from an earlier
        // test must not remain.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** Chooses "Call screen" in the main screen's menu, opened on its keypad tab; returns the item as shown. */
    private MenuItem chooseCallScreen() {
        // Saved before the main screen starts and restored after it, so that a default handler set
        // during its startup does not outlive this call.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        DialtactsActivity main = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        // The menu belongs to the current child activity, the keypad tab. Choosing the item twice
        // turns the preference off again, as the last test shows.
        MenuItem item = OptionsMenu.choose(main.getLocalActivityManager().getCurrentActivity(), R.string.menu_call_screen);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return item;
    }

    /** The system's delivery: every receiver the manifest declares for the intent gets it. */
    private void broadcast(Intent intent) throws Exception {
        // Each matching receiver is created by reflection and called on the test thread. Work that
        // a receiver starts in the background still needs await or a looper idle afterwards.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    private void systemInCallScreenOnTop() {
        // A fake task list whose top activity is the system in-call screen. The first test shows
        // that no screen opens until this is set.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.android.phone", "com.android.phone.InCallScreen");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
    }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 seconds. If the condition never holds it returns
        // without failing, and the caller's next assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the receiver to start the call screen, then runs the activity it started. */
    private CallScreenActivity openedScreen() throws InterruptedException {
        // peek leaves the intent queued, so getNextStartedActivity can then take it to build the
        // activity.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CallScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private CallScreenActivity screen(int callType, String number) {
        // Builds the intent that the receiver itself would send, so a screen can be tested without
        // broadcasts or the top-task check.
        Intent intent = new PhoneBroadcastReceiver().createCallIntent(callType, number);
        return Robolectric.buildActivity(CallScreenActivity.class, intent).setup().get();
    }

    private void click(CallScreenActivity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles one second of main-looper time so that delayed steps posted by the click run
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void ringing(String number) throws Exception {
        // Sets the telephony state as well as broadcasting it, so code that reads either one sees
        // a ringing call.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    @Test
    public void outgoingCallOpensOnceTheSystemScreenIsOnTopWithNameLabelAndPhoto() throws Exception {
        chooseCallScreen();
        // A raw contact with no account values, then given a name, a mobile number and a photo.
        long rawId = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues()));
        insertData(rawId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Ada Lovelace");
        insertData(rawId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "5550123");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG. The width of 8 checked later proves that the contact photo is the one
        // shown.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put(Photo.PHOTO, png.toByteArray());
        insertData(rawId, Photo.CONTENT_ITEM_TYPE, photo);

        // This broadcast opens nothing while the in-call screen is not on top. The sleep and idle
        // give the receiver's background work time to finish, so that the null check below means
        // something.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        systemInCallScreenOnTop();
        CallScreenActivity screen = openedScreen();

        assertEquals("Ada Lovelace", screen.nameView.getText().toString());
        // "Mobile" comes from the Phone.TYPE_MOBILE value that insertData adds to phone rows.
        assertEquals("Mobile", screen.labelView.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hang_up_button).getVisibility());
        // An outgoing call shows the hang-up button and hides the answer drawer.
        assertEquals(View.GONE, screen.findViewById(R.id.drawer).getVisibility());
        // The photo loads in the background, so the test waits until the background drawable is a
        // bitmap.
        await(() -> screen.backgroundView.getBackground() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) screen.backgroundView.getBackground()).getBitmap().getWidth());

        // A picture of the caller's own in the app's private database goes before the contact's photo.
        Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                new String[] { RawContacts.CONTACT_ID }, null, null, null);
        c.moveToFirst();
        File picture = new File(app.getFilesDir(), "ada.png");
        Files.write(picture.toPath(), png.toByteArray());
        // Stores the file URI in the app's own database under the raw contact id and the contact
        // id read above.
        new ContactDao().addOrUpdatePicUri(String.valueOf(rawId), c.getString(0), "file://" + picture);
        c.close();
        CallScreenActivity own = screen(CallScreen.STATE_DEFAULT, "5550123");
        // The app's own picture is sized to the display width, unlike the 8-pixel contact photo.
        // That difference is how the test tells which picture was used.
        assertEquals(own.getWindowManager().getDefaultDisplay().getWidth(),
                ((BitmapDrawable) own.backgroundView.getBackground()).getBitmap().getWidth());
        // Once that file is deleted, the screen opens without the photo.
        picture.delete();
        // With the file gone, the lookup no longer finds the picture, but the screen still opens
        // and shows the name.
        assertEquals("Ada Lovelace", screen(CallScreen.STATE_DEFAULT, "5550123").nameView.getText().toString());
    }

    private void insertData(long rawId, String mime, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Only phone rows get a type, mobile, which the screen shows as the label.
        if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        }
        insertData(rawId, mime, values);
    }

    private void insertData(long rawId, String mime, ContentValues values) {
        // Adds the raw contact id and MIME type to the caller's values object itself before
        // inserting.
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, mime);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
    }

    @Test
    public void ringingCallShowsTheDrawerAndAnswerSwitchesToTheActiveLayout() throws Exception {
        chooseCallScreen();
        systemInCallScreenOnTop();
        // No contact has this number, so the screen shows the number where a name would go.
        ringing("5550199");
        CallScreenActivity screen = openedScreen();
        assertEquals("5550199", screen.nameView.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.drawer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.top_panel).getVisibility());
        // The answer button sits inside the closed drawer and is not shown until the handle is
        // clicked.
        assertFalse(screen.findViewById(R.id.answer_button).isShown());

        click(screen, R.id.drawer_handle);
        assertTrue(screen.findViewById(R.id.answer_button).isShown());
        assertTrue(screen.findViewById(R.id.decline_button).isShown());
        click(screen, R.id.answer_button);
        // Answering goes through acceptRingingCall, counted by the shadow. The screen then
        // switches to the active layout instead of closing.
        assertEquals(1, Telecom.answered);
        assertEquals(View.GONE, screen.findViewById(R.id.drawer).getVisibility());
        assertTrue(screen.findViewById(R.id.speaker_toggle).isShown());
        assertTrue(screen.findViewById(R.id.hang_up_button).isShown());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void endDeclineAndRejectEndTheCallAndCloseTheScreen() {
        CallScreenActivity outgoing = screen(CallScreen.STATE_DEFAULT, "5550123");
        click(outgoing, R.id.hang_up_button);
        assertEquals(1, Telecom.ended);
        assertTrue(outgoing.isFinishing());

        CallScreenActivity incoming = screen(CallScreen.STATE_INCOMING, "5550199");
        click(incoming, R.id.drawer_handle);
        click(incoming, R.id.decline_button);
        assertEquals(2, Telecom.ended);
        assertTrue(incoming.isFinishing());

        CallScreenActivity rejected = screen(CallScreen.STATE_INCOMING, "5550199");
        click(rejected, R.id.drawer_handle);
        click(rejected, R.id.reply_button);
        click(rejected, R.id.reject_button);
        assertEquals(3, Telecom.ended);
        assertTrue(rejected.isFinishing());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void silenceAndSpeakerSwitchTheAudioManager() {
        CallScreenActivity screen = screen(CallScreen.STATE_INCOMING, "5550199");
        click(screen, R.id.drawer_handle);
        // Each click of the silent toggle flips the ringer between silent and normal.
        click(screen, R.id.silent_toggle);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        click(screen, R.id.silent_toggle);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        click(screen, R.id.answer_button);
        // The voice volume is set to 2 first. Turning the speaker on raises it to the maximum, and
        // turning it off restores 2, so the screen keeps the earlier volume.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        click(screen, R.id.speaker_toggle);
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        click(screen, R.id.speaker_toggle);
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void replySendsTheChosenCannedResponseBySmsAndCloses() {
        // The canned response saved in the second slot becomes the text of reply_button2.
        app.getSharedPreferences("respond_via_sms_prefs", Context.MODE_PRIVATE).edit().putString("canned_response_pref_2", "On my way").commit();
        CallScreenActivity screen = screen(CallScreen.STATE_INCOMING, "5550199");
        click(screen, R.id.drawer_handle);
        click(screen, R.id.reply_button);
        assertEquals("On my way", ((Button) screen.findViewById(R.id.reply_button2)).getText().toString());
        click(screen, R.id.reply_button2);

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550199", sms.getDestinationAddress());
        assertEquals("On my way", sms.getText());
        // Sending the reply also ends the call once and closes the screen.
        assertEquals(1, Telecom.ended);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idleCallStateShowsDisconnectedAndCloses() {
        CallScreenActivity screen = screen(CallScreen.STATE_DEFAULT, "5550123");
        // This broadcast goes through the application rather than the manifest helper, so it
        // reaches the receiver that the open screen registered.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.disconnected), screen.labelView.getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withTheMenuItemChosenAgainNothingOpens() throws Exception {
        // Two choices leave the preference false. With it false, neither an outgoing nor a ringing
        // call opens the screen, even with the in-call screen on top.
        assertFalse(chooseCallScreen().isChecked());
        assertTrue(chooseCallScreen().isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("show_incall_screen", true));
        systemInCallScreenOnTop();
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123"));
        ringing("5550199");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void overlayScreenInflatesAndIdleRemovesItFromTheWindow() {
        // OverlayWindow supplies a window manager and layout params. The inflated screen is added
        // to them directly, with no activity involved.
        OverlayWindow overlay = new OverlayWindow(app);
        CallScreen screen = (CallScreen) LayoutInflater.from(app).inflate(R.layout.call_screen, null);
        overlay.windowManager.addView(screen, overlay.layoutParams);
        screen.findViewById(R.id.speakerSwitch).performClick();
        assertTrue(audio.isSpeakerphoneOn());

        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.disconnected), screen.callerNumber.getText().toString());
        // The idle call state writes the disconnected text into the number view and removes the
        // view from the window.
        assertFalse(screen.isAttachedToWindow());
    }
}
