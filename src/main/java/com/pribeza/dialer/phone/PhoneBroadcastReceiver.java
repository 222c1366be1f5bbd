/*
 * Listens for outgoing-call and phone-state broadcasts so the app's own call screen can be shown
 * over the system in-call screen when the "show_incall_screen" preference is on. For a qualifying
 * call it records the number and call type, then starts a thread running InCallWaiter. That thread
 * polls isInCallScreenTop until a system in-call activity is on top, then posts to the
 * CallScreenHandler. The handler reads the recorded number and type and launches
 * CallScreenActivity. Both values must be set before the thread starts, because the handler only
 * reads them once the system screen appears.
 */
package com.pribeza.dialer.phone;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    Context mContext;
    /**
     * Static, so all receiver instances share it; the handler reads whatever value it holds when
     * the message arrives.
     */
    static String phoneNumber = null;
    // CallScreen.STATE_DEFAULT for an outgoing call, CallScreen.STATE_INCOMING for an incoming one
    int callType = CallScreen.STATE_DEFAULT;

    /**
     * Handler's no-argument constructor, called implicitly by CallScreenHandler, binds to the
     * Looper of the thread creating this receiver. Messages sent from the waiter thread are
     * therefore handled on that thread.
     */
    Handler handler = new CallScreenHandler(this);
    private Runnable waiter = new InCallWaiter(this);
    private SharedPreferences preferences;

    private OverlayWindow overlayWindow;

    Intent createCallIntent(int callType, String number) {
        Intent intent = new Intent();
        // NEW_TASK is required because the start comes from a receiver context rather than an
        // activity. The other two flags keep the screen out of recents and mark the start as not
        // user-initiated.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClassName("com.pribeza.dialer", "com.pribeza.dialer.phone.CallScreenActivity");
        intent.putExtra("callType", callType);
        intent.putExtra("phoneNumber", number);
        return intent;
    }

    public static boolean isInCallScreenTop(String packageName, Context context ) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task, the foreground one, is inspected. An empty list or a null top
        // activity counts as not on top.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(2);
        if (taskList.isEmpty()) return false;
        ActivityManager.RunningTaskInfo rt = taskList.get(0);
        ComponentName compontentName = rt.topActivity;
        if(compontentName != null){
            return ("com.android.phone.InCallScreen".equals(compontentName.getClassName()) ||
                    "com.android.phone.SemcInCallScreen".equals(compontentName.getClassName()) ||
                    "com.android.phone.SomcInCallScreen".equals(compontentName.getClassName()));
        }
        return false;
    }

    /**
     * Any exception from the telephony service is reported as "not ready", so the screen is
     * skipped rather than the receiver failing.
     */
    private boolean isSimReady() {
        boolean isReady = false;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getSimState();
            isReady = (TelephonyManager.SIM_STATE_READY == state);
        } catch (Exception e) {
            isReady = false;
        }
        return isReady;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("contacts","intent.getAction() in PhoneBroadcastreceive  :"+ intent.getAction());
        // Stored per broadcast because isSimReady and the handler later use it for system services
        // and startActivity.
        mContext = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean showDialingScreen = preferences.getBoolean("show_incall_screen", false);

        overlayWindow = new OverlayWindow(context);
        // The number is recorded for every outgoing call. The waiter starts only when the
        // preference is on, the SIM is ready and the number is not an emergency number. For
        // example, an emergency number with the preference on leaves only the system screen.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // 这里可以取得那个电话
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            callType = CallScreen.STATE_DEFAULT;
            boolean isCanUseSim = isSimReady();
            boolean isEmergencyCall = PhoneNumberUtils.isEmergencyNumber(phoneNumber);
            Log.i("contacts","call OUT:" + phoneNumber+"--isCanUseSim:"+isCanUseSim+"--isEmergencyCall:"+isEmergencyCall);

            if (showDialingScreen && !isEmergencyCall && isCanUseSim) {
                new Thread(waiter).start();
            }
        } else if (showDialingScreen){
            final TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The state comes from TelephonyManager at receive time, not from the intent's extras.
            switch (telephony.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING://电话响铃
                    phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    callType = CallScreen.STATE_INCOMING;
                    //处理来电
                    Log.i("contacts","RINGING :" + phoneNumber);
                    // Only ringing starts the waiter; off-hook and idle states are just logged.
                    new Thread(waiter).start();

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://电话接听
                    Log.i("contacts","OFFHOOK :" + phoneNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE://电话挂机
                    Log.i("contacts", "IDLE" );
                    break;
                default:
            }
        }
    }



}
