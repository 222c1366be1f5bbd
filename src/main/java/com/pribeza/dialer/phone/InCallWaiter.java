package com.pribeza.dialer.phone;

class InCallWaiter implements Runnable {
    final PhoneBroadcastReceiver receiver;

    InCallWaiter(PhoneBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Posts only once the system call screen is on top, so the custom screen opens above it.
     */
    @Override
    public void run() {
        // busy-wait until the system in-call screen is on top
        while (!PhoneBroadcastReceiver.isInCallScreenTop("com.android.phone", receiver.mContext)) ;
        receiver.handler.sendEmptyMessageDelayed(0, 0);
    }
}
