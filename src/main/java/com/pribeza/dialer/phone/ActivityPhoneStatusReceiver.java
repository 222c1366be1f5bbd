/*
 * Updates the call screen activity from call broadcasts. An outgoing-call broadcast puts the
 * dialed number in the name view. Any other broadcast ignores its own action and reads the current
 * call state from TelephonyManager. On ringing it shows the incoming number with an incoming
 * label, on idle it shows a disconnected label and closes the screen, and off-hook changes
 * nothing.
 */
package com.pribeza.dialer.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pribeza.dialer.R;

// Shows the number and the call state on the call screen activity.
class ActivityPhoneStatusReceiver extends BroadcastReceiver {
    /**
     * Activity whose nameView and labelView this receiver writes to; it is set once in the
     * constructor.
     */
    final CallScreenActivity activity;

    ActivityPhoneStatusReceiver(CallScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("pop","PhoneStatusReceiver :" + intent.getAction());
        // The action is compared as a literal string, and every other action, including
        // phone-state broadcasts, takes the call-state branch.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            Log.d("pop","PhoneStatusReceiver :phoneNumber-->" + phoneNumber);
            activity.nameView.setText(phoneNumber);
        } else {
            // The state comes from getCallState() at the moment of receipt, not from an extra
            // carried by the intent.
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            int phone_status = tm.getCallState();
            Log.i("contacts","phone_status :" + phone_status);
            switch (phone_status)
            {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("contacts","incoming IDLE");
                    activity.labelView.setText(R.string.disconnected);
                    activity.closeScreen();
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //incoming
                    // If the broadcast carries no incoming-number extra, getStringExtra returns
                    // null and that value is set on the name view.
                    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    Log.i("contacts","RINGING :" + incomingNumber);
                    activity.nameView.setText(incomingNumber);
                    activity.labelView.setText(R.string.incoming);
                    break;
                // Answered or dialing calls only log here, so both views keep their last text.
                case TelephonyManager.CALL_STATE_OFFHOOK: //hooked
                    Log.i("contacts","incoming ACCEPT :mIncomingNumber");
                    break;
            }
        }
    }
}
