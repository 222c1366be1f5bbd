/*
 * Gives the process a started service to hold while work runs elsewhere; it binds nothing and does
 * no work of its own.
 */
package com.pribeza.dialer.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does nothing. It is kept started while display groups are saved, so the process counts as
 * doing work until the save ends.
 */
public class EmptyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be started and stopped.
        return null;
    }

    /**
     * Not restarted after the process dies: the save it stood for is gone.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
