/*
 * As an uncaught-exception handler, schedules DialtactsActivity to relaunch through an alarm and
 * then kills the current process.
 */
package com.pribeza.dialer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

class CrashRestartHandler implements Thread.UncaughtExceptionHandler {
    final DialtactsActivity activity;

    CrashRestartHandler(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Intent intent = new Intent();
        intent.setClassName("com.pribeza.dialer", "com.pribeza.dialer.DialtactsActivity");
        // FLAG_CANCEL_CURRENT drops any earlier matching pending intent with request code 0, so
        // only this fresh one is scheduled.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Only Exception subclasses get their stack trace printed; Errors do not.
        if (throwable instanceof Exception) {
            throwable.printStackTrace();
        }
        // Restart the dialer one second after the crash, then kill this process.
        ((AlarmManager) this.activity.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, pendingIntent);
        Process.killProcess(Process.myPid());
    }
}
