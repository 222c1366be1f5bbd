/*
 * Puts the LoadImageTask result into the preview and closes the wait dialog that
 * PhotoEditor.loadImage opened; a null result still closes the dialog.
 */
package com.pribeza.dialer.photo;

import android.graphics.Bitmap;

class ShowLoadedCallback implements LoadResultCallback {
    final PhotoEditor editor;

    ShowLoadedCallback(PhotoEditor photoEditor) { editor = photoEditor; }

    @Override
    public void onBitmap(final Bitmap bitmap) {
        editor.photoView.setImageBitmap(bitmap);
        WaitDialog.dismissDialog();
    }

}
