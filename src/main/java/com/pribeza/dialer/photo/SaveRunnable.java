/*
 * Save action: takes the bitmap now shown in the preview and starts a SaveTask with the editor's
 * source Uri. It runs under the wait dialog, which SaveUriCallback later closes. With no image in
 * the preview, nothing happens.
 */
package com.pribeza.dialer.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class SaveRunnable implements Runnable {

    final PhotoEditor editor;

    SaveRunnable(PhotoEditor photoEditor) { editor = photoEditor; }

    @Override
    public void run() {
        UriCallback uriCallback = new SaveUriCallback(this);
        final Drawable d = editor.photoView.getDrawable();
        if (d != null) {
            WaitDialog.showDialog();

            // The cast relies on the preview having been filled through setImageBitmap.
            final Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            final Bitmap[] params = { bitmap };
            final SaveTask task = new SaveTask(editor, editor.photoUri, uriCallback);

            task.execute(params);

        }

    }

}
