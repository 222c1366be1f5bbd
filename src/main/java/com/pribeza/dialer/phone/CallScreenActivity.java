/*
 * A full-screen call screen that shows over the lock screen for incoming, active and default call
 * states. onCreate sets the window flags, creates a wake lock, records the voice-call volume and
 * registers a receiver for outgoing-call and phone-state broadcasts. It then binds the views and
 * passes the phoneNumber and callType extras to setupCall, which sets panel visibility and fills
 * in the caller's name, label and photo. Button presses go through onClick to end, answer, reply
 * by canned SMS, or toggle the silent, speaker and panel states. The wake lock is held only
 * between onResume and onPause.
 */
package com.pribeza.dialer.phone;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Method;

import com.android.internal.telephony.CallerInfo;
import com.android.internal.telephony.ITelephony;
import com.pribeza.dialer.phone.contacts.ContactDao;
import com.pribeza.dialer.phone.contacts.ContactInfo;
import com.pribeza.dialer.R;

/**
 * Registers itself as the click listener for every button bound in bindViews, so each button click
 * arrives at the one switch in onClick.
 */
public class CallScreenActivity extends Activity  implements View.OnClickListener {
	private AudioManager mAudioManager;
	ViewGroup backgroundView;
	private LinearLayout topPanel;
	private LinearLayout bottomPanel;
	private ViewGroup containerView;
	private Context mContext;
	private WindowManager windowManager;
	private PowerManager.WakeLock mWakeLock;
	private int screenHeight;
	private int screenWidth;
	private static int callType = CallScreen.STATE_DEFAULT;
	private String phoneNumber;
	private ActivityPhoneStatusReceiver screenReceiver;
	private ContactDao contactDao;
	/**
	 * Passed as the silence flag on each silent_toggle click and inverted after every
	 * setRingerMode call, so clicks alternate between silent and normal, starting with silent.
	 */
	private boolean ringerOn = true;
	private Button endCallButton;
	private Button answerButton;
	private Button hangUpButton;
	private Button closeButton;
	private Button declineButton;
	private ToggleButton silentToggle;
	private ToggleButton speakerToggle;
	private Button togglePanelButton;
	/**
	 * Voice-call stream volume taken in onCreate and again by enableSpeaker; disableSpeaker writes
	 * it back after the speaker had forced the maximum.
	 */
	private int savedVolume;

	private Button replyButton;
	private EasySlidingDrawer drawer;
	private IncomingReplyView replyView;

	/**
	 * Used by updateCallerInfo only when the contact record has no stored picture path.
	 */
	ContactPhotoQueryHandler photoQueryHandler;

