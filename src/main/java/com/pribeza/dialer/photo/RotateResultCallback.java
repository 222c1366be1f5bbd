/*
 * Receives a RotateTask result on the UI thread, shows it in the editor's preview and closes the
 * wait dialog that RotateClickListener opened.
 */
package com.pribeza.dialer.photo;

import android.graphics.Bitmap;

class RotateResultCallback implements EditResultCallback {
    final RotateClickListener owner;

    RotateResultCallback(RotateClickListener rotateClickListener) { owner = rotateClickListener; }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        owner.editor.photoView.setImageBitmap(bitmap);
        WaitDialog.dismissDialog();
    }

}
