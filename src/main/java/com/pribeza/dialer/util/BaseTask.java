/*
 * Wraps AsyncTask so that subclasses get the activity in every hook. The final AsyncTask callbacks
 * forward to onBeforeRun, runInBackground and onAfterRun, in that order.
 */
package com.pribeza.dialer.util;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * A task that works for one Activity, its dependent: onBeforeRun and onAfterRun run on the main
 * thread, runInBackground off it. Started with execute(params); runInBackground gets that very
 * params array.
 */
public abstract class BaseTask extends AsyncTask<Object, Void, Object> {
    private final Activity dependent;

    public BaseTask(Activity dependent) {
        this.dependent = dependent;
    }

    /**
     * Must be provided; its return value becomes onAfterRun's result.
     */
    protected abstract Object runInBackground(Object dependent, Object[] params);

    protected void onBeforeRun(Object dependent) {
    }

    /**
     * Not reached when the task is cancelled, because AsyncTask then calls onCancelled instead of
     * onPostExecute.
     */
    protected void onAfterRun(Object dependent, Object result) {
    }

    @Override
    protected final void onPreExecute() {
        onBeforeRun(dependent);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return runInBackground(dependent, params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        onAfterRun(dependent, result);
    }
}
