/*
 * Updates a CallScreen from call broadcasts. An outgoing-call broadcast puts the dialed number in
 * callerName. Any other broadcast reads the current call state from TelephonyManager. On ringing
 * the incoming number goes to callerName and an incoming label to callerNumber, on idle
 * callerNumber shows disconnected and the screen is removed, and off-hook only logs.
 */
package com.pribeza.dialer.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pribeza.dialer.R;

// Shows the number and the call state on the call screen.
class ScreenPhoneStatusReceiver extends BroadcastReceiver {
    /**
     * Screen whose callerName and callerNumber views this receiver writes to; it is set once in
     * the constructor.
     */
    final CallScreen screen;

    ScreenPhoneStatusReceiver(CallScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("pop","PhoneStatusReceiver :" + intent.getAction());
        // Only this exact action takes the outgoing branch; every other action falls through to
        // the call-state check.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            Log.d("pop","PhoneStatusReceiver :phoneNumber-->" + phoneNumber);
            screen.callerName.setText(phoneNumber);
        } else {
            // The state is read fresh from TelephonyManager, not from the intent, so it reflects
            // the device at the moment of receipt.
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            int phone_status = tm.getCallState();
            Log.i("pop","phone_status :" + phone_status);
            switch (phone_status)
            {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("pop","incoming IDLE");
                    // In this receiver callerNumber holds the status label and callerName holds
                    // the number.
                    screen.callerNumber.setText(R.string.disconnected);
                    screen.removeScreen();
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //incoming
                    // If the extra is absent, getStringExtra returns null and callerName receives
                    // null.
                    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    Log.i("pop","RINGING :" + incomingNumber);
                    screen.callerName.setText(incomingNumber);
                    screen.callerNumber.setText(R.string.incoming);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //hooked
                    Log.i("pop","incoming ACCEPT :mIncomingNumber");
                    break;
            }
        }
    }
}
