/*
 * Rotate button handler. When the preview holds an image, it shows the wait dialog and starts a
 * RotateTask on the current drawable; RotateResultCallback then puts the result back in the view.
 * A tap on an empty preview does nothing.
 */
package com.pribeza.dialer.photo;

import android.graphics.drawable.Drawable;
import android.view.View;

class RotateClickListener implements View.OnClickListener {
    final PhotoEditor editor;

    RotateClickListener(PhotoEditor photoEditor) { editor = photoEditor; }

    @Override
    public void onClick(View v) {
        final Drawable d = editor.photoView.getDrawable();
        if (d != null) {
            WaitDialog.showDialog();
            EditResultCallback bitmapListener = new RotateResultCallback(this);
            final Drawable[] params = { d };
            final RotateTask task = new RotateTask(editor, bitmapListener);
            task.execute(params);
        }
    }
}
