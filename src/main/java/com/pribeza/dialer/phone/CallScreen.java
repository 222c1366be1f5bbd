/*
 * Shows an in-call overlay view that lets the user answer, end or silence a call and switch the
 * speaker. The constructor reads the display size and the current voice-call volume and registers
 * a ScreenPhoneStatusReceiver for outgoing-call and phone-state broadcasts. onFinishInflate wires
 * the buttons to onClick, which dispatches by view id. removeScreen unregisters that receiver and
 * detaches the view from the window manager, setLayoutForState swaps the incoming and active
 * layouts, and the speaker methods share savedVolume so switching the speaker off restores the
 * volume saved earlier.
 */
package com.pribeza.dialer.phone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.internal.telephony.ITelephony;
import com.pribeza.dialer.R;

import java.lang.reflect.Method;

public class CallScreen extends LinearLayout implements View.OnClickListener {
	/**
	 * States understood by setLayoutForState; any other value leaves the layout untouched.
	 */
	static final int STATE_ACTIVE_CALL = 0x2712;
	static final int STATE_INCOMING = 0x2711;
	static final int STATE_DEFAULT = 20001;
	private static int callState = STATE_DEFAULT;

	/**
	 * <公共属性>
	 */
	private Context mContext;
	private WindowManager windowManager;
	private ScreenPhoneStatusReceiver callReceiver;
	private AudioManager mAudioManager;

	/**
	 * <窗口属性>
	 */
	private int screenHeight;
	private int screenWidth;

	/**
	 * <对应布局界面的组件对象, 主要关联事件>
	 */
	private Button endCallButton;
	private Button endCallButtonAlt;
	private Button answerButton;
	private Button closeButton;
	private ToggleButton silentToggle;
	private ToggleButton speakerToggle;
	TextView callerName;
	TextView callerNumber;
	private com.pribeza.dialer.phone.contacts.ContactDao contactDao;
	/**
	 * Voice-call volume that disableSpeaker restores; read in the constructor and read again each
	 * time enableSpeaker runs.
	 */
	private int savedVolume;
	/**
	 * Flipped on every silence click, so clicks pass true, false, true and so on to
	 * setRingerSilent, starting with silencing.
	 */
	private boolean ringerOn = true;
	private LinearLayout activeLayout, incomingLayout, activeInfoLayout;

