/*
 * Background task that loads the account list from AccountRepository and hands it to
 * EditContactActivity.onAccountsLoaded. BaseTask passes the activity in as Object; runInBackground
 * and onAfterRun cast it back and delegate to the typed helpers.
 */
package com.pribeza.dialer.ui;

import com.pribeza.dialer.model.AccountRepository;
import com.pribeza.dialer.util.BaseTask;

import java.util.ArrayList;

class LoadAccountsTask extends BaseTask {
    public LoadAccountsTask(EditContactActivity editContactActivity) {
        super(editContactActivity);
    }

    @Override
    protected Object runInBackground(Object editContactActivity, Object[] params) {
        return loadAccounts((EditContactActivity) editContactActivity, (Void[]) params);
    }

    protected ArrayList loadAccounts(EditContactActivity editContactActivity,
            Void... voids) {
        return AccountRepository.getInstance(editContactActivity).getAccounts(true);
    }

    protected void applyAccounts(EditContactActivity editContactActivity,
            ArrayList accounts) {
        editContactActivity.onAccountsLoaded(accounts);
    }

    @Override
    protected void onAfterRun(Object editContactActivity, Object result) {
        // Receives the list returned by runInBackground.
        applyAccounts((EditContactActivity) editContactActivity,
                (ArrayList) result);
    }
}
