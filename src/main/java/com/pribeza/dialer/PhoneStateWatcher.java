package com.pribeza.dialer;

import android.telephony.PhoneStateListener;

class PhoneStateWatcher extends PhoneStateListener {
	final TwelveKeyDialer dialer;

	PhoneStateWatcher(TwelveKeyDialer dialer) {
		this.dialer = dialer;
	}

	/**
	 * State 0 equals TelephonyManager.CALL_STATE_IDLE. Other states are ignored, and nothing
	 * reloads while the dialer is inactive.
	 */
	public void onCallStateChanged(int state, String incomingNumber) {
		// 改为空闲状态时,刷新一次通话记录
		if (state == 0) {
			if (this.dialer.isActive()) {
				this.dialer.reloadCallLog(false);
			}
		}
	}
}
