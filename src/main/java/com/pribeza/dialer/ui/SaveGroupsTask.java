/*
 * Background task that applies the first AccountSet's operations to the contacts provider as one
 * batch, with a progress dialog around it. onBeforeRun shows the dialog, publishes its weak
 * reference in ContactsPreferencesActivity.progressDialogRef and starts EmptyService. onAfterRun
 * dismisses the dialog if it still exists and stops that service. Batch failures are only logged,
 * and saveGroups returns null either way.
 */
package com.pribeza.dialer.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.pribeza.dialer.util.BaseTask;
import com.pribeza.dialer.util.EmptyService;

import java.lang.ref.WeakReference;

public class SaveGroupsTask extends BaseTask {
    /**
     * A weak reference, so get() may return null once the dialog is collected. It is assigned in
     * showProgress, which must run before hideProgress.
     */
    private WeakReference dialogRef;

    public SaveGroupsTask(Activity dependent) {
        super(dependent);
    }

    @Override
    protected Object runInBackground(Object dependent, Object[] params) {
        return saveGroups((Activity) dependent,
                (ContactsPreferencesActivity.AccountSet[]) params);
    }

    protected Void saveGroups(Activity dependent,
            ContactsPreferencesActivity.AccountSet... groups) {
        new ContentValues();
        ContentResolver resolver = dependent.getContentResolver();
        try {
            // Only groups[0] is applied; callers must pass at least one AccountSet, or indexing
            // throws.
            resolver.applyBatch("com.android.contacts", groups[0].buildOperations());
        } catch (RemoteException ex) {
            Log.e("DisplayGroupsActivity", "Problem saving display groups", ex);
        } catch (OperationApplicationException ex) {
            Log.e("DisplayGroupsActivity", "Problem saving display groups", ex);
        }
        return null;
    }

    protected void showProgress(Activity dependent) {
        this.dialogRef = new WeakReference(
                ProgressDialog.show(dependent, null, dependent
                        .getText(2131427599)));
        ContactsPreferencesActivity.progressDialogRef = this.dialogRef;
        dependent.startService(new Intent(dependent, EmptyService.class));
    }

    protected void hideProgress(Activity dependent, Void results) {
        ProgressDialog dialog = (ProgressDialog) this.dialogRef.get();
        if (dialog != null) {
            try {
                // Any exception from dismiss is logged, so the service is still stopped
                // afterwards.
                dialog.dismiss();
            } catch (Exception e) {
                Log.e("DisplayGroupsActivity", "Error dismissing progress dialog", e);
            }
        }
        dependent.stopService(new Intent(dependent, EmptyService.class));
    }

    @Override
    protected void onBeforeRun(Object dependent) {
        showProgress((Activity) dependent);
    }

    @Override
    protected void onAfterRun(Object dependent, Object results) {
        hideProgress((Activity) dependent, (Void) results);
    }
}
