/*
 * Completes a save. After dismissing the wait dialog, it records the new Uri in resultUri, returns
 * it with RESULT_OK as the data of the launching intent, and closes the editor.
 */
package com.pribeza.dialer.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class SaveUriCallback implements UriCallback {
    final SaveRunnable owner;

    SaveUriCallback(SaveRunnable saveRunnable) { owner = saveRunnable; }

    @Override
    public void onComplete(Uri photo) {
        Log.d("pop", "mOutputRunnale onComplete-->" + photo);
        WaitDialog.dismissDialog();
        owner.editor.resultUri = photo;
        // The launching intent is reused, so its extras go back to the caller along with the new
        // data.
        final Intent intent = owner.editor.getIntent();
        intent.setData(owner.editor.resultUri);
        owner.editor.setResult(Activity.RESULT_OK, intent);
        owner.editor.finish();
    }

}