	/**
	 * Active and default share one layout; incoming uses INVISIBLE for two views, so they keep
	 * their space, and GONE for the info layout.
	 */
	private void setLayoutForState(int state) {
		switch (state) {
		case STATE_ACTIVE_CALL:
		case STATE_DEFAULT:
			activeLayout.setVisibility(View.VISIBLE);
			endCallButton.setVisibility(View.VISIBLE);
			incomingLayout.setVisibility(View.GONE);
			activeInfoLayout.setVisibility(View.VISIBLE);
			break;

		case STATE_INCOMING:
			activeLayout.setVisibility(View.INVISIBLE);
			endCallButton.setVisibility(View.INVISIBLE);
			incomingLayout.setVisibility(View.VISIBLE);
			activeInfoLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public CallScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.contactDao = new com.pribeza.dialer.phone.contacts.ContactDao();
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		savedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		callReceiver = new ScreenPhoneStatusReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		// 系统去电
		intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		// 电话进入呼叫
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		// The receiver stays registered until removeScreen runs, independent of whether the view
		// is attached.
		mContext.registerReceiver(callReceiver, intentFilter);
	}

	/**
	 * <设置响铃模式>调整响铃模式，保存响铃模式的相关值
	 */
	private void setRingerSilent(boolean ringerFlag, boolean isFlash) {
		Log.d("pop", "setRingerMode:-->silent:" + ringerFlag);
		// isFlash picks vibrate over silent when silencing and sets ringer vibration when
		// restoring; the only caller passes false.
		if (ringerFlag) {
			mAudioManager.setRingerMode(isFlash ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
		} else {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAudioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, isFlash ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
		}
		// Flips whichever mode was set, keeping the flag in step with the number of clicks.
		ringerOn = !ringerOn;
	}

	/**
	 * <关闭窗口、注销广播接收器>
	 */
	final void removeScreen() {
		if (callReceiver != null) {
			mContext.unregisterReceiver(callReceiver);
		}
		// Removes the view only while it still has a parent, so a call after it was detached skips
		// removeView.
		if (getParent() != null) {
			windowManager.removeView(this);
		}
	}

	/**
	 * <激活扬声器>
	 */
	private void enableSpeaker() {
		try {
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
			savedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);// 保存系统现有的通话音量大小
			// The volume is raised only when the speaker was off; with a saved 3 and a maximum of
			// 5 it becomes 5, and disableSpeaker later restores 3.
			if (!mAudioManager.isSpeakerphoneOn()) {
				mAudioManager.setSpeakerphoneOn(true);
				mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <关闭扬声器>
	 */
	private void disableSpeaker() {
		try {
			if (mAudioManager != null) {
				if (mAudioManager.isSpeakerphoneOn()) {
					mAudioManager.setSpeakerphoneOn(false);
					// Until enableSpeaker has run, savedVolume is the volume at construction.
					mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// <挂断电话> 通过反射取得系统phone服务并通过TelecomManager.endCall()挂断
	private void endCall() {
		// Any failure is swallowed, so onClick still removes the screen even when hanging up
		// fails.
		try {
			Class<?> c = Class.forName("android.os.ServiceManager");
			Method m = c.getMethod("getService", String.class);
			IBinder b = (IBinder) m.invoke(null, Context.TELEPHONY_SERVICE);
			ITelephony service = ITelephony.Stub.asInterface(b);
			mContext.getSystemService(TelecomManager.class).endCall();
		} catch (Exception e) {
		}
	}

	/**
	 * <接电话>模拟耳机插入、按下并松开耳机键、再拔出耳机的广播来接听来电
	 */
	public synchronized void answerRingingCall() {
		try {
			// state: 1 插入耳机, 0 拔出耳机; microphone: 1 有麦克, 0 没麦克
			// HEADSET_PLUG
			Intent headsetPlugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			// Only receivers registered at runtime get the plug events, not ones declared in a
			// manifest.
			headsetPlugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headsetPlugIntent.putExtra("state", 1);
			headsetPlugIntent.putExtra("microphone", 1);
			headsetPlugIntent.putExtra("name", "Headset");
			// This and the three broadcasts that follow reach only receivers holding
			// CALL_PRIVILEGED.
			mContext.sendOrderedBroadcast(headsetPlugIntent, "android.permission.CALL_PRIVILEGED");

			// KEYCODE_HEADSETHOOK
			Intent hookDownIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			hookDownIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			mContext.sendOrderedBroadcast(hookDownIntent, "android.permission.CALL_PRIVILEGED");

			// KEYCODE_HEADSETHOOK
			Intent hookUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			hookUpIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			mContext.sendOrderedBroadcast(hookUpIntent, "android.permission.CALL_PRIVILEGED");

			// HEADSET_PLUG
			Intent headsetUnplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headsetUnplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headsetUnplugIntent.putExtra("state", 0);
			headsetUnplugIntent.putExtra("microphone", 1);
			headsetUnplugIntent.putExtra("name", "Headset");
			mContext.sendOrderedBroadcast(headsetUnplugIntent, "android.permission.CALL_PRIVILEGED");
		} catch (Exception e) {
			// Failures are only logged, and the caller switches to the active layout whether or
			// not the call was answered.
			Log.i("pop", "answerRingingCall-->" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Both end-call buttons hang up and close the overlay, while closeCallScreen only closes
		// it and leaves the call up.
		switch (v.getId()) {
		case R.id.endCallBtnAlt:
		case R.id.endCallBtn:
			endCall();
			removeScreen();
			break;

		case R.id.silenceAlert:
			setRingerSilent(ringerOn, false);
			break;

		case R.id.closeCallScreen:
			removeScreen();
			break;

		case R.id.speakerSwitch:
			// Chooses from the audio manager's current speaker state, not from the toggle button's
			// checked state.
			if (mAudioManager != null) {
				if (mAudioManager.isSpeakerphoneOn()) {
					disableSpeaker();
				} else {
					enableSpeaker();
				}
			}
			break;

		case R.id.incomingCallRespond:
			answerRingingCall();
			// The layout switches as soon as the broadcasts are sent, without waiting for a
			// phone-state change.
			setLayoutForState(STATE_ACTIVE_CALL);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each id must exist in the inflated layout; a missing one leaves a null field and the
		// setOnClickListener call after it throws.
		endCallButton = findViewById(R.id.endCallBtn);
		endCallButton.setOnClickListener(this);
		silentToggle = findViewById(R.id.silenceAlert);
		silentToggle.setOnClickListener(this);
		closeButton = findViewById(R.id.closeCallScreen);
		closeButton.setOnClickListener(this);
		speakerToggle = findViewById(R.id.speakerSwitch);
		speakerToggle.setOnClickListener(this);
		callerName = findViewById(R.id.callerName);
		callerNumber = findViewById(R.id.callerNumber);
		activeLayout = findViewById(R.id.activeLayout);
		activeInfoLayout = findViewById(R.id.activeInfoLayout);
		incomingLayout = findViewById(R.id.incomingLayout);
		endCallButtonAlt = findViewById(R.id.endCallBtnAlt);
		endCallButtonAlt.setOnClickListener(this);
		answerButton = findViewById(R.id.incomingCallRespond);
		answerButton.setOnClickListener(this);
	}
}
