package com.pribeza.dialer;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneStateWatcher extends PhoneStateListener {
	final TwelveKeyDialer dialer;

	PhoneStateWatcher(TwelveKeyDialer dialer) {
		this.dialer = dialer;
	}

	/**
	 * Only the idle state reloads the call log. Other states are ignored, and nothing
	 * reloads while the dialer is inactive.
	 */
	public void onCallStateChanged(int state, String incomingNumber) {
		// 改为空闲状态时,刷新一次通话记录
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			if (this.dialer.isActive()) {
				this.dialer.reloadCallLog(false);
			}
		}
	}
}
