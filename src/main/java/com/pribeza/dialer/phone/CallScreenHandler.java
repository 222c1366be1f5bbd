/*
 * Handler that, on any message, builds the call-screen intent from the receiver's current call
 * type and static phone number, then starts that activity through the receiver's context.
 */
package com.pribeza.dialer.phone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class CallScreenHandler extends Handler {
    final PhoneBroadcastReceiver receiver;

    CallScreenHandler(PhoneBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Intent i = receiver.createCallIntent(receiver.callType,PhoneBroadcastReceiver.phoneNumber);
        receiver.mContext.startActivity(i);
    }
}