	/**
	 * Builds an sms: URI from the number and opens whatever activity handles viewing it;
	 * package-private, so other classes in this package can call it.
	 */
	final void launchSmsCompose(String number) {
		Log.d("contacts", "launchSmsCompose: number " + number);
		Uri smsUri = Uri.fromParts("sms", number, null);
		Intent smsIntent = new Intent(Intent.ACTION_VIEW, smsUri);
		Log.d("contacts", "- Launching SMS compose UI: " + smsIntent);
		startActivity(smsIntent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("contacts", "CallScreenActivity onCreate......");
		// Fullscreen plus dismiss-keyguard and show-when-locked let the call screen appear without
		// unlocking the device.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		final int flag = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		getWindow().addFlags(flag);
		// requestWindowFeature must come before setContentView, which Android enforces by throwing
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Created here but held only while resumed; onResume acquires it and onPause releases it.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
		setContentView(R.layout.activity_main);
		mContext = this;
		contactDao=new ContactDao();
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is the target size when the contact photo is scaled in updateCallerInfo.
		final Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Early snapshot so that disableSpeaker has a volume to restore even if enableSpeaker
		// never ran.
		savedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		screenReceiver = new ActivityPhoneStatusReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		intentFilter.addAction(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(screenReceiver, intentFilter);
		// Must run before the drawer listeners and setupCall, because it assigns drawer and the
		// panels they use.
		bindViews();
		drawer.setOnDrawerOpenListener(new CallScreenDrawerOpenedListener(this));
		drawer.setOnDrawerCloseListener(new CallScreenDrawerClosedListener(this));

		// Created before setupCall because updateCallerInfo may start a query on it right away.
		photoQueryHandler = new ContactPhotoQueryHandler(this,getContentResolver());
		
		Intent intent = getIntent();
		if (intent != null) {
			phoneNumber = intent.getStringExtra("phoneNumber");
			// Without the extra, the type defaults to STATE_DEFAULT. The field is static, so all instances
			// share it.
			callType = intent.getIntExtra("callType", CallScreen.STATE_DEFAULT);
			setupCall(callType, phoneNumber);
		}

	}

	final void closeScreen() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is no longer
		// registered; the empty catch absorbs that, so closeScreen and onDestroy can both call it.
		if (screenReceiver != null) {
			try {
				unregisterReceiver(screenReceiver);
			} catch (Exception e) {
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by Back skips closeScreen, so the receiver is released here as well.
		try {
			unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks TelecomManager to end the call; any exception, whether from the reflective binder
	 * lookup or from endCall itself, is swallowed, so callers continue to closeScreen.
	 */
	final void endCall() {
		try {
			Class<?> c = Class.forName("android.os.ServiceManager");
			Method m = c.getMethod("getService", String.class);
			IBinder b = (IBinder) m.invoke(null, "phone");

			ITelephony telephony = ITelephony.Stub.asInterface(b);
			getSystemService(TelecomManager.class).endCall();

		} catch (Exception e) {
		}
	}

	/**
	 * Sends a single SMS with no sent or delivered PendingIntents, so nothing reports the outcome
	 * back here.
	 */
	final void sendText(String number, String message) {
		Log.d("contacts", "sendText: number " + number + ", message '" + message + "'");

		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(number, null, message, null, null);
	}

	/**
	 * Resolves the number through the PhoneLookup filter URI into a CallerInfo. The name falls
	 * back to the raw number, and the label is set only when one exists. The photo comes from
	 * ContactDao, keyed by person_id as a string.
	 */
	private void updateCallerInfo(String number) {
		String phonenumber = number;

		Uri contactRef=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phonenumber));
		CallerInfo callerInfo=CallerInfo.getCallerInfo(mContext, contactRef);
		Log.d("pop", "phoneNumber:" +phonenumber+"----contactUri:"+contactRef);
		if (callerInfo.contactExists && callerInfo.name != null) {
			nameView.setText(callerInfo.name);
		} else {
			nameView.setText(phonenumber);
		}

		if (callerInfo.phoneLabel != null) {
			labelView.setText(callerInfo.phoneLabel);
		}
		ContactInfo contactInfo = contactDao.findByContactId(String
				.valueOf(callerInfo.person_id));
		if (contactInfo.picUri != null) {
			Log.d("contacts", "path get-1 :"+contactInfo.picUri);

			if (contactInfo.picUri.startsWith("file://")) {
				contactInfo.picUri = contactInfo.picUri.substring(7);
			} else {
				// Any other URI is treated as a MediaStore image and resolved to its file path
				// through the DATA column.
				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor actualimagecursor = mContext.getContentResolver()
						.query(Uri.parse(contactInfo.picUri), proj, null,
								null, null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// A URI that no longer resolves to an image leaves no path, so no photo is shown.
				contactInfo.picUri = actualimagecursor.moveToFirst() ? actualimagecursor
						.getString(actual_image_column_index) : null;
				actualimagecursor.close();
			}
			Log.d("contacts", "path get :"+contactInfo.picUri);

			Drawable drawableFromPath = Drawable
					.createFromPath(contactInfo.picUri);
			// A deleted or undecodable file gives no drawable: the screen keeps its background.
			if (drawableFromPath == null)
				return;
			BitmapDrawable bd = (BitmapDrawable) drawableFromPath;
			Bitmap bitmap = bd.getBitmap();

			// Width and height are scaled separately, so the photo is stretched to fill the screen
			// without keeping its aspect ratio; a 480x480 image on a 1080x1920 screen scales by
			// 2.25 and 4.0.
			Matrix matrix = new Matrix();
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			float scaleWidth = ((float) screenWidth) / bitmapWidth;
			float scaleHeight = ((float) screenHeight) / bitmapHeight;
			matrix.postScale(scaleWidth, scaleHeight);

			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
					bitmapHeight, matrix, true);
			drawableFromPath = new BitmapDrawable(resizedBitmap);
			backgroundView.setBackgroundDrawable(drawableFromPath);
		} else {
			// Without a stored picture, an asynchronous query for this contact's Contacts row
			// (token 0, no cookie) is handed to ContactPhotoQueryHandler, which receives the
			// result.
			photoQueryHandler.startQuery(
	                   0, null, 
	                   ContentUris.withAppendedId(
	                           ContactsContract.Contacts.CONTENT_URI, callerInfo.person_id), 
	                           ContactQueryColumns.projection, null, null, null);
		}	
	}

	/**
	 * Incoming shows only the drawer; active shows the top and bottom panels; default shows the
	 * bottom panel and hides the top with INVISIBLE, so it keeps its layout space. Any other value
	 * leaves visibility unchanged.
	 */
	private void applyLayoutForType(int type) {
		switch (type) {
		case CallScreen.STATE_INCOMING:
			topPanel.setVisibility(View.GONE);
			hangUpButton.setVisibility(View.INVISIBLE);
			drawer.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.GONE);
			break;
		case CallScreen.STATE_ACTIVE_CALL:
			topPanel.setVisibility(View.VISIBLE);
			hangUpButton.setVisibility(View.VISIBLE);
			drawer.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.VISIBLE);
			break;
		case CallScreen.STATE_DEFAULT:
			topPanel.setVisibility(View.INVISIBLE);
			hangUpButton.setVisibility(View.VISIBLE);
			drawer.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Layout is applied before the caller lookup. The parameters shadow the fields of the same
	 * name, so this method does not change the phoneNumber that the reply button later uses.
	 */
	public void setupCall(int callType, String phoneNumber) {
		applyLayoutForType(callType);
		updateCallerInfo(phoneNumber);
	}

	/**
	 * Every id must exist in activity_main; otherwise findViewById returns null and the
	 * setOnClickListener that follows throws a NullPointerException.
	 */
	private void bindViews() {
		hangUpButton = findViewById(R.id.hang_up_button);
		hangUpButton.setOnClickListener(this);
		togglePanelButton = findViewById(R.id.toggle_panel);
		togglePanelButton.setOnClickListener(this);
		silentToggle = findViewById(R.id.silent_toggle);
		silentToggle.setOnClickListener(this);
		closeButton = findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		speakerToggle = findViewById(R.id.speaker_toggle);
		speakerToggle.setOnClickListener(this);
		nameView = findViewById(R.id.name);
		labelView = findViewById(R.id.phone_number);
		backgroundView = findViewById(R.id.background);
		topPanel = findViewById(R.id.top_panel);
		bottomPanel = findViewById(R.id.bottom);
		containerView = findViewById(R.id.widget_container);
		endCallButton = findViewById(R.id.end_call_button);
		endCallButton.setOnClickListener(this);
		answerButton = findViewById(R.id.answer_button);
		answerButton.setOnClickListener(this);
		

		replyView = findViewById(R.id.danim_canned_responses_folder);
		drawer = findViewById(R.id.drawer);
		replyButton = findViewById(R.id.reply_button);
		replyButton.setOnClickListener(this);
		declineButton = findViewById(R.id.decline_button);
		declineButton.setOnClickListener(this);
	}

	/**
	 * When loudSilent is true, the ringer goes to vibrate or silent; when it is false, the ringer
	 * goes to normal and the ringer vibrate setting follows vibrateSilent. ringerOn flips whatever
	 * the arguments are.
	 */
	private void setRingerMode(boolean loudSilent, boolean vibrateSilent) {
		Log.d("contacts","setRingerMode:-->silent:"+loudSilent);
		if (loudSilent) {
			mAudioManager.setRingerMode(vibrateSilent ? AudioManager.RINGER_MODE_VIBRATE
					: AudioManager.RINGER_MODE_SILENT);
		} else {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					vibrateSilent ? AudioManager.VIBRATE_SETTING_ON
							: AudioManager.VIBRATE_SETTING_OFF);
		}
		ringerOn = !ringerOn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three end buttons share one path: end the call, then unregister and finish.
		case R.id.end_call_button:
		case R.id.hang_up_button:
		case R.id.decline_button:
			endCall();
			closeScreen();
			break;
		case R.id.answer_button:
			autoAnswerPhone();
			// The layout switches to the active state whatever autoAnswerPhone achieved.
			applyLayoutForType(CallScreen.STATE_ACTIVE_CALL);
			break;
		case R.id.close_button:
			closeScreen();
			break;
		// The drawer is hidden before the reply view opens. Responses are reloaded on every tap,
		// so edits to the preferences show up without a restart.
		case R.id.reply_button:
			if (drawer != null) {
				drawer.setVisibility(View.GONE);
				drawer.close();
			}
			cannedResponses = loadCannedResponses();
			replyView.setResponses(cannedResponses);
			replyView.setListener(new NumberChoiceListener(this, phoneNumber));
	        replyView.show(2);
			break;
		case R.id.toggle_panel:
			if (topPanel != null) {
				// Alternates between VISIBLE and INVISIBLE; a panel that is GONE, as in the
				// incoming layout, becomes VISIBLE.
				topPanel.setVisibility(topPanel.getVisibility() == View.VISIBLE ? View.INVISIBLE
						: View.VISIBLE);
			}
			break;
		case R.id.silent_toggle:
			setRingerMode(ringerOn, false);
			break;
		case R.id.speaker_toggle:
			// The choice follows the AudioManager's current speakerphone state, not the toggle
			// button's checked state.
			if (mAudioManager != null) {
				if (mAudioManager.isSpeakerphoneOn()) {
					disableSpeaker();
				} else {
					enableSpeaker();
				}
			}
			break;
		}
	}

	/**
	 * Switches to MODE_IN_CALL, then saves the current voice volume even if the speaker is already
	 * on. Only when turning the speaker on does it raise the voice stream to its maximum; flag 0
	 * shows no volume UI.
	 */
	private void enableSpeaker() {
		try {
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
			savedVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			if (!mAudioManager.isSpeakerphoneOn()) {
				mAudioManager.setSpeakerphoneOn(true);
				mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						mAudioManager
								.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the speaker off and restores savedVolume; it does nothing when the speaker is already
	 * off.
	 */
	private void disableSpeaker() {
		try {
			if (mAudioManager != null && mAudioManager.isSpeakerphoneOn()) {
				mAudioManager.setSpeakerphoneOn(false);
				mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						savedVolume, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound in bindViews; updateCallerInfo writes the caller name or number into nameView and the
	 * phone label into labelView.
	 */
	TextView nameView;
	TextView labelView;
	/**
	 * Filled on each reply tap and passed to replyView.
	 */
	String[] cannedResponses;

	
	/**
	 * Releasing here balances the acquire in onResume, so the reference-counted wake lock is never
	 * held after the activity loses focus.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
	}

	/**
	 * Returns exactly three strings. Each is the preface resource followed by the saved
	 * preference, or by the matching default string resource when that key is unset.
	 */
	private String[] loadCannedResponses() {
        Log.d("contacts", "loadCannedResponses()...");

        SharedPreferences prefs =
                getSharedPreferences("respond_via_sms_prefs", Context.MODE_PRIVATE);
        Resources res = getResources();

        // Create an array to hold the canned responses.
        String[] responses = new String[3];
        // Load the strings from SharedPreferences and store them in the array.
        String prefaceResponse = res.getString(R.string.respond_via_sms_preface);
        responses[0] = prefaceResponse + prefs.getString("canned_response_pref_1", res.getString(R.string.respond_via_sms_canned_response1));
        responses[1] = prefaceResponse + prefs.getString("canned_response_pref_2", res.getString(R.string.respond_via_sms_canned_response2));
        responses[2] = prefaceResponse + prefs.getString("canned_response_pref_3", res.getString(R.string.respond_via_sms_canned_response3));
        return responses;
    }

	
	/**
	 * Returns the phone service binder as ITelephony, or null when any reflective step throws.
	 */
	private ITelephony getTelephony() {

		ITelephony iTelephony;

		try {
			// ServiceManager is hidden, so the phone service binder is fetched by reflection
			iTelephony = ITelephony.Stub.asInterface((IBinder) Class
					.forName("android.os.ServiceManager")
					.getMethod("getService", String.class)
					.invoke(null, "phone"));

		} catch (Exception e) {
			Log.i("contacts", e.getMessage());
			iTelephony = null;
		}
		return iTelephony;
	}

	/**
	 * Answering tries TelecomManager.acceptRingingCall first and falls back to broadcasts only if that
	 * call throws. When getTelephony returns null, neither path runs.
	 */
	public void autoAnswerPhone() {
		try {
			Log.i("contacts", "autoAnswerPhone");
			// acceptRingingCall is reached only when the reflective lookup returned a binder; an
			// exception from it leads to the broadcast fallback.
			ITelephony telephony = getTelephony();

			if (telephony != null) {

				getSystemService(TelecomManager.class).acceptRingingCall();

			}
		} catch (Exception e) {
			Log.i("contacts", e.getMessage());

			try {
				// The fallback imitates a headset: a hook-button press and release, a headset-plug
				// broadcast with state 1, a second press and release, then an unplug with state 0.
				// Each broadcast goes only to receivers that hold CALL_PRIVILEGED.
				Intent meidaButtonIntent = new Intent(
						Intent.ACTION_MEDIA_BUTTON);
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_HEADSETHOOK);
				meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				sendOrderedBroadcast(meidaButtonIntent,
						"android.permission.CALL_PRIVILEGED");

				meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				sendOrderedBroadcast(meidaButtonIntent,
						"android.permission.CALL_PRIVILEGED");

				Intent headsetPlugIntent = new Intent(
						Intent.ACTION_HEADSET_PLUG);
				// FLAG_RECEIVER_REGISTERED_ONLY limits the plug broadcasts to dynamically
				// registered receivers.
				headsetPlugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				headsetPlugIntent.putExtra("state", 1);
				headsetPlugIntent.putExtra("microphone", 1);
				headsetPlugIntent.putExtra("name", "Headset");
				sendOrderedBroadcast(headsetPlugIntent,
						"android.permission.CALL_PRIVILEGED");

				meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_HEADSETHOOK);
				meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				sendOrderedBroadcast(meidaButtonIntent,
						"android.permission.CALL_PRIVILEGED");

				meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				sendOrderedBroadcast(meidaButtonIntent,
						"android.permission.CALL_PRIVILEGED");

				headsetPlugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
				headsetPlugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				headsetPlugIntent.putExtra("state", 0);
				headsetPlugIntent.putExtra("microphone", 1);
				headsetPlugIntent.putExtra("name", "Headset");
				sendOrderedBroadcast(headsetPlugIntent,
						"android.permission.CALL_PRIVILEGED");

			} catch (Exception e1) {
				// As a last resort, a single hook-button release is broadcast with no permission
				// required.
				e1.printStackTrace();
				Intent meidaButtonIntent = new Intent(
						Intent.ACTION_MEDIA_BUTTON);
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_HEADSETHOOK);
				meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				sendOrderedBroadcast(meidaButtonIntent, null);
			}
		}
	}
}
